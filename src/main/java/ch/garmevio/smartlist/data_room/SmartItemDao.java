/*
 * Declares storage operations for SmartItem records: bulk insert, deletion by item, id or
 * everything, and lookups by id, product, container kind, container position and custom photo.
 */
package ch.garmevio.smartlist.data_room;

import java.util.List;

public interface SmartItemDao
{
    long[] insertAll(SmartItem... items);

    void delete(SmartItem item);

    void deleteById(int id);

    SmartItem selectById(int id);

    List<SmartItem> selectByProductId(String productId);

    List<SmartItem> selectByContainerDate(int containerDate);

    List<SmartItem> selectByContainerIsAnyDate();

    List<SmartItem> selectByContainerTab(int containerTab);

    List<SmartItem> selectByContainerSubTab(int containerSubTab);

    List<SmartItem> selectByContainerList(int containerList);

    /**
     * Takes the same type and id pair that SmartItem keeps in its containerType and containerId
     * fields.
     */
    List<SmartItem> selectMaxPositioned(int containerType, int containerId);

    List<SmartItem> selectItemsWithCustomPhoto();

    void deleteAll();
}
