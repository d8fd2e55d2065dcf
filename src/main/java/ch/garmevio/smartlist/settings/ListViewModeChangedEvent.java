/*
 * Event that carries the ListViewMode setItemsShowMode has just stored; it is posted on the
 * default EventBus.
 */
package ch.garmevio.smartlist.settings;

public class ListViewModeChangedEvent
{
    private SmartListSettingsActivity.ListViewMode newMode;

    public ListViewModeChangedEvent(SmartListSettingsActivity.ListViewMode newMode)
    {
        this.newMode = newMode;
    }

    public SmartListSettingsActivity.ListViewMode getNewMode()
    {
        return newMode;
    }
}
