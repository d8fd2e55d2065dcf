/*
 * Full-screen dialog for picking a stock product image for one item. launchInstance passes the
 * item id through the fragment arguments, and onCreateView reads it back and fills the grid with
 * every product. Each keystroke in the search box rebuilds the grid from a case-insensitive name
 * filter. Tapping a tile posts an ImageSelectedEvent carrying the item id and the product's photo
 * resource on the default EventBus, then closes the dialog.
 */
package ch.garmevio.smartlist.edit_item_properties.change_image_tools;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_products.Product;
import ch.garmevio.smartlist.data_products.ProductManager;
import ch.garmevio.smartlist.list_viewers.tools.FixedGridView;
import ch.garmevio.smartlist.tools.FullScreenDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImageGalleryFragment extends FullScreenDialogFragment {
    /**
     * Argument key that carries the item id from launchInstance to onCreateView.
     */
    private static final String INPUT_ITEM_ID = "item_id";

    private int mItemId;
    private FixedGridView mImagesGridView;
    private EditText mEditText;

    /**
     * Android recreates fragments through a public no-argument constructor, so any input has to
     * travel in the arguments bundle.
     */
    public ImageGalleryFragment() { }

    public static void launchInstance(FragmentActivity activity, int itemId) {
        ImageGalleryFragment fragment = new ImageGalleryFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(INPUT_ITEM_ID, itemId);
        fragment.setArguments(bundle);

        FragmentManager fmgr = activity.getSupportFragmentManager();
        // The dialog is only shown when a fragment manager is returned.
        if (fmgr!=null)
            fragment.show(fmgr, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //get args
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to 0 when the argument is missing.
            mItemId = args.getInt(INPUT_ITEM_ID, 0);
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_image_gallery, container, false);

        mImagesGridView = (FixedGridView)view.findViewById(R.id.mImagesGridView);
        mImagesGridView.setOnItemClickListener(mItemClick);

        mEditText = (EditText)view.findViewById(R.id.mEditText);
        mEditText.addTextChangedListener(mTextWatcher);

        //setup and load data
        updateSearch(null);

        return view;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Fires on every edit, so each keystroke reloads all products and replaces the
            // adapter.
            updateSearch(editable.toString());
        }
    };

    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The grid only ever receives an ImageGalleryAdapter from updateSearch, so this cast
            // holds.
            ImageGalleryAdapter adapter = (ImageGalleryAdapter)adapterView.getAdapter();
            if (adapter!=null) {
                Product tile = adapter.getItem(i);
                if (tile!=null) {
                    String newPhotoRes = tile.getPhotoResource();
                    // The item id lets subscribers tell which item's image to replace. The dialog
                    // closes only after a tile has been handled.
                    EventBus.getDefault().post(new ImageSelectedEvent(mItemId, newPhotoRes));

                    dismiss();
                }
            }
        }
    };

    /**
     * A null or empty search shows every product. Otherwise a product is kept when its lower-cased
     * name contains the lower-cased search; for example, "CHEESE" matches "Goat cheese". Null
     * products and products with null names are skipped only while filtering.
     */
    private void updateSearch(String search) {
        List<Product> allTiles = ProductManager.getAllProducts(true);

        List<Product> filtered = new ArrayList<>();

        if (search == null || search.length() <= 0) {
            filtered.addAll(allTiles);
        }else{
            for (Product tile : allTiles) {
                if (tile != null && tile.getName() != null) {
                    if (tile.getName().toLowerCase().contains(search.toLowerCase())) {
                        filtered.add(tile);
                    }
                }
            }
        }

        // A new adapter is built on each call instead of updating the existing one.
        ImageGalleryAdapter galleryAdapter = new ImageGalleryAdapter(getContext(), 0, filtered);
        mImagesGridView.setAdapter(galleryAdapter);
    }
}
