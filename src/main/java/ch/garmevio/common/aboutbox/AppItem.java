package ch.garmevio.common.aboutbox;

/**
 * One row of the more-apps list, parsed from a pipe-separated line.
 */
public class AppItem
{

    // Variables
    public String id;
    public String special;
    public String image;
    public String url;
    public String name;
    public String description;

    /**
     * The order of the fields matters: id, special, image, url, name, description.
     */
    public AppItem(String csvItem)
    {
        // Parse item
        // [id] | [special] | [logo.png] | [link] | [name] | [description]
        // 998|1|ok.png|link|name|description

        // intialize vars
        id = null;
        // If the line has fewer than 6 fields, every field stays null.
        special = null;
        image = null;
        url = null;
        name = null;
        description = null;

        // Split csv
        String[] s = csvItem.split("\\|");

        // Check errors
        if (s.length < 6) return;

        // Parse string
        id = s[0];
        special = s[1];
        image = s[2];
        url = s[3];
        name = s[4];
        description = s[5];


    }

}
