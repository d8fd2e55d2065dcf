/*
 * Identifies a container by its type code and id alone, so a location can be kept as a plain
 * "type_id" string and turned back into live objects later. getFullPath rebuilds the chain of
 * containers from a root tab down to this one. It resolves lists through NewStorage and walks up
 * through each list's own container description. The nested FullPath holds that chain in order and
 * renders it as plain text, for the properties header and for the change-location button.
 */
package ch.garmevio.smartlist.data_containers;

import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmartContainerDescription {

    // -------------------------------------------------------------------------

    private int containerType;
    private int containerId;

    // -------------------------------------------------------------------------

    public SmartContainerDescription(SmartContainer container)
    {
        containerType = container.getThisAsContainerType();
        containerId = container.getThisAsContainerId();
    }

    public SmartContainerDescription(SmartContainerDescription container)
    {
        containerType = container.getContainerType();
        containerId = container.getContainerId();
    }

    public SmartContainerDescription(int container_type, int container_id)
    {
        containerType = container_type;
        containerId = container_id;
    }

    // -------------------------------------------------------------------------

    public int getContainerType() { return containerType; }
    public int getContainerId() { return containerId; }

    // -------------------------------------------------------------------------

    public String encodeAsString()
    {
        // Produces "type_id", e.g. type 3 and id 42 give "3_42", which decodeFromString reads
        // back.
        return "" + containerType + ENCODING_INT_SEPARATOR + containerId;
    }

    private static final String ENCODING_INT_SEPARATOR = "_";

    /**
     * Compares by value rather than identity, treating two nulls as equal and a single null as
     * unequal.
     */
    public static boolean equals(SmartContainerDescription obj1, SmartContainerDescription obj2)
    {
        if(obj1 == null && obj2 == null) {
            return true;
        } else if(obj1 == null) {
            return false;
        } else if(obj2 == null) {
            return false;
        } else {
            return obj1.containerType == obj2.containerType && obj1.containerId == obj2.containerId;
        }
    }

    /**
     * Returns null for a null string or one that does not split into exactly two parts, e.g. "3"
     * or "3_" (split drops the trailing empty part); non-numeric parts make Integer.parseInt throw
     * NumberFormatException instead.
     */
    public static SmartContainerDescription decodeFromString(String str)
    {
        if(str != null) {
            String[] tab = str.split(ENCODING_INT_SEPARATOR);
            if(tab.length == 2) {
                return new SmartContainerDescription(Integer.parseInt(tab[0]), Integer.parseInt(tab[1]));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    // -------------------------------------------------------------------------

    public FullPath getFullPath()
    {
        // A tab stands alone, a date sits under TAB_LATER, a sub-tab under TAB_MORE, and a list
        // under its parent's path; an unknown type code gives null.
        if(containerType == SmartContainer.CONTAINER_TYPE_TAB)
        {
            SmartTab tab = SmartTab.fromInt(containerId);
            return new FullPath(tab);
        }
        else if(containerType == SmartContainer.CONTAINER_TYPE_DATE)
        {
            return new FullPath(SmartTab.TAB_LATER, new SmartDate(containerId));
        }
        else if(containerType == SmartContainer.CONTAINER_TYPE_SUB_TAB)
        {
            SmartSubTab subTab = SmartSubTab.fromInt(containerId);
            return new FullPath(SmartTab.TAB_MORE, subTab);
        }
        else if(containerType == SmartContainer.CONTAINER_TYPE_LIST)
        {
            // The list is looked up by id, since only the stored SmartItem knows which container
            // holds it.
            SmartItem list = NewStorage.findById(containerId);
            // Recurses through the list's own container, so nested lists build the chain from
            // the root; a missing ancestor gives null too.
            FullPath parentPath = (list != null) ? list.getContainerAsDescription().getFullPath() : null;
            if(parentPath != null)
            {
                return new FullPath(parentPath, list);
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Chain of containers, from the root tab down to the direct container
     */
    public static class FullPath
    {
        /**
         * Ordered root first; each FullPath fills its own list, copying a parent's elements rather
         * than sharing its list, so extending a path leaves the parent unchanged.
         */
        private List<SmartContainer> mContainers = new ArrayList<SmartContainer>();

        /**
         * Builds a child path of the parent's containers followed by lastElement, e.g. [TAB_MORE]
         * plus a list gives [TAB_MORE, list].
         */
        private FullPath(FullPath parent, SmartContainer lastElement)
        {
            mContainers.clear();
            mContainers.addAll(parent.mContainers);
            mContainers.add(lastElement);
        }

        /**
         * Takes the containers in root-to-leaf order, exactly as passed.
         */
        private FullPath(SmartContainer... containers)
        {
            mContainers.clear();
            mContainers.addAll(Arrays.asList(containers));
        }

        @Override
        public String toString()
        {
            // Joins each level's full name with " / ", e.g. a date under TAB_LATER gives the Later
            // tab's name, " / ", then the date's short format.
            StringBuilder sb = new StringBuilder();
            for(int index = 0; index < mContainers.size(); index++)
            {
                if(index > 0)
                {
                    final String SEPARATOR = " / ";
                    sb.append(SEPARATOR);
                }
                SmartContainer container = mContainers.get(index);
                sb.append(container.getName());
            }
            return sb.toString();
        }

        /**
         * String used in the properties header
         *
         */
        public String formatForPropertiesHeader()
        {
            // Shows only the direct container's short name, prefixed by " ... / " when it has
            // ancestors; e.g. three levels give " ... / " plus the last one's short name, and an
            // empty path gives "".
            if(mContainers.size() == 0)
            {
                return "";
            }
            else
            {
                return
                ((mContainers.size() > 1) ? " ... / "  : "") +
                mContainers.get(mContainers.size() - 1).getShortName();
            }
        }

        /**
         * String used on the change location button
         *
         */
        public String formatForChangeLocationButtonView()
        {
            // Puts each level after the first on its own line, indented four spaces per depth
            // before the " / " marker; index 2 gets a newline, eight spaces and " / " before its
            // short name.
            StringBuilder sb = new StringBuilder();
            for(int index = 0; index < mContainers.size(); index++)
            {
                if(index > 0)
                {
                    String SEPARATOR = " / ";
                    sb.append("\n");
                    int nSpaces = index * 4;
                    for(int indexSpaces = 0; indexSpaces < nSpaces; ++indexSpaces)
                    {
                        sb.append(" ");
                    }
                    sb.append(SEPARATOR);
                }
                sb.append(mContainers.get(index).getShortName());
            }
            return sb.toString();
        }

        public SmartTab getRootTab()
        {
            // Null when the path is empty or starts with something other than a SmartTab.
            if(mContainers.size() > 0)
            {
                SmartContainer rootContainer = mContainers.get(0);
                if (rootContainer instanceof SmartTab) {
                    return (SmartTab) rootContainer;
                } else {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }

        /**
         * The last element, the container that directly holds the item; null for an empty path.
         */
        public SmartContainer getDirectContainer()
        {
            if(mContainers.size() > 0)
            {
                return mContainers.get(mContainers.size() - 1);
            }
            else
            {
                return null;
            }
        }
    }

    // -------------------------------------------------------------------------
}
