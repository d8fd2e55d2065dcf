/*
 * An ArrayAdapter that draws list items as tiles, in either a square grid layout or a long row
 * layout chosen from settings on each getView call. The adapter keeps its own copy of the items.
 * When the add element is enabled, getCount reports one slot past the end of that copy. getItem
 * returns null for that slot, and getView draws it as the "add items" placeholder tile. Each
 * tile's look comes from the item's impossible and done states and from multi-select info fetched
 * by item id from a weakly held provider. updateOneDataItem and dragAndDrop edit the private copy
 * and then call notifyDataSetChanged so the view redraws.
 */
package ch.garmevio.smartlist.data_room;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.list_viewers.tools.MultiSelectInfo;
import ch.garmevio.smartlist.list_viewers.tools.MultiSelectionProvider;
import ch.garmevio.smartlist.photos.SmartPhoto;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SmartItemGridAdapter extends ArrayAdapter<SmartItem> {

    private Context mContext;
    /**
     * Private copy of the items; getItem, getCount, the mutators and the query methods all read
     * this list, not the one passed to the superclass.
     */
    private List<SmartItem> mItems;
    /**
     * When true, getCount counts one extra position; getItem returns null there and getView
     * renders it as the add-items placeholder.
     */
    private boolean mShowAddMoreElement = true;
    /**
     * Held weakly so the adapter does not keep the provider from being collected; when get()
     * returns null, tiles are drawn as if nothing were selected.
     */
    private WeakReference<MultiSelectionProvider> mMultiSelectionProvider_Weak;

    // color matrixes that are used for images
    private ColorMatrixColorFilter monochromeColorFilter;  // to use for impossible items
    private ColorMatrixColorFilter completedColorFilter;  // to use for completed (done) items

    public SmartItemGridAdapter(Context context, int textViewResourceId, List<SmartItem> items, MultiSelectionProvider msProvider) {
        super(context, textViewResourceId, items);
        mContext = context;
        // Copied so that reordering and replacing items here leaves the caller's list untouched.
        mItems = new ArrayList<>(items);
        mMultiSelectionProvider_Weak = new WeakReference<>(msProvider);

        // color matrix (monochrome) to use for impossible items
        // greyscale color matrix
        ColorMatrix colorMatrixIrreversible = new ColorMatrix();
        // Saturation 0 strips all colour, turning the icon greyscale.
        colorMatrixIrreversible.setSaturation(0);
        monochromeColorFilter = new ColorMatrixColorFilter(colorMatrixIrreversible);

        // Completed items
        float saturation = 0.3f;  // how much of the colour is kept
        ColorMatrix colorMatrixMostly = new ColorMatrix();
        // A saturation of 0.3 keeps a faded trace of the colour, so done items stay recognisable
        // but muted.
        colorMatrixMostly.setSaturation(saturation);
        completedColorFilter = new ColorMatrixColorFilter(colorMatrixMostly);
    }




    @Override
    public View getView(int position, View oldViewRecycled, ViewGroup parent) {


        // create view if not yet created
        View v;
        // The mode is read on every call, so changing it in settings takes effect on the next
        // redraw; recycled views from the other mode are rejected just below.
        boolean isSquareVersion = SmartListSettingsActivity.getListViewMode(getContext()) == SmartListSettingsActivity.ListViewMode.GRID;

        // not recycled or does not fit to the current view mode (square-long)
        if (oldViewRecycled == null  ||  (isSquareVersion ? oldViewRecycled.findViewById(R.id.isSquareVersion) == null : oldViewRecycled.findViewById(R.id.isLongVersion) == null)  ) {
            if (isSquareVersion) {
                v = View.inflate(mContext, R.layout.smart_item_square, null);
            } else {
                v = View.inflate(mContext, R.layout.smart_item_long, null);
            }
        } else {
            v = oldViewRecycled;
        }


        // take references from the view
        ImageView ivBackground = v.findViewById(R.id.mBackgroundTileImage);
        CircleImageView ivItemIcon = v.findViewById(R.id.mItemIcon);
        ImageView ivState = v.findViewById(R.id.mStateIcon);
        ImageView ivMultiSelectAction = v.findViewById(R.id.mMultiSelectAction);
        TextView tvMultiSelectBigText = v.findViewById(R.id.mMultiSelectBigText);
        ImageView ivComment = v.findViewById(R.id.mHasComment);
        // tvComment and tvQuantitySign are null-checked further down, so a layout may omit these
        // views.
        TextView tvComment = v.findViewById(R.id.mCommentText);
        TextView tvName1 = v.findViewById(R.id.mName1);
        TextView tvName2 = v.findViewById(R.id.mName2);
        TextView tvPlaceholderAdd = v.findViewById(R.id.mAddMoreText);
        TextView tvQuantityCount = v.findViewById(R.id.mQuantityCount);
        TextView tvQuantitySign = v.findViewById(R.id.mQuantityMultiplicationSign);
        TextView tvQuantityDouble = v.findViewById(R.id.mQuantityDouble);

        // taking data object from the array
        SmartItem item = getItem(position);

        // FILL CONTENT

        // Item ICON
        if (item != null) {
            item.getPhoto().setImageAsync(ivItemIcon, SmartPhoto.SmartPhotoSize.ICON);
        } else {
            ivItemIcon.setImageResource(R.drawable.add_items);
        }

        // get a few properties
        int itemID = item != null ? item.getId() : 0;
        boolean isImpossible = item != null && item.isImpossible();
        // Impossible takes precedence: an item that is both done and impossible is treated only as
        // impossible.
        boolean completed = item != null && item.isDone() && !isImpossible;
        boolean hasComment = item != null && item.hasComment();
        String quantityInt = item != null ? item.getIntCountAsText() : null;
        String quantityFloat = item != null ? item.getDoubleQuantityForGrid() : null;

        // get info about selected item
        MultiSelectInfo msInfo = null;
        MultiSelectionProvider msProvider = mMultiSelectionProvider_Weak != null ? mMultiSelectionProvider_Weak.get() : null;
        if (msProvider != null)
            msInfo = msProvider.getItemMultiSelectInfo(itemID);

        // determine work states
        boolean dimAsCompleted = completed && msInfo==null;


        // hide or apply some modifications
        if (isImpossible) {
            ivItemIcon.setColorFilter(monochromeColorFilter);
            ivItemIcon.setAlpha(1f);
        } else if (dimAsCompleted) {   // done items
            ivItemIcon.setColorFilter(completedColorFilter);
            ivItemIcon.setAlpha(0.5f);
        } else {
            ivItemIcon.setColorFilter(null);
            ivItemIcon.setAlpha(1f);
        }

        // In every multi-select mode except SCHEDULE, the item icon is hidden so the action icon
        // and big text can take its place.
        ivItemIcon.setVisibility(msInfo != null  &&  msInfo.mode!=MultiSelectInfo.MultiSelectMode.SCHEDULE  ? View.GONE : View.VISIBLE);
        ivMultiSelectAction.setVisibility(msInfo != null  ? View.VISIBLE : View.GONE);
        tvMultiSelectBigText.setVisibility(msInfo != null  ? View.VISIBLE : View.GONE);


        // Selected Items? show appropriate icon in a corner (papelera > copy > move)
        if (msInfo != null  &&  msInfo.mode!=null)
            switch (msInfo.mode) {
                case COPY:
                    ivMultiSelectAction.setImageResource(R.drawable.smart_item_action_copy);
                    tvMultiSelectBigText.setText(null);
                    break;
                case MOVE:
                    ivMultiSelectAction.setImageResource(R.drawable.smart_item_action_move);
                    tvMultiSelectBigText.setText(null);
                    break;
                case DELETE:
                    ivMultiSelectAction.setImageResource(R.drawable.smart_item_action_delete);
                    tvMultiSelectBigText.setText(null);
                    break;
                case CHANGE_ORDER:
                    ivMultiSelectAction.setImageDrawable(null);
                    // changeOrderPosition is zero-based and shown one-based: position 0 displays
                    // "1".
                    tvMultiSelectBigText.setText( String.format(Locale.getDefault(), "%d", (msInfo.changeOrderPosition+1)) );
                    break;
                case SEND_OUT:  // used for send out
                    ivMultiSelectAction.setImageResource(R.drawable.list_menu_icon_send);
                    tvMultiSelectBigText.setText(null);
                    break;
                case SCHEDULE:  // used for schedule
                    ivMultiSelectAction.setImageResource(R.drawable.smart_item_state_completed);
                    tvMultiSelectBigText.setText(null);
                    ivMultiSelectAction.setImageResource(R.drawable.list_menu_icon_send);
                    tvMultiSelectBigText.setText(null);
                    break;
                default:
                    // not used for items
                    break;
            }


        // BACKGROUND
        if (item == null)
            ivBackground.setBackgroundResource(isSquareVersion ? R.drawable.smart_item_add_items_square : R.drawable.smart_item_add_items_long);
        else if (msInfo!=null) {
            if (msInfo.mode == MultiSelectInfo.MultiSelectMode.SCHEDULE) {
                ivBackground.setBackgroundResource(isSquareVersion ? R.drawable.smart_item_background_schedule_square : R.drawable.smart_item_background_schedule_long);
                tvQuantityCount.setBackgroundResource(R.drawable.smart_item_corner_schedule);
            } else {
                ivBackground.setBackgroundResource(isSquareVersion ? R.drawable.smart_item_background_selected_square : R.drawable.smart_item_background_selected_long);
                tvQuantityCount.setBackgroundResource(R.drawable.smart_item_corner_selected);
            }
        }
        else if ( isImpossible )   {
            ivBackground.setBackgroundResource(isSquareVersion ? R.drawable.smart_item_background_impossible_square : R.drawable.smart_item_background_impossible_long);
            tvQuantityCount.setBackgroundResource(R.drawable.smart_item_corner_blocked);
        }
        else if ( completed )  {
            ivBackground.setBackgroundResource(isSquareVersion ? R.drawable.smart_item_background_completed_square : R.drawable.smart_item_background_completed_long);
            tvQuantityCount.setBackgroundResource(R.drawable.smart_item_corner_completed);
        }
        else                   {
            ivBackground.setBackgroundResource(isSquareVersion ? R.drawable.smart_item_add_items_square : R.drawable.smart_item_add_items_long);
            tvQuantityCount.setBackgroundResource(R.drawable.smart_item_corner_normal);
        }


        // The state icon appears only for real items outside multi-select mode.
        if (item != null  &&  msInfo == null) {
            int iconResourceId = item.getStateAsIcon();
            ivState.setVisibility(View.VISIBLE);
            ivState.setImageResource(iconResourceId);
        } else {
            ivState.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the comment icon's space, so the layout does not shift
        // between tiles.
        ivComment.setVisibility(hasComment ? View.VISIBLE : View.INVISIBLE);
        if (tvComment != null) tvComment.setText( hasComment ? item.getComment() : null );

        // NAME TEXT
        if (item != null) {
            // set name
            String[] nameArray2 = item.getNameAsArray2();
            tvName1.setText(nameArray2[0]);
            tvName2.setText(nameArray2[1]);

            // only as many lines as needed is shown
            boolean nameline1_showing = SmartItem.isGoodCustomItemName(nameArray2[0]);
            boolean nameline2_showing = SmartItem.isGoodCustomItemName(nameArray2[1]);
            if (nameline1_showing && nameline2_showing) {
                tvName1.setVisibility(View.VISIBLE);
                tvName1.setLines(1);
                tvName1.setMaxLines(1);
                tvName2.setVisibility(View.VISIBLE);
                tvName2.setLines(1);
                tvName2.setMaxLines(1);
            } else if (nameline1_showing) {
                tvName1.setVisibility(View.VISIBLE);
                tvName1.setLines(2);
                tvName1.setMaxLines(2);
                tvName2.setVisibility(View.GONE);
            } else if (nameline2_showing) {
                tvName1.setVisibility(View.GONE);
                tvName2.setVisibility(View.VISIBLE);
                tvName2.setLines(2);
                tvName2.setMaxLines(2);
            } else {
                tvName1.setVisibility(View.GONE);
                tvName2.setVisibility(View.GONE);
            }
            tvPlaceholderAdd.setVisibility(View.GONE);

        } else {
            tvName1.setVisibility(View.GONE);
            tvName2.setVisibility(View.GONE);
            tvPlaceholderAdd.setVisibility(View.VISIBLE);
        }


        // Corner Quantity (int, sign, float)
        tvQuantityCount.setText(quantityInt);
        // quantityInt is null for the placeholder, so the placeholder never shows a count.
        tvQuantityCount.setVisibility(quantityInt != null  ?  View.VISIBLE : View.GONE);

        tvQuantityDouble.setText(quantityFloat);
        // The text colour follows the same priority as the background: selected, then impossible,
        // then completed or normal.
        if (msInfo != null)
            tvQuantityDouble.setTextColor( getContext().getResources().getColor(R.color.smart_item_corner_selected) );
        else if (isImpossible)
            tvQuantityDouble.setTextColor( getContext().getResources().getColor(R.color.smart_item_corner_impossible) );
        else
            tvQuantityDouble.setTextColor( getContext().getResources().getColor(completed ? R.color.smart_item_corner_completed : R.color.smart_item_corner_normal) );

        if (tvQuantitySign!=null) {
            // The multiplication sign appears only when both the integer count and the decimal
            // quantity exist. It copies the decimal text's colours so the two match.
            boolean visible = quantityInt!=null && quantityFloat!=null;
            if (visible) {
                tvQuantitySign.setTextColor(tvQuantityDouble.getTextColors());
                tvQuantitySign.setVisibility(View.VISIBLE);
            } else
                tvQuantitySign.setVisibility(View.GONE);
        }

        // color of name depending on done or not
        tvName1.setTextColor(dimAsCompleted ? 0xFF888888 : 0xFF444444);
        tvName2.setTextColor(dimAsCompleted ? 0xFF888888 : 0xFF666666);


        // set some tags
        v.setTag(R.id.TAG_KEY_ITEM_ID, itemID);
        v.setTag(R.id.TAG_KEY_ITEM_OBJECT, item);

        return v;
    }


    @Override  // our updated method
    public SmartItem getItem(int position) {
        // An out-of-range position returns null instead of throwing; this is how the extra add
        // slot from getCount maps to the placeholder.
        try {
            return mItems.get(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }


    @Override
    public int getCount() {
        // For example, 5 items with the add element enabled gives 6 positions.
        int count = mItems.size();
        if (mShowAddMoreElement)
            count += 1;
        return count;
    }

    
    /** Updates one item in the array, call this after the array is populated. */
    public void updateOneDataItem(SmartItem item) {
        // Matches by id and replaces only the first match. If no match is found or item is null,
        // nothing changes and no redraw is requested.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) != null  &&  item != null  &&  mItems.get(i).getId() == item.getId()) {
                mItems.set(i, item);
                // Called only when a replacement happened, so the visible grid picks up the new
                // object.
                notifyDataSetChanged();  // must be here
                return;
            }
        }
    }


    /** Adapts items for DragN'Drop feature. */
    public void dragAndDrop(SmartItem item, SmartItem item_to_dock_to) {
        // item_to_dock_to must be in the list. Its index is taken before the removal. For
        // [A,B,C,D], dragging A onto C gives index 2, removal leaves [B,C,D], and insertion yields
        // [B,C,A,D]. Dragging D onto B gives [A,D,B,C].
        int position_new = mItems.indexOf(item_to_dock_to);
        mItems.remove(item);
        mItems.add(position_new, item);
        notifyDataSetChanged();  // must be here
    }


    /** Returns sublist of the complete items. */
    public List<SmartItem> getDoneItems() {
        // Builds a new list on each call, using the isDone field directly; null entries are
        // skipped.
        List<SmartItem> items = new ArrayList<>();
        for (SmartItem item: mItems) {
            if (item != null  &&  item.isDone)
                items.add(item);
        }
        return items;
    }

    /** Returns full list of items for this list. */
    public List<SmartItem> getAllItems() {
        // A fresh list without null entries, so callers can change it without affecting the
        // adapter.
        List<SmartItem> items = new ArrayList<>();
        for (SmartItem item: mItems) {
            if (item != null)
                items.add(item);
        }
        return items;
    }


    // true if ordered by state
    public boolean areItemsSortedByState() {
        // Ranks each item as normal 0, impossible 1 or done 2; done-and-impossible items rank as
        // impossible. The list counts as sorted when the ranks never decrease, that is normal,
        // then impossible, then done.
        ArrayList<Integer> orderedStates = new ArrayList<>(mItems.size());
        for (SmartItem item: mItems) {
            if (item != null) {
                if (item.isImpossible())
                    orderedStates.add(1);
                else if (item.isDone())
                    orderedStates.add(2);
                else
                    orderedStates.add(0);
            }
        }
        // Lists with fewer than two non-null items count as sorted. For ranks [0,2,1], the check
        // fails at i=2 because 2 > 1.
        if (orderedStates.size() >= 2)  // 2 items at least are needed
            for (int i=1; i<orderedStates.size() ; i++) {
                if (orderedStates.get(i-1) > orderedStates.get(i))
                    return false;  // unordered
            }
        return true;  // ordered
    }


    /** Changes property of an extra view (the one saying "add items" ) */
    public void setVisibilityOfAddElement(boolean visible) {
        // Does not call notifyDataSetChanged itself; the new count is reported only the next time
        // getCount is queried.
        mShowAddMoreElement = visible;
    }
}
