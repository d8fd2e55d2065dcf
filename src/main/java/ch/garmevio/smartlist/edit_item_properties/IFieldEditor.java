/*
 * Contract for editor views that accept a listener to be told when their field changes.
 */
package ch.garmevio.smartlist.edit_item_properties;

public interface IFieldEditor {
    void setOnChangeListener(OnFieldChangedListener changeListener);
}
