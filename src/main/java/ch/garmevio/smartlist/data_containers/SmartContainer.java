/*
 * Declares what the tab, sub-tab, date and list containers share: a numeric type code and id that
 * identify them, plus display names and two icon resources.
 */
package ch.garmevio.smartlist.data_containers;

public interface SmartContainer {

    // -------------------------------------------------------------------------

    static final int CONTAINER_TYPE_TAB = 1;
    static final int CONTAINER_TYPE_DATE = 2;
    static final int CONTAINER_TYPE_LIST = 3;
    static final int CONTAINER_TYPE_SUB_TAB = 4;

    /**
     * The type and id together identify a container, and the id is read within its type; e.g. id 2
     * means TAB_LATER under type 1 but SUB_TAB_TEMPLATES under type 4.
     */
    int getThisAsContainerType();
    int getThisAsContainerId();

    // -------------------------------------------------------------------------

    String getName();
    String getShortName();

    // -------------------------------------------------------------------------

    /**
     * Icon of the container
     *
     * @return Example: R.drawable.container_something
     */
    int getIcon();

    /**
     * Icon (white) used for the menu
     *
     * @return Example: R.drawable.container_white_something
     */
    int getIconForMenu();


}
