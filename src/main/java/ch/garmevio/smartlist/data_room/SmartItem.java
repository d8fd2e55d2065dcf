package ch.garmevio.smartlist.data_room;

import android.content.Context;
import android.os.Bundle;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_containers.SmartSubTab;
import ch.garmevio.smartlist.data_products.Product;
import ch.garmevio.smartlist.data_products.ProductManager;
import ch.garmevio.smartlist.edit_item_properties.editors.UnitOfDoubleQuantity;
import ch.garmevio.smartlist.photos.SmartPhoto;
import ch.garmevio.smartlist.tools.SmartItemTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * An entry in a shopping list that can also act as a container itself (a sub-list) when isList is
 * true. Its name and photo come either from its own custom values or from the attached product.
 * The FIELD_ keys are shared by the Bundle and JSON forms, so renaming one makes previously saved
 * data read back as defaults.
 */
public class SmartItem implements SmartContainer
{
    // Attributes and Fields //
    //***********************//

	private static final String FIELD_id= "id";
    private static final String FIELD_containerType = "containerType";
    private static final String FIELD_containerId = "containerId";
    private static final String FIELD_isList = "isList";
	private static final String FIELD_position = "position";
    private static final String FIELD_customName = "customName";
	private static final String FIELD_customPhotoRes = "customPhotoRes";
	private static final String FIELD_productId = "productId";

	private static final String FIELD_isDone = "isDone";
    private static final String FIELD_isReminder = "isReminder";
    private static final String FIELD_isOptional = "isOptional";
    private static final String FIELD_isScheduledArrived = "isScheduledArrived";
	private static final String FIELD_isExchangeArrived = "isExchangeArrived";
    private static final String FIELD_isImpossible = "isImpossible";
    private static final String FIELD_flags = "flags";
    private static final String FIELD_count = "count";
    private static final String FIELD_quantityValue = "quantityValue";
    private static final String FIELD_quantityUnit = "quantityUnit";
    private static final String FIELD_comment = "comment";

	private int id;
	private int containerType;
	private int containerId;
	private boolean isList;             // TRUE, if this item is subcontainer (list)
	private int position;               // for order
	public String customName;
	public String customPhotoRes;       // the name of resource of standard photo, it could be null in case of automatic choice
	public String productId;

	public boolean isDone;
	public boolean isReminder;          // If true, it's an auto-copied item from another Date.
	public boolean isOptional;
	public boolean isScheduledArrived;
	public boolean isExchangeArrived;
	public boolean isImpossible;
	public int flags;
	public int count;
	public double quantityValue;
	public String quantityUnit;
	public String comment;

    // Constructors //
    //**************//

    public SmartItem()
    {
    }

	/**
	 * Copy constructor
	 * @param item
	 * @param keepPosition if false, the position of the copy is reset to 0
     */
	public SmartItem(SmartItem item, boolean keepPosition)
	{
		id = item.id;
		containerType = item.containerType;
		containerId = item.containerId;
		isList = item.isList;
		// The id is copied as well, so a copy that is inserted as a new row has to have its id
		// reset by the caller, as makeReminderCopy does.
		position = (keepPosition ? item.position : 0);
		customName = item.customName;
		customPhotoRes = item.customPhotoRes;
		productId = item.productId;

		isDone = item.isDone;
		isReminder = item.isReminder;
		isOptional = item.isOptional;
		isScheduledArrived = item.isScheduledArrived;
		isExchangeArrived = item.isExchangeArrived;
		isImpossible = item.isImpossible;
		flags = item.flags;
		count = item.count;
		quantityValue = item.quantityValue;
		quantityUnit = item.quantityUnit;
		comment = item.comment;
	}

    // Static Methods //
    //****************//

