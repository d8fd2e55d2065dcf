/*
 * Stores downloaded bytes as files in the app cache directory, tracked by a JSON index file of
 * url, file name and last-access time. Each lookup reloads the index from disk and, on a hit,
 * stamps the access time and saves it back, so the in-memory list follows the file. When a put
 * leaves more than 200 entries, the least recently accessed are deleted until 150 remain. Methods
 * that touch the index are synchronized on the instance, so concurrent background loads run one at
 * a time.
 */
package ch.garmevio.common.imageloader;

import android.content.Context;
import android.text.format.Time;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiskCache
{
  public static class CachedFile {
    public String url;
    public String fileName;
    /**
     * Wall-clock milliseconds set by accessNow; clearCache sorts on this value.
     */
    public long lastAccess;

    void accessNow() {
      Time t = new Time();
      t.setToNow();
      lastAccess = t.toMillis(true);
    }
  }

  private static final int MAX_FILES = 200;

  private ArrayList<CachedFile> mIndex = new ArrayList<CachedFile>();

  private Context mContext;

  private String mIndexFile;

  public DiskCache(Context context, String indexFile) {
    mContext = context;
    mIndexFile = indexFile;
    loadIndex();
  }

  private synchronized void saveIndex() {
    File file = getIndexFile();
    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (Exception e) {
      }
    }
    try {
      FileOutputStream stream = new FileOutputStream(file);
      stream.write(indexToString().getBytes("UTF-8"));
      stream.close();
    } catch (Exception e1) {
    }
  }

  /**
   * Any read or parse failure, such as no index file on first run, leaves an empty index.
   */
  private synchronized void loadIndex() {
    File file = getIndexFile();
    try {
      FileInputStream stream = new FileInputStream(file);
      byte[] data = ByteStreams.toByteArray(stream);
      stream.close();
      stringToIndex(new String(data, "UTF-8"));
    } catch (Exception e) {
      mIndex.clear();
    }
  }

  public synchronized void putFile(String url, byte[] data) {

    // findFile also reloads the index and on a hit stamps and saves it, so the existing-entry
    // branch needs no save of its own.
    int i = findFile(url);

    CachedFile entry  = null;
    if (i >= 0) {
      entry = mIndex.get(i);
      entry.accessNow();
    } else {
      entry = new CachedFile();
      entry.accessNow();
      entry.url = url;
      // The name joins the cache root, "fb_c_", the entry count after adding and the current
      // millis, e.g. with 3 entries "fb_c_4" followed by the time.
      entry.fileName = getRootPath() + "fb_c_" + (mIndex.size() + 1) + System.currentTimeMillis();
      mIndex.add(entry);
      saveIndex();
    }

    try {

      File outputFile = new File(entry.fileName);
      try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
        outputStream.write(data);
      }
    } catch (Exception e) {
    }

    // Trimming runs after the write, e.g. a 201st entry triggers removal of the 51 least recently
    // used.
    if (mIndex.size() > MAX_FILES)
      clearCache(150);
  }

  public synchronized byte[] getFile(String url) {

    int i = findFile(url);
    if (i >= 0)
      return getFile(i);

    return null;
  }

  public synchronized int findFile(String url) {
    loadIndex();

    for (int i = 0; i < mIndex.size(); i++) {
      if (mIndex.get(i).url.equals(url)) {
        mIndex.get(i).accessNow();
        saveIndex();
        return i;
      }
    }
    return -1;
  }

  public synchronized byte[] getFile(int i) {
    byte[] result = null;

    try {
      File inputFile = new File(mIndex.get(i).fileName);
      FileInputStream inputStream = new FileInputStream(inputFile);
      result = ByteStreams.toByteArray(inputStream);
      inputStream.close();
    } catch (Exception e) {
    }

    return result;
  }

  private synchronized String indexToString() {

    JSONArray entries = new JSONArray();
    for (CachedFile file : mIndex) {
      JSONObject entry = new JSONObject();
      try {
        entry.put("url", file.url);
        entry.put("fileName", file.fileName);
        entry.put("lastAccess", file.lastAccess);
      } catch (Exception e) {
      }
      entries.put(entry);
    }

    return entries.toString();
  }

  private synchronized void stringToIndex(String string) {
    mIndex.clear();
    try {
      JSONArray jArray = new JSONArray(string);
      for (int i = 0; i < jArray.length(); i++) {
        JSONObject jObject = jArray.getJSONObject(i);
        CachedFile entry = new CachedFile();
        // An entry missing a key is still added with the fields read before the error; a parse
        // failure midway keeps the entries already added.
        try {
          entry.url = jObject.getString("url");
          entry.fileName = jObject.getString("fileName");
          entry.lastAccess = jObject.getLong("lastAccess");
        } catch (Exception e) {
        }
        mIndex.add(entry);
      }
    } catch (Exception e) {
    }
  }

  private String getRootPath() {
    String path = mContext.getCacheDir().getAbsolutePath();
    if (!path.endsWith("/")) {
      path += "/";
    }
    return path;
  }

  private File getIndexFile() {
    return new File(getRootPath() + mIndexFile);
  }

  private synchronized void clearCache(int numberOfFilesLeft) {
    loadIndex();
    LastAccessComparator comparator = new LastAccessComparator();
    // most recently accessed first, so the least recently accessed end up in the tail
    Collections.sort(mIndex, Collections.reverseOrder(comparator));

    // remove the tail of the list
    int firstRemoved = mIndex.size() - 1;
    // Counting down from the tail keeps indexes still to be visited from shifting; each file is
    // deleted before its entry leaves the index.
    for (int i = firstRemoved; i >= numberOfFilesLeft; i--) {
      String fileName = mIndex.get(i).fileName;
      File file = new File(fileName);
      file.delete();
      mIndex.remove(i);
    }

    saveIndex();
  }

  private static class LastAccessComparator implements Comparator<CachedFile> {

    @Override
    public int compare(CachedFile lhs, CachedFile rhs)
    {
      if (lhs.lastAccess > rhs.lastAccess)
        return 1;
      else if (lhs.lastAccess < rhs.lastAccess)
        return -1;
      return 0;
    }
  }

  /**
   * Keeping zero entries deletes every cached file and empties the index.
   */
  public void clear() {
    clearCache(0);
  }

  /**
   * Returns the live list rather than a copy, so callers see later reloads and trims.
   */
  public ArrayList<CachedFile> getIndex() {
    return mIndex;
  }
}
