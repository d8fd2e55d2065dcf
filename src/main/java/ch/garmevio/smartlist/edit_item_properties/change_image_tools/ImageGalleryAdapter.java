/*
 * Array adapter that shows products as gallery tiles with a round icon and a name split over two
 * lines. The icon is loaded asynchronously at icon size through the product's SmartPhoto.
 */
package ch.garmevio.smartlist.edit_item_properties.change_image_tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_products.Product;
import ch.garmevio.smartlist.photos.SmartPhoto;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ImageGalleryAdapter extends ArrayAdapter<Product> {

    ImageGalleryAdapter(Context context, int resource, List<Product> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled views are reused as they are, so every field is set again below for each
        // position.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_image_gallery, null);
        }

        CircleImageView imageView = (CircleImageView) convertView.findViewById(R.id.mItemIcon);
        ImageView background = (ImageView) convertView.findViewById(R.id.mBackgroundTileImage);
        TextView name1 = (TextView) convertView.findViewById(R.id.mName1);
        TextView name2 = (TextView) convertView.findViewById(R.id.mName2);

        Product tile = getItem(position);

        // Reset on every bind, because a recycled view may come from another position.
        background.setBackgroundResource(R.drawable.gallery_item_background_normal);

        if (tile != null) {
            SmartPhoto photo = tile.getPhoto();
            // The load is asynchronous, so the image can appear after the tile is already on
            // screen.
            photo.setImageAsync(imageView, SmartPhoto.SmartPhotoSize.ICON);

            // Indexes 0 and 1 are read, so the returned array needs at least two entries.
            String[] twoNames = tile.getNameAsArray2();
            name1.setText(twoNames[0]);
            name2.setText(twoNames[1]);
        }

        return convertView;
    }
}