    public static boolean areEqual(SmartItem item1, SmartItem item2)
    {
		// Position is left out on purpose, so two items that differ only in order still count as
		// equal.
		if (item1.id != item2.id)
            return false;
        if (item1.containerType != item2.containerType)
            return false;
        if (item1.containerId != item2.containerId)
            return false;
        if (item1.isList != item2.isList)
            return false;

		// Names and photos are compared through their resolved values rather than the raw
		// customName and customPhotoRes fields. An item with a custom name equal to the product
		// name therefore matches one without a custom name.
		if (!stringsEquals_NullsAccepted(item1.getName(), item2.getName()))
				return false;
		if (!SmartPhoto.areEqual(item1.getPhoto(), item2.getPhoto()))
				return false;

		if (!stringsEquals_NullsAccepted(item1.productId, item2.productId))
			return false;
		if (item1.isDone != item2.isDone)
            return false;
        if (item1.isReminder != item2.isReminder)
            return false;
		if (item1.isOptional != item2.isOptional)
			return false;
		if (item1.isScheduledArrived != item2.isScheduledArrived)
			return false;
		if (item1.isExchangeArrived != item2.isExchangeArrived)
			return false;
		if (item1.isImpossible != item2.isImpossible)
			return false;
		if (item1.flags != item2.flags)
			return false;
		if (item1.count != item2.count)
			return false;
		// Doubles are compared with a tolerance, so quantities such as 1.0 and 1.000001 count as
		// equal.
		if (Math.abs(item1.quantityValue - item2.quantityValue) > 0.00001)
			return false;
		if (! stringsEquals_NullsAccepted(item1.quantityUnit, item2.quantityUnit))
			return false;
		if (! stringsEquals_NullsAccepted(item1.comment, item2.comment))
			return false;

        return true;
    }

	/**
	 * This is a looser match for finding the same thing across containers, ignoring state, counts
	 * and where the item lives.
	 */
	public static boolean areEqual_ByProductAndName(SmartItem item1, SmartItem item2)
	{
		if (!stringsEquals_NullsAccepted(item1.getName(), item2.getName()))
			return false;
		if (!stringsEquals_NullsAccepted(item1.productId, item2.productId))
			return false;
		return true;
	}

    // JSON //
	//******//

	public void saveToBundle(Bundle bundle)
	{
		bundle.putInt(FIELD_id, id);
		bundle.putInt(FIELD_containerType, containerType);
		bundle.putInt(FIELD_containerId, containerId);
		bundle.putBoolean(FIELD_isList, isList);
		bundle.putInt(FIELD_position, position);
		bundle.putString(FIELD_customName, customName);
		bundle.putString(FIELD_customPhotoRes, customPhotoRes);
		bundle.putString(FIELD_productId, productId);
		bundle.putBoolean(FIELD_isDone, isDone);
		bundle.putBoolean(FIELD_isReminder, isReminder);
		bundle.putBoolean(FIELD_isOptional, isOptional);
		bundle.putBoolean(FIELD_isScheduledArrived, isScheduledArrived);
		bundle.putBoolean(FIELD_isExchangeArrived, isExchangeArrived);
		bundle.putBoolean(FIELD_isImpossible, isImpossible);
		bundle.putInt(FIELD_flags, flags);
		bundle.putInt(FIELD_count, count);
		bundle.putDouble(FIELD_quantityValue, quantityValue);
		bundle.putString(FIELD_quantityUnit, quantityUnit);
		bundle.putString(FIELD_comment, comment);
	}

	private void readFromBundle(Bundle bundle)
	{
		id = bundle.getInt(FIELD_id);
		containerType = bundle.getInt(FIELD_containerType);
		containerId = bundle.getInt(FIELD_containerId);
		isList = bundle.getBoolean(FIELD_isList);
		position = bundle.getInt(FIELD_position);
		customName = bundle.getString(FIELD_customName);
		customPhotoRes = bundle.getString(FIELD_customPhotoRes);
		productId = bundle.getString(FIELD_productId);
		isDone = bundle.getBoolean(FIELD_isDone);
		isReminder = bundle.getBoolean(FIELD_isReminder);
		isOptional = bundle.getBoolean(FIELD_isOptional);
		isScheduledArrived = bundle.getBoolean(FIELD_isScheduledArrived);
		isExchangeArrived = bundle.getBoolean(FIELD_isExchangeArrived);
		isImpossible = bundle.getBoolean(FIELD_isImpossible);
		flags = bundle.getInt(FIELD_flags);
		count = bundle.getInt(FIELD_count);
		quantityValue = bundle.getDouble(FIELD_quantityValue);
		quantityUnit = bundle.getString(FIELD_quantityUnit);
		comment = bundle.getString(FIELD_comment);
	}

