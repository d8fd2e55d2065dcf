/*
 * Lists the weight and volume units a quantity can carry, grouped by measurement system, and turns
 * each unit into a localized short or full label through the application context. listUnits
 * chooses the units for a system. encodeStatic and decode convert a unit to and from its constant
 * name for storage. getCorrectDefaultWeightUnit picks the weight unit from the stored
 * measurement-system setting.
 */
package ch.garmevio.smartlist.edit_item_properties.editors;

import android.content.Context;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;

import java.util.ArrayList;
import java.util.List;

public enum UnitOfDoubleQuantity
{
    WEIGHT_KILOGRAM,
    WEIGHT_POUND,

    VOLUME_LITER,
    VOLUME_GALLON;

    /**
     * INTERNATIONAL gives [WEIGHT_KILOGRAM, VOLUME_LITER] and IMPERIAL gives [WEIGHT_POUND,
     * VOLUME_GALLON]. Any other value, including null, reaches the else branch, which recurses
     * once per system and returns all four units with the international ones first. A new list is
     * built on every call.
     */
    public static List<UnitOfDoubleQuantity> listUnits(SmartListSettingsActivity.MeasurementSystem forSystem)
    {
        List<UnitOfDoubleQuantity> list = new ArrayList<>();
        if (forSystem== SmartListSettingsActivity.MeasurementSystem.INTERNATIONAL)
        {
            list.add(WEIGHT_KILOGRAM);
            list.add(VOLUME_LITER);
        }
        else if (forSystem== SmartListSettingsActivity.MeasurementSystem.IMPERIAL)
        {
            list.add(WEIGHT_POUND);
            list.add(VOLUME_GALLON);
        }
        else // any other system: units of both systems
        {
            list.addAll(listUnits(SmartListSettingsActivity.MeasurementSystem.INTERNATIONAL));
            list.addAll(listUnits(SmartListSettingsActivity.MeasurementSystem.IMPERIAL));
        }
        return list;
    }

    public String getShortName()
    {
        // Without an application context no label can be looked up, so both name methods return
        // null and callers must cope with a missing label.
        Context context = GarmevioApp.getAppContext();
        if (context != null)
        {
            switch(this)
            {
                case WEIGHT_KILOGRAM:
                    return context.getString(R.string.kilograms_short);
                case WEIGHT_POUND:
                    return context.getString(R.string.pounds_short);
                case VOLUME_LITER:
                    return context.getString(R.string.liters_short);
                case VOLUME_GALLON:
                    return context.getString(R.string.gallons_short);
                default:
                    return null;
            }
        }
        else return null;
    }

    public String getFullName()
    {
        Context context = GarmevioApp.getAppContext();
        if (context != null)
        {
            switch(this)
            {
                case WEIGHT_KILOGRAM:
                    return context.getString(R.string.kilograms_full);
                case WEIGHT_POUND:
                    return context.getString(R.string.pounds_full);
                case VOLUME_LITER:
                    return context.getString(R.string.liters_full);
                case VOLUME_GALLON:
                    return context.getString(R.string.gallons_full);
                default:
                    return null;
            }
        }
        else return null;
    }

    public static String encodeStatic(UnitOfDoubleQuantity unit)
    {
        // Encodes the unit as its constant name, which decode turns back into the same unit; null
        // stays null.
        return unit != null? unit.toString(): null;
    }

    public static UnitOfDoubleQuantity decode(String unitAsString)
    {
        try
        {
            // valueOf throws for a null or unknown name, and both cases are caught, so any stored
            // string that matches no constant decodes to null.
            return UnitOfDoubleQuantity.valueOf(unitAsString);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public static UnitOfDoubleQuantity getCorrectDefaultWeightUnit(Context context)
    {
        // Any setting other than INTERNATIONAL yields pounds.
        return (SmartListSettingsActivity.getMeasurementSystem(context) == SmartListSettingsActivity.MeasurementSystem.INTERNATIONAL?
                UnitOfDoubleQuantity.WEIGHT_KILOGRAM : UnitOfDoubleQuantity.WEIGHT_POUND);
    }
}
