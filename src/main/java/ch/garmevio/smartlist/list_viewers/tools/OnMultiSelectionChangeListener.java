package ch.garmevio.smartlist.list_viewers.tools;

/**
 * Told by a OneListViewer after each change of its multi-selection.
 */
public interface OnMultiSelectionChangeListener {
    /**
     * Carries no data; the receiver reads the new selection itself.
     */
    void notifyMultiSelectionChanged();
}