    public void saveToJsonObject(JSONObject json)
    {
        try
        {
			// JSONObject.put with a null value removes the key instead of storing it, so null
			// strings are written as absent fields. readFromJsonObject maps an absent field back
			// to null.
			json.put(FIELD_id, id);
			json.put(FIELD_containerType, containerType);
			json.put(FIELD_containerId, containerId);
			json.put(FIELD_isList, isList);
			json.put(FIELD_position, position);
			json.put(FIELD_customName, customName);
			json.put(FIELD_customPhotoRes, customPhotoRes);
			json.put(FIELD_productId, productId);
			json.put(FIELD_isDone, isDone);
			json.put(FIELD_isReminder, isReminder);
			json.put(FIELD_isOptional, isOptional);
			json.put(FIELD_isScheduledArrived, isScheduledArrived);
			json.put(FIELD_isExchangeArrived, isExchangeArrived);
			json.put(FIELD_isImpossible, isImpossible);
			json.put(FIELD_flags, flags);
			json.put(FIELD_count, count);
			json.put(FIELD_quantityValue, quantityValue);
			json.put(FIELD_quantityUnit, quantityUnit);
			json.put(FIELD_comment, comment);
        }
        catch (Exception ex)
        {
			//todo add some logging
        }
    }


    /**
     * Any missing field falls back to 0, false or null, so older or partial JSON still loads. If a
     * value has the wrong type, the fields read before it keep their new values and the rest keep
     * their old ones, because the exception is swallowed.
     */
    public void readFromJsonObject(JSONObject json)
    {
        try
        {
			id = json.has(FIELD_id) ? json.getInt(FIELD_id ) : 0;
            containerType = json.has(FIELD_containerType) ? json.getInt(FIELD_containerType) : 0;
            containerId = json.has(FIELD_containerId) ? json.getInt(FIELD_containerId) : 0;
            isList = json.has(FIELD_isList) && json.getBoolean(FIELD_isList);
            position = json.has(FIELD_position) ? json.getInt(FIELD_position ) : 0;
            customName = json.has(FIELD_customName) ? json.getString(FIELD_customName) : null;
			customPhotoRes = json.has(FIELD_customPhotoRes) ? json.getString(FIELD_customPhotoRes) : null;
			productId = json.has(FIELD_productId) ? json.getString(FIELD_productId) : null;
			isDone = json.has(FIELD_isDone) && json.getBoolean(FIELD_isDone);
            isReminder = json.has(FIELD_isReminder) && json.getBoolean(FIELD_isReminder);
			isOptional = json.has(FIELD_isOptional) && json.getBoolean(FIELD_isOptional);
			isScheduledArrived = json.has(FIELD_isScheduledArrived) && json.getBoolean(FIELD_isScheduledArrived);
			isExchangeArrived = json.has(FIELD_isExchangeArrived) && json.getBoolean(FIELD_isExchangeArrived);
            isImpossible = json.has(FIELD_isImpossible) && json.getBoolean(FIELD_isImpossible);
			flags = json.has(FIELD_flags) ? json.getInt(FIELD_flags) : 0;
			count = json.has(FIELD_count) ? json.getInt(FIELD_count) : 0;
			quantityValue = json.has(FIELD_quantityValue) ? json.getDouble(FIELD_quantityValue) : 0;
			quantityUnit = json.has(FIELD_quantityUnit) ? json.getString(FIELD_quantityUnit) : null;
			comment = json.has(FIELD_comment) ? json.getString(FIELD_comment) : null;
        }
        catch (Exception ex)
        {
			//todo add some logging
        }
    }

    public static SmartItem restoreFromJsonObject(JSONObject json)
    {
        SmartItem i = new SmartItem();
        i.readFromJsonObject(json);
        return i;
    }

	public static SmartItem restoreFromBundle(Bundle bundle)
	{
		SmartItem i = new SmartItem();
		i.readFromBundle(bundle);
		return i;
	}

	/**
	 * The whole state is copied by a round trip through a Bundle, so any field added later has to
	 * be included in both Bundle methods to be copied here.
	 */
	public void updateBy(SmartItem item)
	{
		// Copy ID, because it can not be changed
		int id = this.id;

		//Save other fields
		Bundle bundle = new Bundle();
		item.saveToBundle(bundle);
		readFromBundle(bundle);

		// Position is copied from item, unlike the id, so the item takes on the other item's place
		// in order.
		this.id = id;  // Restore ID.
	}

