package ch.garmevio.smartlist.list_viewers.tools;

import ch.garmevio.smartlist.data_containers.SmartContainerDescription;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers view states per container for the life of the process, so rebuilt viewers get them
 * back. SmartContainerDescription has no equals/hashCode, so the key is its encoded string.
 */
public class GlobalStateStorage {

    /**
     * The key is the encoded description, so two descriptions of the same container share one
     * entry. Entries are never removed.
     */
    private static final Map<String, Boolean> sExpandedStates = new HashMap<>();

    /**
     * A later save for the same container replaces the earlier one. Synchronized, so any thread
     * may save while another reads.
     */
    public static synchronized void saveExpandedStateOf(SmartContainerDescription description, boolean expanded) {
        sExpandedStates.put(description.encodeAsString(), expanded);
    }

    /**
     * Returns null when nothing was saved for this container.
     */
    public static synchronized Boolean getExpandedStateFor(SmartContainerDescription description) {
        return sExpandedStates.get(description.encodeAsString());
    }
}
