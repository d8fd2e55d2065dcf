package ch.garmevio.smartlist.list_viewers.tools;

/**
 * An ancestor of a OneListViewer that tells whether the viewer is shown in the full-screen window.
 */
public interface OneListView_LookModifier {
    /**
     * False when the viewer is shown inside another screen.
     */
    boolean isSeparateWindow();
}
