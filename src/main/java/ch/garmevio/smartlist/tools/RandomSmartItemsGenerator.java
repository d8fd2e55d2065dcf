/*
 * Builds a list of count unsaved items from random products, each with a random amount and state.
 */
package ch.garmevio.smartlist.tools;

import ch.garmevio.smartlist.data_products.ProductManager;
import ch.garmevio.smartlist.data_room.SmartItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Debug helper: new, unsaved items made from random built-in products, some done or impossible.
 */
public class RandomSmartItemsGenerator {

    private static final Random random = new Random();

    public static List<SmartItem> createRandomItems(int count) {
        List<SmartItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SmartItem item = SmartItem.createInstance_fromProduct(ProductManager.createRandom());
            item.setCount(1 + random.nextInt(5));
            // Four equally likely states: 1 marks done, 2 impossible, 0 and 3 neither, so about
            // half stay open and none is both; counts run from 1 to 5.
            int state = random.nextInt(4);
            item.setDone(state == 1);
            item.setImpossible(state == 2);
            items.add(item);
        }
        return items;
    }
}
