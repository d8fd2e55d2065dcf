/*
 * Fills a new installation with sample data on the first launch: three items in the today tab, one
 * list in the long-living sub-tab and three template lists. onAppLaunch checks a boolean in
 * private preferences, runs the three creation methods and then stores the flag, so later launches
 * skip them. Each list is added through AsyncHelper_SaveMoveCopy.addNewItem. Its contents are
 * added from the OnAddingItemResultListener callback, whose id becomes the container of every
 * child item. Entries whose product cannot be found are passed over.
 */
package ch.garmevio.smartlist.help;

import android.content.Context;
import android.content.SharedPreferences;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_containers.SmartSubTab;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_products.Product;
import ch.garmevio.smartlist.data_products.ProductManager;
import ch.garmevio.smartlist.data_room.AsyncHelper_SaveMoveCopy;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.tools.DateTools;

import java.util.ArrayList;
import java.util.List;

public class FirstLaunch_CreateSampleContent {

    /**
     * Preferences file holding the first-launch flag; onAppLaunch and FOR_DEBUG_ResetState must
     * use the same file and key, or the flag would be read from a different place.
     */
    private static final String SHARED_PREFERENCES_NAME = "UserRetention";
    private static final String BOOLEAN_ALREADY_LAUNCHED_APP = "boolean_already_launched_app";

    /**
     * Creates samples only while the flag is false or absent; getBoolean defaults to false, so a
     * new install counts as a first launch.
     */
    public static void onAppLaunch(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        boolean alreadyLaunchedApp = preferences.getBoolean(BOOLEAN_ALREADY_LAUNCHED_APP, false);
        if (!alreadyLaunchedApp) {
            createSamplesInToday(context);
            createSamplesInLongLiving(context);
            createSamplesTemplates(context);

            // The flag is stored once the three creation calls have returned, not when their
            // callbacks report back; apply() updates the in-memory preferences at once and writes
            // to disk in the background.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(BOOLEAN_ALREADY_LAUNCHED_APP, true);
            editor.apply();
        }
    }

