package ch.garmevio.smartlist.list_viewers.tools;

/**
 * Tells that an item is selected in a multi-select mode, and its index in the selection (the new
 * position in CHANGE_ORDER mode).
 */
public class MultiSelectInfo {

    public enum MultiSelectMode {
        COPY, MOVE, DELETE, CHANGE_ORDER, SEND_OUT, SCHEDULE
    }

    public final MultiSelectMode mode;
    public final int changeOrderPosition;

    /**
     * Any mode and position are stored as given. Instances do not change afterwards.
     */
    public MultiSelectInfo(MultiSelectMode mode, int changeOrderPosition) {
        this.mode = mode;
        this.changeOrderPosition = changeOrderPosition;
    }
}
