package ch.garmevio.smartlist.list_viewers.tools;

/**
 * A viewer that knows which of its items are selected.
 */
public interface MultiSelectionProvider {
    /**
     * @return null when the item is not selected or no multi-select mode is on
     */
    MultiSelectInfo getItemMultiSelectInfo(int itemId);
}
