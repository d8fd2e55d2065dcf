/*
 * Describes an item or product picture in one of three states: an in-app drawable resource id, a
 * custom photo file base name, or neither. Factory methods build that state from stored strings.
 * setImageAsync then shows it, setting drawables directly and loading custom files through the
 * photo manager's background task.
 */
package ch.garmevio.smartlist.photos;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.data_products.Product;
import ch.garmevio.smartlist.data_products.ProductManager;
import ch.garmevio.smartlist.tools.SmartItemTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SmartPhoto
{
    private int inAppDrawableResId;
    private String customPhotoFileName;

    public static boolean areEqual(SmartPhoto photo1, SmartPhoto photo2)
    {
        // Two nulls count as equal; otherwise both the resource id and the file name must match.
        if (photo1 == null && photo2 == null) return true;
        if (photo1 == null || photo2 == null) return false;
        if ((photo1.inAppDrawableResId != photo2.inAppDrawableResId) ||
                !Objects.equals(photo1.customPhotoFileName, photo2.customPhotoFileName))
            return false;
        return true;
    }

    private static SmartPhoto createResIdInstance(int res)
    {
        SmartPhoto smartPhoto = new SmartPhoto();
        smartPhoto.inAppDrawableResId = res;
        smartPhoto.customPhotoFileName = null;
        return smartPhoto;
    }

    private static SmartPhoto createCustomPhotoFileInstance(String customPhotoFileName)
    {
        SmartPhoto smartPhoto = new SmartPhoto();
        smartPhoto.inAppDrawableResId = 0;
        smartPhoto.customPhotoFileName = customPhotoFileName;
        return smartPhoto;
    }

    private static SmartPhoto createEmptyInstance()
    {
        SmartPhoto smartPhoto = new SmartPhoto();
        smartPhoto.inAppDrawableResId = 0;
        smartPhoto.customPhotoFileName = null;
        return smartPhoto;
    }

    public static SmartPhoto createInstanceForSmartItem(String resCustomPhoto, String productId)
    {
        // A stored photo string takes precedence over the product. For example, CustomPhotos/IMG_x
        // becomes a custom instance named IMG_x, while any other string is looked up as a drawable
        // name and gives id 0 if no such drawable exists.
        if (resCustomPhoto != null)
        {
            try
            {
                Context appContext = GarmevioApp.getAppContext();
                if (appContext != null)
                {
                    Resources resources = appContext.getResources();
                    if (resources != null)
                        if (resCustomPhoto.startsWith("CustomPhotos/"))
                            return createCustomPhotoFileInstance(resCustomPhoto.substring(resCustomPhoto.lastIndexOf("/") + 1));
                        else
                            return createResIdInstance(resources.getIdentifier(resCustomPhoto, "drawable", appContext.getPackageName()));
                    // Reached when resources are unavailable; a missing context or any exception
                    // also yields an empty instance.
                    return createEmptyInstance();
                } else return createEmptyInstance();
            } catch (Exception e)
            {
                return createEmptyInstance();
            }
        } else if (productId != null)
        {
            // With no stored string, the product's photo is returned, and an unknown product id
            // gives an empty instance.
            Product product = ProductManager.findProductByID(productId);
            return product != null ? product.getPhoto() : createEmptyInstance();
        } else
            return createEmptyInstance();
    }

    public static SmartPhoto createInstanceForProduct(String photoResName)
    {
        Context appContext = GarmevioApp.getAppContext();
        try
        {
            // A null context throws here and is caught, giving an empty instance; an unknown name
            // gives id 0, which setImageAsync treats as no drawable.
            return createResIdInstance(appContext.getResources().getIdentifier(photoResName, "drawable", appContext.getPackageName()));
        } catch (Exception e)
        {
            return createEmptyInstance();
        }
    }

    public void setImageAsync(ImageView imageView, SmartPhotoSize whichSize)
    {
        // The resource id is checked first, so it takes precedence; when neither is set, the
        // default icon is shown.
        if (inAppDrawableResId != 0)
            imageView.setImageResource(inAppDrawableResId);
        else if (customPhotoFileName != null)
            new PhotoManager.LoadAndSetImageAsyncTask(imageView, customPhotoFileName, whichSize).execute();
        else
            imageView.setImageResource(SmartItemTools.getDefaultIcon());
    }

    public String getCustomPhotoFileName()
    {
        return customPhotoFileName;
    }

    public boolean isCustomPhoto()
    {
        // An empty file name counts as no custom photo, whereas setImageAsync treats any non-null
        // name as a file to load.
        return customPhotoFileName != null && customPhotoFileName.length() > 0;
    }

    public enum SmartPhotoSize
    {
        ICON,
        FULL;

        public int getPx()
        {
            // Edge length in pixels of the square image stored for each size, also used as the
            // file name postfix.
            switch (this)
            {
                case ICON:
                    return 188;
                case FULL:
                    return 500;
                default:
                    return 100;
            }
        }

        public static List<SmartPhotoSize> getAll()
        {
            List<SmartPhotoSize> sizeList = new ArrayList<>();
            sizeList.add(ICON);
            sizeList.add(FULL);
            return sizeList;
        }
    }
}
