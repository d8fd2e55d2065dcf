/*
 * Shows one date as a header with day number, month name, weekday text and a relative description,
 * above a MultiListViewer that holds that date's lists. init inflates the layout, looks up every
 * widget and then starts expanded. openDate fills the header, hands the date to the inner viewer
 * and attaches the expand and collapse handlers. setExpanded switches which parts are visible,
 * relabels the show-hidden button with an item count and notifies the change listener.
 */
package ch.garmevio.smartlist.list_viewers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartDate;

import java.util.Calendar;
import java.util.Locale;

public class OneDateViewer extends BasicViewer implements ViewerOfContainer {

    private ImageButton mExpand;
    private ImageButton mCollapse;
    /**
     * Stays false whenever mAllowExpansion is false, whatever setExpanded is asked for.
     */
    private boolean isDateExpanded;
    private boolean mAllowExpansion = true;
    private TextView mDayOfWeek;
    private TextView mDayDescription;
    private TextView mMonth;
    private TextView mDayOfMonth;
    private MultiListViewer mMultiListViewer;
    private SmartDate loadedDate;
    private Button mShowHiddenItems;

    public OneDateViewer(Context context) {
        super(context);
        init();
    }

    public OneDateViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(
                R.layout.one_date_viewer, null);
        addView(layout);
        mDayOfMonth = (TextView) layout.findViewById(R.id.mDayOfMonth);
        mMonth = (TextView) layout.findViewById(R.id.mMonth);
        mDayDescription = (TextView) layout.findViewById(R.id.mDayDescription);
        mDayOfWeek = (TextView) layout.findViewById(R.id.mDayOfWeek);
        mExpand = (ImageButton) layout.findViewById(R.id.mExpand);
        mCollapse = (ImageButton) layout.findViewById(R.id.mCollapse);
        mMultiListViewer = (MultiListViewer) layout
                .findViewById(R.id.mMultiListViewer);
        mShowHiddenItems = (Button) layout.findViewById(R.id.mShowHiddenItems);

        // Must come after every lookup above, because setExpanded changes the visibility of all
        // these widgets.
        setExpanded(true); // to adjust visibility attributes of its widgets
    }

    public void openDate(SmartDate date) {
        loadedDate = date;
        Calendar mCalendar = date.getAsCalendar();
        // If the date yields no calendar, the header keeps its earlier text, but the inner viewer
        // below still opens the date.
        if (mCalendar != null) {
            mDayOfMonth.setText(String.format(Locale.getDefault(), "%d",
                    mCalendar.get(Calendar.DAY_OF_MONTH)));
            mMonth.setText(mCalendar.getDisplayName(Calendar.MONTH,
                    Calendar.LONG, Locale.getDefault()));
            mDayOfWeek.setText(date.formatDateInTwoLines_2());
            mDayDescription.setText(date.getRelativeDescription(getContext()));
        }
        mMultiListViewer.openDate(date);
        // The expand handler is attached only here, so before the first openDate, clicks forwarded
        // from mShowHiddenItems reach no setExpanded call.
        mExpand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(true);
            }
        });
        mCollapse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(false);
            }
        });
    }

    public void setExpanded(boolean expanded) {
        isDateExpanded = expanded && mAllowExpansion;
        boolean collapse = !isDateExpanded;

        mMultiListViewer.setVisibility(isDateExpanded ? VISIBLE : GONE);
        // The repeated mAllowExpansion test makes no difference here, since isDateExpanded already
        // includes it.
        mCollapse.setVisibility(isDateExpanded && mAllowExpansion ? VISIBLE
                : GONE);
        // With expansion disallowed, both toggle buttons are hidden and only mShowHiddenItems
        // remains.
        mExpand.setVisibility(collapse && mAllowExpansion ? VISIBLE : GONE);
        mShowHiddenItems.setVisibility(collapse ? VISIBLE : GONE);
        // The format string takes the current item count, so with 3 items it is filled in with 3.
        mShowHiddenItems.setText(
                String.format(
                        Locale.getDefault(),
                        getContext().getString(R.string.show_collapsed_items),
                        getAllItems().size() // quantity of hidden items
                ));
        mShowHiddenItems.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the expand button's click handler, so this behaves the same as
                // tapping expand.
                mExpand.performClick();
            }
        });

        notifyOnChangeListener();
    }

    @Override
    public SmartContainer getLoadedContainer() {
        // Null until openDate has been called.
        return loadedDate;
    }

    @Override
    public boolean isExpanded() {
        return isDateExpanded;
    }
}
