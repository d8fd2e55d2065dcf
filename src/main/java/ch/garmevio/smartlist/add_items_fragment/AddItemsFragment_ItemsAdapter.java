/*
 * Backs a list of ItemInListView rows for adding items. Each row shows its check state, a name on
 * up to two lines, and, once added, minus, quantity, plus and options controls. getView stores the
 * row's ItemInListView as the view tag. The shared click listeners walk up to that row view, read
 * the tag and post an operation code to the fragment. The fragment is held weakly; once it is
 * gone, rows are not rebound and clicks do nothing. updateListViewStates switches rows between
 * added and proposal by identity against a checked list.
 */
package ch.garmevio.smartlist.add_items_fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.app.SmartListBaseApp;
import ch.garmevio.smartlist.data_products.Product;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.edit_item_properties.editors.RulesDouble;

import java.lang.ref.WeakReference;
import java.util.List;

public class AddItemsFragment_ItemsAdapter extends BaseAdapter {

	/**
	 * Stored as tags on the minus and plus buttons to tell the click handler whether to change the
	 * count or the double quantity.
	 */
	private static final int EDIT_COUNT = 1;
	private static final int EDIT_DOUBLE = 2;
	private List<ItemInListView> mItems;
	private final Context mContext;
	private WeakReference<AddItemsFragment> fragmentWeak;

	AddItemsFragment_ItemsAdapter(AddItemsFragment fragment, Context context, List<ItemInListView> items) {
		mContext = context;
		fragmentWeak = new WeakReference<AddItemsFragment>(fragment);
		mItems = items;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem is not reached for it.
		return (mItems == null ? 0 : mItems.size());
	}

	@Override
	public final ItemInListView getItem(int i) {
		return mItems.get(i);
	}

