package ch.garmevio.smartlist.settings;

/**
 * tritt auf, wenn das Farbthema geändert wurde
 * - für den Trigger - siehe SmartListSettingsActivity#setColorTheme
 */
public class ThemeChangedEvent
{

}
