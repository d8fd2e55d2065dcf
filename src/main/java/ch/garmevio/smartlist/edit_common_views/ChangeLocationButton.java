/*
 * Compound view that shows where an item or list currently lives and offers move, copy and
 * quick-save buttons. setItem stores the item and starts a background load of its full container
 * path. When that finishes, onPathArrived stores the path and shows it. The move and copy menus
 * depend on that stored path and do nothing until it is set. setModifiedState switches the view
 * between normal use and an "unsaved changes" state whose save button calls back to the caller.
 */
package ch.garmevio.smartlist.edit_common_views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription.FullPath;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.moving_items_fragment.MovingItemsOperationsManager;
import ch.garmevio.smartlist.moving_items_fragment.operations.ItemLocationOperation;
import ch.garmevio.smartlist.smart_menus.SmartMenuAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChangeLocationButton extends LinearLayout {

    private TextView mLabel;
    private TextView mCurrentContainer;
    private ImageButton mMove;
    private ImageButton mCopy;

    private View mSuggestToSave;
    private ImageButton mQuickSave;

    /**
     * The item whose location is shown. LoadPath_AsyncTask compares against it to ignore stale
     * results.
     */
    private SmartItem mSmartItem;
    /**
     * Null until a load succeeds. It is also reset to null for a null item or a failed load, which
     * turns the menus off.
     */
    private FullPath mPath;

    /**
     * Held weakly so the view does not keep the activity alive. It is only replaced when setItem
     * receives a non-null activity.
     */
    private WeakReference<FragmentActivity> fragmentActivityWeak;
    private WeakReference<OnClickListener> mOnSaveClickListener_Weak;

    public ChangeLocationButton(Context context) {
        super(context);
        initView(context);
    }

    public ChangeLocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChangeLocationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors: inflates the layout into this view, caches the child views
     * and wires their click listeners.
     */
    private void initView(Context context) {
        inflate(context, R.layout.change_location_button, this);

        mLabel = (TextView) findViewById(R.id.mLabel);
        mCurrentContainer = (TextView) findViewById(R.id.mCurrentContainer);
        mMove = (ImageButton) findViewById(R.id.mMove);
        mCopy = (ImageButton) findViewById(R.id.mCopy);
        mSuggestToSave = findViewById(R.id.mSuggestToSave);
        mQuickSave = (ImageButton) findViewById(R.id.mQuickSave);

        setClickable(true);
        setEnabled(true);

        mMove.setOnClickListener(mMoveClick);
        mCopy.setOnClickListener(mCopyClick);
        mQuickSave.setOnClickListener(mQuickSaveClick);
    }

    //setItem triggers data loading
    public void setItem(FragmentActivity fragmentActivity, SmartItem newItem) {
        // A null activity keeps the previously stored reference rather than clearing it.
        if (fragmentActivity!=null)
            fragmentActivityWeak = new WeakReference<>(fragmentActivity);

        mSmartItem = newItem;

        if (mSmartItem!=null) {
            // The label text depends on whether the item is itself a list.
            mLabel.setText(mSmartItem.isList()?R.string.change_location_button_list_location:R.string.change_location_button_item_location);
            new LoadPath_AsyncTask(this, mSmartItem).execute();
        } else {
            // With no item there is nothing to load, so the view goes straight to the "error" text
            // and a null path.
            onPathArrived(null);
        }
    }

    /**
     * A null path shows the literal "error" and clears mPath, so the move and copy buttons stop
     * opening menus.
     */
    private void onPathArrived(FullPath newPath) {
        mCurrentContainer.setText(newPath != null ? newPath.formatForChangeLocationButtonView() : "error" );

        mPath = newPath;
    }

    private View.OnClickListener mMoveClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showMenu(MovingItemsOperationsManager.MenuType.MENU_MOVE);
        }
    };

    private View.OnClickListener mCopyClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showMenu(MovingItemsOperationsManager.MenuType.MENU_COPY);
        }
    };

    private void showMenu(MovingItemsOperationsManager.MenuType type) {
        // path not loaded yet or failed to load
        if (mPath == null)
            return;

        // The path provides the root tab and the direct parent container.
        // MovingItemsOperationsManager uses both to decide which move or copy targets apply.
        final SmartTab tab = mPath.getRootTab();
        final SmartContainer container = mPath.getDirectContainer();
        final List<ItemLocationOperation> menus = MovingItemsOperationsManager.getAvailable(fragmentActivityWeak.get(),
                mSmartItem, tab, container, type);

        // Creation of the AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Adapter of the dialog
        builder.setAdapter(new SmartMenuAdapter(getContext(), menus), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The adapter was built from the same menus list, so the clicked position indexes
                // straight into it.
                menus.get(which).execute();
            }
        });
        builder.show();
    }

    /**
     * While the item has unsaved edits, move and copy are disabled and drawn at 30% opacity, and
     * the save prompt is shown.
     */
    public void setModifiedState(boolean modifiedState, OnClickListener saveClickListener) {
        mMove.setEnabled(!modifiedState);
        mCopy.setEnabled(!modifiedState);
        mCurrentContainer.setAlpha(modifiedState?0.3f:1f);
        mMove.setAlpha(modifiedState?0.3f:1f);
        mCopy.setAlpha(modifiedState?0.3f:1f);
        mSuggestToSave.setVisibility(modifiedState?VISIBLE:GONE);

        // Only a weak reference is kept, so the caller must hold the listener strongly elsewhere,
        // or quick save silently does nothing.
        mOnSaveClickListener_Weak = new WeakReference<>(saveClickListener);
    }

    private View.OnClickListener mQuickSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Null until setModifiedState has been called.
            if (mOnSaveClickListener_Weak!=null) {
                OnClickListener onSaveClickListener = mOnSaveClickListener_Weak.get();
                if (onSaveClickListener!=null)
                    onSaveClickListener.onClick(ChangeLocationButton.this);
            }
        }
    };

    // Async task loading path for item, path needed to get next Tab, container etc to build menu
    static private class LoadPath_AsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Weak so a running load does not keep a detached view in memory.
         */
        WeakReference<ChangeLocationButton> weakView;
        private SmartItem loadItem;
        private FullPath resultPath;

        LoadPath_AsyncTask(ChangeLocationButton originalView, SmartItem asyncSmartItem) {
            weakView = new WeakReference<>(originalView);
            loadItem = asyncSmartItem;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread because building the full path may hit the database.
            resultPath = loadItem.getContainerAsDescription().getFullPath();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Several loads may run at once if setItem is called repeatedly; only the path of the
            // item still set is taken.
            ChangeLocationButton changeLocationButton = weakView.get();
            // Identity check: if setItem was called again with another item, this older result is
            // dropped.
            if (changeLocationButton != null && changeLocationButton.mSmartItem == loadItem) {
                changeLocationButton.onPathArrived(resultPath);
            }
        }
    }


}