	// Item create instances //
    //***********************//

	/**
	 * This method creates instance of item with a product.
	 * Item does not have a container (date, tab, list)
	 * Item is not completed.
	 * @return new SmartItem with the attached product.
	 * IMPORTANT! Method return null if product was not found
     */
    public static SmartItem createInstance_fromProduct(String productId)
    {
        // Can not create item, if no valid product was found //
		Product p = ProductManager.findProductByID(productId);
        // Returns null for an unknown product id.
        return (p != null ? createInstance_fromProduct(p) : null);
    }


	public static SmartItem createInstance_fromProduct(Product p)
    {
        SmartItem i = new SmartItem();
		i.productId = p.getID();
		// The default unit is encoded into the same string form that getDoubleQuantityForGrid
		// decodes later.
		i.quantityUnit = UnitOfDoubleQuantity.encodeStatic(p.getDefaultUnit());  // Get default unit from product;
        return i;
    }


	/**
	 * This method creates instance of item without a product
	 * Photo of creates item will be auto-generated
	 * Item does not have a container (date, tab, list)
	 * Item is not completed.
	 * @return new SmartItem (not-null).
	 */
	public static SmartItem createInstance_usersText(CharSequence text)
	{
        SmartItem i = new SmartItem();
		i.productId = null;
		// A null text throws here; callers should check it with isGoodCustomItemName first.
		i.customName = text.toString();
		i.customPhotoRes = SmartItemTools.getRandomPhotoResName();
		return i;
	}

	public Product getProduct()
	{
		return ProductManager.findProductByID(productId);
	}

	/**
	 * Overloaded method with two strings instead of one
	 */
	public static SmartItem createInstance_usersText(CharSequence text1, CharSequence text2)
	{
		// The two parts are joined with a newline, for example "Milk" and "2%" become "Milk\n2%".
		// An item made this way always has a non-null customName, even if both parts are empty.
		return createInstance_usersText(uniteTwoParts_to_OneName(text1.toString(), text2.toString()));
	}

	/**
	 * Returns true only if the text contains at least one character other than a plain space. Tabs
	 * and newlines count as content.
	 */
	public static boolean isGoodCustomItemName(CharSequence text)
	{
		if ((text == null) || (text.length() <= 0))
			return false;

		String item = text.toString();
		for (int chIndex = 0; chIndex < item.length(); chIndex ++)
		{
			char oneCh = item.charAt(chIndex);
			if (oneCh != ' ') // really it should be more smart
				return true;
		}

		return false;
	}

    public static SmartItem createListInstance(String title)
    {
		SmartItem i = new SmartItem();
		i.isList = true;
		i.customName = title;
        return i;
    }

    public static SmartItem createListInstance(String title1, String title2)
    {
		SmartItem i = new SmartItem();
		i.isList = true;
		i.setNameAutomatic(title1, title2);
        return i;
    }

    // Default Implementation of SmartContainer //
    //******************************************//

    public int getId()
    {
        return id;
    }


	public void setId(int id)
	{
		this.id = id;
	}


	public int getContainerType()
    {
        return containerType;
    }

	/**
	 * This method is restricted to use outside of this package.
	 */
	void setContainerType(int containerType)
	{
		this.containerType = containerType;
	}

	public int getContainerId()
    {
        return containerId;
    }

	/**
	 * This method is restricted to use outside of this package.
	 */
	void setContainerId(int containerId)
	{
		this.containerId = containerId;
	}

	public boolean isList()
    {
        return isList;
    }

	public void setList(boolean list)
	{
		isList = list;
	}

