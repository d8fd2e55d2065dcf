/*
 * Debug switch whose only check, isDebug, always returns false.
 */
package ch.garmevio.common;

public class DebugHelper
{
    public static boolean isDebug()
    {
        return false;
    }
}
