/*
 * Lets a viewer report the container it is showing, which may be null before anything is opened.
 */
package ch.garmevio.smartlist.list_viewers;

import ch.garmevio.smartlist.data_containers.SmartContainer;

interface ViewerOfContainer {
    SmartContainer getLoadedContainer();
}