	public int getPosition()    {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	private void setContainer(SmartContainer container)
	{
		containerType = container.getThisAsContainerType();
        containerId = container.getThisAsContainerId();
	}

	private void setContainer(SmartContainerDescription description)
	{
		containerType = description.getContainerType();
        containerId = description.getContainerId();
	}

    /**
     * @return - non-null SmartDate if item is inside SmartDate, null otherwise
     */
    public SmartDate getDate()
    {
		if (containerType == CONTAINER_TYPE_DATE)
		{
			// This builds a new SmartDate from the stored id on every call, so callers get no
			// shared instance.
			return new SmartDate(containerId);
		}
		else
		{
			return null;
		}
    }

    /**
     * @return that photo what is associated with this item
     */
    public SmartPhoto getPhoto()
    {
		return SmartPhoto.createInstanceForSmartItem(customPhotoRes, productId);
    }

    /**
     * SmartItem can get its name from two sources:
     * 1) from Product (in this case customName==null)
     * 2) from its own Name String
     * It depend on whether the user changes standard name of product.
     * @return SmartItem Name, null if not defined
     */
	@Override
	public String getName()
	{
		// If SmartItem has custom name, it was set by user, we should use it
		if (customName != null)
		{
			return customName;
		}
		else
		{
			if (productId != null)
			{
				Product p = ProductManager.findProductByID(productId);
				return p != null ? p.getName() : null;
			}
			else
			{
				return null;
			}
		}
	}



	@Override
	public String getShortName()
	{
		// This can return null when the item has no name at all.
		return getNameAsArray2()[0];
	}



	@Override
	public int getIcon()
	{
		return isList ? R.drawable.container_list : 0;
	}


	@Override
	public int getIconForMenu()
	{
		return isList ? R.drawable.container_white_list : 0;
	}




    /**
     * @return Item's Name, as an array of two Strings instead of one String. Can not return null.
     */
    public String[] getNameAsArray2()
    {
        return splitName_to_TwoParts(getName());
    }


    public String getNameFormatOneLine()
    {
        String name = getName();
        if (name == null)
            name =  "";
		// Turns the two-part name into a single line, for example "Milk\n2%" becomes "Milk - 2%".
		return name.replaceAll("\n", " - ");
    }


    /**
     * @return Product ID that is attached to this SmartItem
     */
	public String getProductId()
	{
		return productId;
	}


	public void setProductId(String pid)
	{
		this.productId = pid;
	}

    /**
     * Set value to Name string
     */
    public void setCustomName(String name)
    {
		customName = name;
    }


	public void setName_Part2(String value)
	{
		String[] fields = getNameAsArray2();
		// The first part is kept and the second is replaced. Because setNameAutomatic runs, the
		// custom name may be dropped when the result equals the product's name.
		setNameAutomatic(fields[0], value);
	}


	/**
     * Set the new name, or reset it (in case if user has defined param 'name' equal standard resource name)
	 * WARNING: Parameters 'title1~2' can not contain '\n' or unicode special symbols!!!
     * @param title1
     * @param title2
     */
    public void setNameAutomatic(String title1, String title2)
    {
        String value = uniteTwoParts_to_OneName(title1, title2);

        // customName must be cleared before getName() so that getName() returns the product's name
        // instead of the old custom name.
        customName = null;
        // Get the standard name (from the product)
        String standardName = getName();
        // Save the new custom name, if it is not equal to standard name
        if ((standardName == null) || (!standardName.equals(value)))
        {
			customName = value;
        }
    }


	public static String uniteTwoParts_to_OneName(String part1, String part2)
	{
		String str1 = (part1 == null ? "" : part1);
		String str2 = (part2 == null ? "" : part2);
		return str1 + '\n' + str2;
	}


	/**
     * @return a name as an array of two elements
     */
    public static String[] splitName_to_TwoParts (String name)
    {
        if (name == null)
            return new String[] {null, null};

        // String.split drops trailing empty strings, so "Milk\n" yields one element and the second
        // part becomes null. An empty name or "\n" yields a single "" or nothing at all, which
        // covers the len == 0 case. Anything after a second newline is discarded.
        String[] items = name.split ("\n");
		int len = items.length;
		if (len == 0)
        {
            return new String[] {"", null};
        }
		else if (len == 1)
        {
            return new String[] {items[0], null};
        }
		else  // Other cases: as usual 2 strings
        {
            return new String[] {items[0], items[1]};
        }
    }

    // Implementation of SmartContainer Interface //
	//********************************************//

	@Override
	public int getThisAsContainerId()
	{
		return getId();
	}

    // General Methods //
    //*****************//

	public void setCustomPhotoRes(String photoRes)
	{
		this.customPhotoRes = photoRes;
	}


	public boolean hasDefinedPhoto()
	{
		// simply, if either custom photo res, either product has a photo res
		if (customPhotoRes != null)
			return (!SmartItemTools.isCustomPhotoRes_NoProductIcon(customPhotoRes));
		else if (productId != null)
		{
			Product product = ProductManager.findProductByID(productId);
			return product != null && (!SmartItemTools.isCustomPhotoRes_NoProductIcon(product.getPhotoResource()));
		}
		return false;
	}


	public boolean isDone()
	{
		return isDone;
	}


    public boolean isImpossible()
    {
        return isImpossible;
    }


    public boolean isJustReminder()
    {
        return isReminder;
    }


	public void setDone(boolean isDone)
	{
		this.isDone = isDone;
	}


	public void setImpossible(boolean isImpossible)
	{
		this.isImpossible = isImpossible;
	}


	public SmartItem makeReminderCopy(GregorianCalendar calendar)
    {
        // The copy starts at position 0 and id 0, so it can be inserted as a new row in the target
        // date. All other state, including isDone, is carried over.
        SmartItem reminder = new SmartItem(this, false);
        reminder.setId(0);
        reminder.isReminder = true;
		reminder.setContainer(new SmartDate(calendar));
        return reminder;
    }

    public int getCount()
    {
        return count;
    }

    public String getComment()
    {
        return comment;
    }



    public void setCount(int count)
    {
        this.count = count;
    }



	public void setComment(String comment)
	{
		this.comment = comment;
	}


	public SmartContainerDescription getContainerAsDescription()
	{
		return new SmartContainerDescription(containerType, containerId);
	}


	public String getDoubleQuantityForGrid()
	{
		// Zero, negative or tiny quantities return null, so the grid shows nothing for them.
		if (quantityValue < 0.00001)
			return null;

		// At most two decimals are kept, for example 1.5 gives "1.5" and 2.0 gives "2". The
		// pattern is not tied to a locale, while the line below uses Locale.getDefault().
		String quantityStr = new DecimalFormat("#0.##").format(quantityValue);
		UnitOfDoubleQuantity unit = UnitOfDoubleQuantity.decode(quantityUnit);
		// An unknown unit leaves a trailing space, for example "2 ".
		String unitStr = (unit != null ? unit.getShortName() : "");
		return String.format(Locale.getDefault(), "%s %s", quantityStr, unitStr);
	}


	public String getIntCountAsText()
	{
		return count > 0 ? ""+count : null;
	}


	public boolean hasComment()
	{
		return (comment != null) && (comment.length() > 0);
	}


	// Private Methods //
    //*****************//

	/**
	 * Can compare nulls
	 * @param val1
	 * @param val2
	 * @return true if both are null or both are equal
	 */
	private static boolean stringsEquals_NullsAccepted(String val1, String val2)
	{
		if (val1 == null)
			return (val2 == null);
		else
			return val1.equals(val2);
	}


	@Override
	public int getThisAsContainerType()
	{
		return CONTAINER_TYPE_LIST;
	}


	//todo: may be this list should be cached
	public List<String> getTags()
	{
		if (productId == null)
			return new ArrayList<>();
		Product product = ProductManager.findProductByID(productId);
		if (product == null)
			return new ArrayList<>();
		// A defensive copy is returned so callers can't change the product's tag list.
		return new ArrayList<>(product.getTags());
	}

	public boolean isTemplateList()
	{
		return (getContainerType() == CONTAINER_TYPE_SUB_TAB &&
				SmartSubTab.fromInt(getContainerId()) == SmartSubTab.SUB_TAB_TEMPLATES);
	}

    public CharSequence getStateAsString()
    {
        Context context = GarmevioApp.getAppContext();
        if (context != null)
        {
            // impossible takes priority over done, the same as in getStateAsIcon.
            if (isImpossible)
            {
                return context.getString(R.string.item_state_impossible_now);
            }
            else if (isDone)
            {
                return context.getString(R.string.item_state_completed);
            }
            else
            {
                return context.getString(R.string.item_state_planned);
            }
        }
        else
        {
            return "";
        }
    }

	public int getStateAsIcon()
	{
		if (isImpossible)
		{
			return R.drawable.smart_item_state_impossible;
		}
		else if (isDone)
		{
			return R.drawable.smart_item_state_completed;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Cycles through the states planned, then done, then impossible, then back to planned.
	 */
	public void switchState()
	{
		if (isImpossible)
		{
			isDone = false;
			isImpossible = false;
		}
		else
		{
			if (isDone)
			{
				isDone = false;
				isImpossible = true;
			}
			else
			{
				isDone = true;
			}
		}
	}
}
