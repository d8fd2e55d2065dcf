package ch.garmevio.smartlist.tools;

import ch.garmevio.smartlist.R;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The generic icons of items that have no product photo, such as items typed in by the user.
 */
public class SmartItemTools {

    /**
     * Names are matched as exact strings. Renaming an entry stops isCustomPhotoRes_NoProductIcon
     * from matching names handed out before.
     */
    private static final List<String> NO_PRODUCT_ICONS = Arrays.asList(
            "item_icon_generic_1", "item_icon_generic_2", "item_icon_generic_3", "item_icon_generic_4");

    private static final Random random = new Random();

    /**
     * @return the drawable name of one of the generic icons, picked at random
     */
    public static String getRandomPhotoResName() {
        return NO_PRODUCT_ICONS.get(random.nextInt(NO_PRODUCT_ICONS.size()));
    }

    /**
     * @return true if the photo resource name is one of the generic icons, not a product photo
     */
    public static boolean isCustomPhotoRes_NoProductIcon(String photoRes) {
        // Exact, case-sensitive match; null gives false.
        return NO_PRODUCT_ICONS.contains(photoRes);
    }

    /**
     * @return the icon shown when an item's photo resolves to nothing
     */
    public static int getDefaultIcon() {
        return R.drawable.item_icon_generic_1;
    }
}
