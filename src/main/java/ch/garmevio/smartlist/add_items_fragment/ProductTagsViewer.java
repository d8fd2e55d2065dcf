/*
 * Scrollable panel of tag buttons laid out in a wrapping flexbox, one button per tag the app
 * settings allow. Each button forwards clicks and long clicks to optional listeners. The buttons
 * are built once, in init during construction, so the set of tags shown is fixed when the view is
 * created. Each button stores its ProductTag under a view-tag key, which lets the shared click
 * handlers find the tag without keeping a separate map.
 */
package ch.garmevio.smartlist.add_items_fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_tags.ProductTag;
import ch.garmevio.smartlist.data_tags.ProductTagManager;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

public class ProductTagsViewer extends ScrollView {

    public interface TagClickListener {
        // Called when a tag is clicked
        void onTagClicked(ProductTag tag);
    }

    public interface TagLongClickListener {
        // Called when a tag is long-clicked
        void onTagLongClicked(ProductTag tag);
    }


    /**
     * The single child of this ScrollView; every tag button is added to it.
     */
    private FlexboxLayout   mFlexBox;
    private TagClickListener mTagClickedListener;
    private TagLongClickListener mTagLongClickedListener;


    public ProductTagsViewer(Context context) {
        super(context);
        init(context);
    }

    public ProductTagsViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public void setOnTagClickedListener(TagClickListener listener) {
        mTagClickedListener = listener;
    }

    public void setOnTagLongClickedListener(TagLongClickListener listener) {
        mTagLongClickedListener = listener;
    }


    /**
     * Both constructors call this, so the panel is filled the moment it is created, whether from
     * code or from a layout.
     */
    private void init(Context context) {
        mFlexBox = new FlexboxLayout(context);
        mFlexBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // FlexWrap.WRAP moves buttons onto new rows when the width runs out.
        mFlexBox.setFlexWrap(FlexWrap.WRAP);
        addView(mFlexBox);

        // A 5 dp margin around each button and 10 dp of side padding inside it, converted to
        // pixels with Tools.dpToPx.
        int pxBetweenEdgeofButtonAndSurroundings    = (int) Tools.dpToPx(context, 5);
        int pxBetweenButtonAndText                  = (int) Tools.dpToPx(context, 10);

        // One layout-params object is shared by every button, so all buttons get the same margins.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(pxBetweenEdgeofButtonAndSurroundings, pxBetweenEdgeofButtonAndSurroundings, pxBetweenEdgeofButtonAndSurroundings, pxBetweenEdgeofButtonAndSurroundings);

        for (ProductTag productTag : ProductTagManager.getAll()) {
            // Tags that the app settings do not allow get no button at all.
            if (ProductTagManager.isVisualTagAllowed_by_AppSettings(productTag, context)) {
                // Create a tag button
                Button button = new Button(context);
                button.setLayoutParams(param);

                button.setText(productTag.getName(context));
                button.setTextSize(12);

                // The tag object is keyed by a resource ID; both click handlers read it back with
                // the same key.
                button.setTag(R.id.TAG_KEY_PRODUCT_TAG_OBJECT, productTag);

                button.setOnClickListener(mButtonClickListener);
                button.setOnLongClickListener(mButtonLongClickListener);

                // API level 21 and above get one background drawable, and older versions a
                // separate one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.setBackgroundResource(R.drawable.tag_button);
                } else {
                    button.setBackgroundResource(R.drawable.tag_button_api_less_than_21);
                }

                // Padding is horizontal only, leaving the height to the background and text size.
                button.setPadding(pxBetweenButtonAndText, 0, pxBetweenButtonAndText, 0);
                button.setTextColor(Color.DKGRAY);

                // Add a button to tags panel
                mFlexBox.addView(button);
            }
        }
    }


    // Tag has been clicked, report to the listener
    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast relies on init having stored a ProductTag under this key on every button.
            ProductTag productTag = (ProductTag) v.getTag(R.id.TAG_KEY_PRODUCT_TAG_OBJECT);
            // With no listener set, a click is ignored.
            if (mTagClickedListener != null)
                mTagClickedListener.onTagClicked(productTag);
        }
    };


    // Tag has been long-tapped, report to the listener
    private View.OnLongClickListener mButtonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ProductTag productTag = (ProductTag) v.getTag(R.id.TAG_KEY_PRODUCT_TAG_OBJECT);
            if (mTagLongClickedListener != null)
                mTagLongClickedListener.onTagLongClicked(productTag);

            // Returning true consumes the long click even when no listener is set.
            return true;
        }
    };

}
