/*
 * Maps two unit kinds to lowercase strings and back: fromString scans values() for an exact,
 * case-sensitive match and returns null if none matches, while toString returns null for null.
 */
package ch.garmevio.smartlist.in_app_data;

public enum DefaultUnitGeneric {
    WEIGHT("weight"),
    VOLUME("volume");

    private String name;

    DefaultUnitGeneric(String name) {
        this.name = name;
    }

    public static DefaultUnitGeneric fromString(String name) {
        for(DefaultUnitGeneric defaultUnitGeneric: DefaultUnitGeneric.values()) {
            if(defaultUnitGeneric.name.equals(name)) return defaultUnitGeneric;
        }
        return null;

    }

    public static String toString(DefaultUnitGeneric defaultUnitGeneric) {
        return defaultUnitGeneric != null ? defaultUnitGeneric.name : null;
    }

}
