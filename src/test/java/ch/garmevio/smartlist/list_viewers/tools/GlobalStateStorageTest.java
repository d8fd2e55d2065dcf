/*
 * Checks that GlobalStateStorage keeps one expanded flag per container, keyed by the container's
 * type and id. Descriptions built separately but equal in type and id read the same flag, while a
 * different type or id gets its own.
 */
package ch.garmevio.smartlist.list_viewers.tools;

import org.junit.Test;

import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GlobalStateStorageTest {

    @Test
    public void expandedStateIsRememberedPerContainerNotPerDescriptionObject() {
        // No flag has been saved for this list yet, so the lookup gives null, not false. This
        // holds only while no earlier test in the same process saved list 901.
        assertNull(GlobalStateStorage.getExpandedStateFor(new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, 901)));
        GlobalStateStorage.saveExpandedStateOf(new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, 901), true);
        // Same id 901 but a sub-tab type, so it is a separate key and this false must not
        // overwrite the list's true.
        GlobalStateStorage.saveExpandedStateOf(new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_SUB_TAB, 901), false);
        assertEquals(true, GlobalStateStorage.getExpandedStateFor(new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, 901)));
        assertEquals(false, GlobalStateStorage.getExpandedStateFor(new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_SUB_TAB, 901)));
        assertNull(GlobalStateStorage.getExpandedStateFor(new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, 902)));

        // A later save for the same container replaces the earlier flag.
        GlobalStateStorage.saveExpandedStateOf(new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, 901), false);
        assertEquals(false, GlobalStateStorage.getExpandedStateFor(new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, 901)));
    }
}
