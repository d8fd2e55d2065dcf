package ch.garmevio.smartlist.list_viewers.tools;

/**
 * Told by a OneListViewer when the user expands or collapses it.
 */
public interface OnExpandedStateChangedListener {
    /**
     * Carries no state; the receiver reads the new state itself.
     */
    void onExpandedStateChanged();
}