    /**
     * Sets the flag back to false so the next onAppLaunch creates all samples again; nothing
     * already created is removed, so the samples would then exist twice.
     */
    private static void FOR_DEBUG_ResetState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(BOOLEAN_ALREADY_LAUNCHED_APP, false);
        editor.apply();
    }

    /**
     * Builds data for dated containers: a list placed on yesterday's date holding six entries,
     * plus five pasta items on today's date. The list's children are added in the callback,
     * because only there is the new list's id known.
     */
    private static void FOR_DEBUG_CreateOutdatedLaterItems() {
        // create list with outdated date
        AsyncHelper_SaveMoveCopy.addNewItem(SmartItem.createListInstance("Very long list name", "List has description also"),
                new SmartContainerDescription(new SmartDate(DateTools.getYesterday())),
                new AsyncHelper_SaveMoveCopy.OnAddingItemResultListener() {
                    // Receives the id of the newly added list; every child's container is built
                    // from CONTAINER_TYPE_LIST and this id, so the item lands inside that list.
                    @Override
                    public void onItemAdded(int itemID) {
                        // create some sample items within this list
                        List<SmartItem> itemsToAdd = new ArrayList<>();
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("carrots"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("tomatoes"));
                        itemsToAdd.add(SmartItem.createInstance_usersText("users text"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("cake"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("tea"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("coffee"));
                        for (SmartItem i : itemsToAdd) {
                            // Null items are skipped: createInstance_fromProduct returns null for
                            // an unknown product id.
                            if (i != null) {
                                AsyncHelper_SaveMoveCopy.addNewItem(i, new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, itemID), null);
                            }
                        }
                    }
                }
        );

        // create items for today
        List<SmartItem> itemsToAdd = new ArrayList<>();
        // These items go straight into today's date container, not into the list, so they need no
        // callback and no parent id.
        itemsToAdd.add(SmartItem.createInstance_fromProduct("long_pasta"));
        itemsToAdd.add(SmartItem.createInstance_fromProduct("short_pasta"));
        itemsToAdd.add(SmartItem.createInstance_fromProduct("minute_pasta"));
        itemsToAdd.add(SmartItem.createInstance_fromProduct("egg_pasta"));
        itemsToAdd.add(SmartItem.createInstance_fromProduct("fresh_pasta"));
        for (SmartItem i : itemsToAdd) {
            if (i != null) {
                AsyncHelper_SaveMoveCopy.addNewItem(i, new SmartContainerDescription(new SmartDate(DateTools.getToday())), null);
            }
        }
    }

    /**
     * Adds white bread, apples and bananas to the today tab, each carrying the sample text as the
     * second part of its name.
     */
    private static void createSamplesInToday(Context context) {
        List<String> products = new ArrayList<>();
        products.add("bread_white");
        products.add("apples");
        products.add("bananas");
        for (String productID : products) {
            // The product is looked up by id before an item is built; an id with no matching
            // product adds nothing.
            Product product = ProductManager.findProductByID(productID);
            if (product != null) {
                SmartItem item = SmartItem.createInstance_fromProduct(product);
                // Uses the same localized string that the sample lists use as their description.
                item.setName_Part2(context.getString(R.string.sample_of_product));
                AsyncHelper_SaveMoveCopy.addNewItem(item, new SmartContainerDescription(SmartTab.TAB_TODAY), null);
            }
        }
    }

    /**
     * Creates one list in the long-living sub-tab, with name and description from string
     * resources, and fills it once its id arrives in the callback.
     */
    private static void createSamplesInLongLiving(final Context context) {
        // create sample list
        AsyncHelper_SaveMoveCopy.addNewItem(SmartItem.createListInstance(context.getString(R.string.sample_list_name),
                context.getString(R.string.sample_of_product)),
                new SmartContainerDescription(SmartSubTab.SUB_TAB_LONG_LIVING),
                new AsyncHelper_SaveMoveCopy.OnAddingItemResultListener() {
                    // Builds two user-text items and three product items, then adds each non-null
                    // one to the new list by its id.
                    @Override
                    public void onItemAdded(int itemID) {
                        // create some sample content within this list
                        List<SmartItem> itemsToAdd = new ArrayList<>();
                        itemsToAdd.add(SmartItem.createInstance_usersText(context.getString(R.string.sample_list_item_1)));
                        // The comment goes on the first user-text item, reached as the last
                        // element of the list right after it was added.
                        itemsToAdd.get(itemsToAdd.size() - 1).setComment(context.getString(R.string.sample_list_item_1_comment));
                        itemsToAdd.add(SmartItem.createInstance_usersText(context.getString(R.string.sample_list_item_2)));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("cake"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("tea"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("coffee"));
                        for (SmartItem i : itemsToAdd) {
                            if (i != null) {
                                SmartContainerDescription container = new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, itemID);
                                // Every child of this list, user text or product, gets the sample
                                // text as its second name part; the template lists below leave
                                // their items' names unchanged.
                                i.setName_Part2(context.getString(R.string.sample_of_product));
                                AsyncHelper_SaveMoveCopy.addNewItem(i, container, null);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Creates three template lists in the templates sub-tab (daily, plants, weekly), each
     * described with the sample text and filled with product items from its own callback.
     */
    private static void createSamplesTemplates(final Context context) {
        // create template Daily
        AsyncHelper_SaveMoveCopy.addNewItem(SmartItem.createListInstance(context.getString(R.string.sample_template_list_daily),
                context.getString(R.string.sample_of_product)),
                new SmartContainerDescription(SmartSubTab.SUB_TAB_TEMPLATES),
                new AsyncHelper_SaveMoveCopy.OnAddingItemResultListener() {
                    // Each callback uses only the id of the list it was registered with, so each
                    // template receives its own items whatever order the callbacks run in.
                    @Override
                    public void onItemAdded(int itemID) {
                        // create samples in template
                        List<SmartItem> itemsToAdd = new ArrayList<>();
                        // Five staples for the daily template; apples, tomatoes, bread and mineral
                        // water appear in other templates too, each as a separate item in its own
                        // list.
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("apples"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("tomatoes"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("bread_white"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("bread_brown"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("mineral_water"));
                        for (SmartItem i : itemsToAdd) {
                            if (i != null) {
                                AsyncHelper_SaveMoveCopy.addNewItem(i, new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, itemID), null);
                            }
                        }
                    }
                }
        );

        // create template On the plants
        AsyncHelper_SaveMoveCopy.addNewItem(SmartItem.createListInstance(context.getString(R.string.sample_template_list_plants),
                context.getString(R.string.sample_of_product)),
                new SmartContainerDescription(SmartSubTab.SUB_TAB_TEMPLATES),
                new AsyncHelper_SaveMoveCopy.OnAddingItemResultListener() {
                    @Override
                    public void onItemAdded(int itemID) {
                        // create samples in template
                        List<SmartItem> itemsToAdd = new ArrayList<>();
                        // Nineteen fruit and vegetable products for the plants template, each
                        // added only if its product id resolves.
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("apples"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("oranges"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("bananas"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("pineapples"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("clementines"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("kiwi"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("mango"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("potatoes"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("peppers"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("onions"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("mushrooms"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("iceberg"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("carrots"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("tomatoes"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("cucumbers"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("eggplants"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("zucchini"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("garlic"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("herbs"));
                        for (SmartItem i : itemsToAdd) {
                            if (i != null) {
                                AsyncHelper_SaveMoveCopy.addNewItem(i, new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, itemID), null);
                            }
                        }
                    }
                }
        );

        // create weekly template
        AsyncHelper_SaveMoveCopy.addNewItem(SmartItem.createListInstance(context.getString(R.string.sample_template_list_weekly),
                context.getString(R.string.sample_of_product)),
                new SmartContainerDescription(SmartSubTab.SUB_TAB_TEMPLATES),
                new AsyncHelper_SaveMoveCopy.OnAddingItemResultListener() {
                    @Override
                    public void onItemAdded(int itemID) {
                        // create samples in template
                        List<SmartItem> itemsToAdd = new ArrayList<>();
                        // Twelve entries for the weekly template: bread, drinks, frozen, dry and
                        // canned goods, and napkins.
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("bread_white"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("bread_brown"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("mineral_water"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("tea"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("coffee"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("frozen_vegetables"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("rice"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("long_pasta"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("canned_beans"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("canned_corn"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("canned_peas"));
                        itemsToAdd.add(SmartItem.createInstance_fromProduct("napkins"));
                        for (SmartItem i : itemsToAdd) {
                            if (i != null) {
                                AsyncHelper_SaveMoveCopy.addNewItem(i, new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, itemID), null);
                            }
                        }
                    }
                }
        );
    }
}
