/*
 * Static usage hooks: postUsage ignores its text and getUsed returns null.
 */
package ch.garmevio.smartlist.recently_used_items;

public class RecentMan {

    public static void postUsage(String text)
    {
    }

    public static Object getUsed() {
        return null;
    }

}
