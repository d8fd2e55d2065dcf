/*
 * Callback with no arguments, so the listener learns only that something changed, not what.
 */
package ch.garmevio.smartlist.edit_item_properties;

public interface OnFieldChangedListener {
    void onChanged();
}
