package ch.garmevio.common.statistics;

public class AppSetting {
    public String mName;
    public String mValue;

    /**
     * The name will be used as a key in analytics, therefore there might be restrictions on the allowed characters!
     *
     * @param name  name
     * @param value value
     */
    public <T> AppSetting(String name, T value) {
        mName = name;
        // String concatenation turns a null value into "null" instead of throwing.
        mValue = "" + value;
    }
}
