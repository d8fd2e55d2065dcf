/*
 * Empty marker event that the settings screen posts when the color theme preference is clicked.
 */
package ch.garmevio.smartlist.settings;

public class SettingsRequested_ThemeDialogShow_Event
{
}
