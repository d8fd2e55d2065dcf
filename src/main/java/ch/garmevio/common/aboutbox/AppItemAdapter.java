package ch.garmevio.common.aboutbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garmevio.common.R;
import ch.garmevio.common.imageloader.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for the more apps list, with a header row on top.
 */

public class AppItemAdapter extends ArrayAdapter<AppItem>
{

    // Image urls
    private final String[] appIconsServer =
            {
                    "icon-cutehoroscope-color-2x.png",
                    "icon-ledflash-color-2x.png",
                    "icon-battery-color-2x.png",
                    "icon-safesleep-color-2x.png",
                    "icon-bestrestaurants-color-2x.png",
            };

    // local images
    private final int[] appIconsLocal =
            {
                    R.drawable.appicons_horoscope,
                    R.drawable.appicons_ledflash,
                    R.drawable.appicons_battery,
                    R.drawable.appicons_safesleep,
                    R.drawable.appicons_best_restaurants
            };

    // Setup variables
    private Context mContext;
    /**
     * A separate copy of the items. getItem and getView read from it, not from the list held by
     * ArrayAdapter.
     */
    private List<AppItem> mData;
    private int mResource;
    private LayoutInflater mInflater;
    private int mHeaderResource;
    private String mHeaderText;

    /**
     * Holds a row's child views. It is set as a tag but not read back, because rows are not
     * recycled.
     */
    public static class ViewHolder
    {
        public ImageView mImage;
        public TextView mName;
        public TextView mDescription;
    }

    /**
     * Intitialize adapter
     *
     * @param context
     * @param appItems
     */
    AppItemAdapter(Context context, List<AppItem> appItems, String headerText)
    {
        // The superclass count is the number of items, and getCount adds one for the header.
        super(context, R.layout.about_box_moreapps_item, R.id.mName, appItems);

        // Setup variables
        mContext = context;
        mData = new ArrayList<>(appItems);
        mResource = R.layout.about_box_moreapps_item;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Header
        mHeaderResource = R.layout.about_box_moreapps_header;
        mHeaderText = headerText;

    }

    /**
     * Get view for this position. The first position is the header.
     *
     * @return view for this position
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // Variables
        View view = null;

        // Check if we are setupping header
        if (position == 0)
        {
            // Load view about box header item
            view = mInflater.inflate(mHeaderResource, null);

            // Setup header text
            TextView moreAppsTextView = (TextView) view.findViewById(R.id.mMoreAppsText);
            // The header text may be null when the data had fewer than 2 lines. setText then shows
            // an empty view.
            moreAppsTextView.setText(mHeaderText);
        } else
        {

            // create ViewHolder and getter controls
            view = mInflater.inflate(mResource, null); // Not recycled yet
            // A new view is inflated for every row and convertView is ignored, so header and item
            // rows never get mixed up.
            ViewHolder wrapper = new ViewHolder();
            wrapper.mImage = (ImageView) view.findViewById(R.id.mImage);
            wrapper.mName = (TextView) view.findViewById(R.id.mName);
            wrapper.mDescription = (TextView) view.findViewById(R.id.mDescription);
            view.setTag(wrapper);

            // Add content to controls
            String imageName = mData.get(itemPosToDataPos(position)).image;

            // High resounction images
            // if the image doesn't have the flag -2x in the name, include it before
            // the extension.
            if (!imageName.contains("-2x")) imageName = imageName.replace(".png", "-2x.png");

            // Try to get background from local resources, otherwise it downloads it
            int img = getAppIconLocal(imageName);
            // 0 means no bundled icon was found, and the icon is then fetched from the server.
            if (img > 0)
            { // If it exists locally
                wrapper.mImage.setImageResource(img);
            } else
            {
                // Download image from server
                String imageUrl = AboutBox_MoreAppsFragment.APP_ICON_WEB_FOLDER + imageName;
                // The URL is the web folder plus the image name after the "-2x" rewrite, for
                // example "APP_ICON_WEB_FOLDER/ok-2x.png".
                ImageLoaderManager.getInstance(mContext).load(wrapper.mImage, imageUrl);
            }

            // Add rest of texts
            wrapper.mName.setText(mData.get(itemPosToDataPos(position)).name);
            // Each lookup subtracts one for the header. Position 1 maps to mData index 0.
            wrapper.mDescription.setText(mData.get(itemPosToDataPos(position)).description);
        }

        // return completed view to render on screen
        return view;
    }

    /**
     * Reports one more row than there are items, to make room for the header at position 0.
     */
    @Override
    public int getCount()
    {
        // Add one position for the header
        return super.getCount() + 1;
    }

    /**
     * Only app items are enabled, the header is not.
     *
     * @return true if the position maps to an app item
     */
    @Override
    public boolean isEnabled(int position)
    {
        // Position 0 maps to -1, so the header cannot be clicked.
        return itemPosToDataPos(position) >= 0 && itemPosToDataPos(position) < mData.size();
    }

    @Override
    public AppItem getItem(int position)
    {
        // Position 0 would map to index -1 and throw. It is only called for enabled positions.
        return mData.get(itemPosToDataPos(position));
    }

    /**
     * Return the number id fot he given image name.
     *
     * @param imageName what we need to get
     * @return image resource id
     */
    private int getAppIconLocal(String imageName)
    {
        // The two arrays are matched by index. The break guards against the server list being
        // longer than the local list.
        for (int i = 0; i < appIconsServer.length; i++)
        {
            if (i >= appIconsLocal.length) break;
            if (appIconsServer[i].equals(imageName)) return appIconsLocal[i];
        }
        return 0;
    }

    /**
     * Take the list posotion and return the data position.
     *
     * @param position to be converted
     * @return data position
     */
    private int itemPosToDataPos(int position)
    {
        // Rmove one position because of the list's header
        return position - 1;
    }
}
