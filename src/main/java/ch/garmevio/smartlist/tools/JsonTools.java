package ch.garmevio.smartlist.tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists of strings stored as JSON arrays.
 */
public class JsonTools {

    /**
     * @return the strings of the array under the key, or null when the key is missing
     */
    public static List<String> getStringArray(JSONObject json, String key) throws JSONException {
        // A missing key gives null and an empty array gives an empty list. A value that is not an
        // array throws JSONException.
        if (!json.has(key))
            return null;
        JSONArray array = json.getJSONArray(key);
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++)
            list.add(array.getString(i));
        return list;
    }

    public static void putStringArray(JSONObject json, String key, List<String> list) throws JSONException {
        // Putting null removes the key, so a null list reads back as null from getStringArray.
        json.put(key, list != null ? new JSONArray(list) : null);
    }
}