	@Override
	public final long getItemId(int i) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row may carry another item's state, so every visibility, text and tag
			// below is set explicitly.
			view = layoutInflater.inflate(R.layout.search_fragment_item, viewGroup, false);
		}
		// odd rows get a faint dark background
		view.setBackgroundColor((i % 2 == 1) ? 0x10000000 : Color.TRANSPARENT);
		AddItemsFragment fragment = fragmentWeak.get();
		ItemInListView currentItem = getItem(i);
		SmartItem smartItem = currentItem.getSmartItem();
		// Without the fragment, the row is returned with only its background set; recycled content
		// and the old tag remain.
		if (fragment == null)
			return view;
		boolean added = currentItem.isAdded();
		// vis shows the added-only controls, and vis_proposal is its inverse for the unchecked
		// icon.
		int vis = added ? View.VISIBLE : View.GONE;
		int vis_proposal = added ? View.GONE : View.VISIBLE;

		View clickableArea = view.findViewById(R.id.mClickableArea);
		ImageView mUnchecked = (ImageView) view.findViewById(R.id.mUnchecked);
		ImageView mChecked = (ImageView) view.findViewById(R.id.mChecked);

		TextView mName1 = (TextView) view.findViewById(R.id.mName1);
		TextView mName2 = (TextView) view.findViewById(R.id.mName2);

		ImageButton mMinus = (ImageButton) view.findViewById(R.id.mMinus);
		TextView mQuantityValue = (TextView) view.findViewById(R.id.mQuantityValue);
		ImageButton mPlus = (ImageButton) view.findViewById(R.id.mPlus);

		ImageButton mOptions = (ImageButton) view.findViewById(R.id.mOptions);

		mUnchecked.setVisibility(vis_proposal);
		mChecked.setVisibility(vis);
		mMinus.setVisibility(vis);
		mQuantityValue.setVisibility(vis);
		mPlus.setVisibility(vis);
		mOptions.setVisibility(vis);

		String[] nameParts;
		nameParts = smartItem.getNameAsArray2();
		// Items with a product id are product-backed and the rest are custom; debug builds set the
		// name typeface to italic for custom items and normal for product-backed ones.
		if (smartItem.getProductId() != null) {
			if (SmartListBaseApp.isDebug()) {
				mName1.setTypeface(null, Typeface.NORMAL);
				mName2.setTypeface(null, Typeface.NORMAL);
			}
		} else {
			if (!added) {
				// A custom item that is not yet added shows a fixed label as its second line.
				nameParts[1] = mContext.getString(R.string.search_item_adapter_new_custom_item);
			}
			if (SmartListBaseApp.isDebug()) {
				mName1.setTypeface(null, Typeface.ITALIC);
				mName2.setTypeface(null, Typeface.ITALIC);
			}
		}

		mName1.setText(nameParts[0]);
		mName2.setText(nameParts[1]);
		// The second line is hidden when it is null or empty.
		int secondTextViewVisible = (nameParts[1] != null && nameParts[1].length() > 0) ? View.VISIBLE : View.GONE;
		mName2.setVisibility(secondTextViewVisible);
		mName1.setTextColor(added ? Color.BLACK : Color.GRAY);
		mName2.setTextColor(added ? Color.DKGRAY : 0xFFAAAAAA);

		clickableArea.setOnClickListener(mClick);
		mMinus.setOnClickListener(mClick);
		mQuantityValue.setOnClickListener(mClick);
		mPlus.setOnClickListener(mClick);
		mOptions.setOnClickListener(mClick);
		clickableArea.setOnLongClickListener(mLongClick);

		if (added) {
			double quantityValueDouble = smartItem.quantityValue;
			String quantityValue;
			quantityValue = smartItem.getDoubleQuantityForGrid();
			boolean doubleQuantityExists = RulesDouble.isNonZero(quantityValueDouble);

			String countText = "" + smartItem.count;
			// With a count of 3 and a non-zero quantity Q, the text is "3 x" above Q. With count 0
			// it is Q alone. With neither, minus and the quantity text are hidden and only plus
			// remains.
			if (smartItem.getCount() > 0) {
				if (doubleQuantityExists)
					mQuantityValue.setText(countText + " x\n" + quantityValue);
				else
					mQuantityValue.setText(countText);
			} else {
				if (doubleQuantityExists)
					mQuantityValue.setText(quantityValue);
				else {
					mMinus.setVisibility(View.GONE);
					mQuantityValue.setVisibility(View.GONE);
				}
			}
			
			Product product = smartItem.getProduct();
			boolean hasDefaultType = (product != null && product.getDefaultUnit() != null);
			// With count 0 and either a quantity or a product default unit, minus and plus edit
			// the double quantity; otherwise they edit the count. For example, count 2 edits the
			// count even when a quantity exists.
			if (smartItem.count == 0 && (doubleQuantityExists || hasDefaultType)) {
				mMinus.setTag(R.id.TAG_SEARCH_ITEM_ADAPTER_WHICH_AMOUNT, EDIT_DOUBLE);
				mPlus.setTag(R.id.TAG_SEARCH_ITEM_ADAPTER_WHICH_AMOUNT, EDIT_DOUBLE);
			} else {
				mMinus.setTag(R.id.TAG_SEARCH_ITEM_ADAPTER_WHICH_AMOUNT, EDIT_COUNT);
				mPlus.setTag(R.id.TAG_SEARCH_ITEM_ADAPTER_WHICH_AMOUNT, EDIT_COUNT);
			}
		}

		// Read back by the click listeners through findItemRow.
		view.setTag(currentItem);
		return view;
	}

	/**
	 * One shared listener for all rows; the id of the tapped view picks the operation. A tap on
	 * the quantity text matches no case and posts nothing.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SmartItem smartItem;
			ItemInListView currentItem = null;
			View parent = findItemRow(view);
			if (parent != null)
				currentItem = (ItemInListView) parent.getTag();

			AddItemsFragment fragment = fragmentWeak.get();
			if ((currentItem != null) && (fragment != null)) {
				smartItem = currentItem.getSmartItem();
				int id = view.getId();
				switch (id) {
				case R.id.mClickableArea: {
					if (currentItem.isAdded())
						fragment.postTemplateOperationMessage(smartItem, AddItemsFragment.REMOVE);
					else
						fragment.postTemplateOperationMessage(smartItem, AddItemsFragment.ADD);
					break;
				}
				case R.id.mMinus: {
					// The tag is set only for added rows, which are the only rows where minus and
					// plus are visible.
					int which = ((Integer) view.getTag(R.id.TAG_SEARCH_ITEM_ADAPTER_WHICH_AMOUNT)).intValue();
					if (which == EDIT_COUNT)
						fragment.postTemplateOperationMessage(smartItem, AddItemsFragment.DEC_COUNT);
					else
						fragment.postTemplateOperationMessage(smartItem, AddItemsFragment.DEC_DOUBLE);
					break;
				}
				case R.id.mPlus: {
					int which = ((Integer) view.getTag(R.id.TAG_SEARCH_ITEM_ADAPTER_WHICH_AMOUNT)).intValue();
					if (which == EDIT_COUNT)
						fragment.postTemplateOperationMessage(smartItem, AddItemsFragment.INC_COUNT);
					else
						fragment.postTemplateOperationMessage(smartItem, AddItemsFragment.INC_DOUBLE);
					break;
				}
				case R.id.mOptions: {
					fragment.postTemplateOperationMessage(smartItem, AddItemsFragment.OPTIONS);
					break;
				}
				}
			}
		}
	};

	/**
	 * Walks up the parents until it reaches the view with id mItemLayout. It returns null when it
	 * reaches a parent that is not a View, such as the window root.
	 */
	private View findItemRow(View view) {
		int id = view.getId();
		if (id == R.id.mItemLayout)
			return view;
		ViewParent parent = view.getParent();
		if (parent instanceof View)
			return findItemRow((View) parent);
		else
			return null;
	}

	private View.OnLongClickListener mLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			ItemInListView currentItem = null;
			View parent = findItemRow(view);
			if (parent != null)
				currentItem = (ItemInListView) parent.getTag();
			AddItemsFragment_MenuTool.longTap_on_ItemInListView(fragmentWeak, currentItem);
			// Returns true even when no item is found, so the long press is always consumed.
			return true;
		}
	};

	/**
	 * Names are concatenated with no separator, and a null name becomes "null"; an empty or null
	 * list gives "".
	 */
	String getContentDescriptor() {
		if (mItems == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (ItemInListView item : mItems) {
			SmartItem smartItem = item.getSmartItem();
			sb.append(smartItem.getName() != null ? smartItem.getName() : "null");
		}
		return sb.toString();
	}

	/**
	 * Needs non-null item and checked lists. Matching uses reference identity, not equals. Every
	 * row is reset, so rows missing from the checked list become proposals.
	 */
	void updateListViewStates(List<SmartItem> checked) {
		for (ItemInListView item : mItems) {
			SmartItem smartItem = item.getSmartItem();
			boolean isChecked = false;
			for (SmartItem check : checked) {
				if (check == smartItem) {
					isChecked = true;
					break;
				}
			}
			if (isChecked)
				item.setAsCheckedLink(smartItem);
			else
				item.setAsUncheckedProposal(smartItem);
		}
	}
}
