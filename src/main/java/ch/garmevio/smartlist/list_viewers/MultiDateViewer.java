/*
 * Lists every planned date that has items, with one OneDateViewer per date. The dates are fetched
 * on a background thread, and each result rebuilds all children from scratch. When there are no
 * dates, it shows an empty-state layout whose buttons start planning for tomorrow, the day after,
 * or a picked date. While attached to a window it listens for storage-modified events on the main
 * thread and reloads when the change is unknown or names a date.
 */
package ch.garmevio.smartlist.list_viewers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.NewStorage_EventBus_ModifiedEvent;
import ch.garmevio.smartlist.list_viewers.tools.HomeAdd_MenuItem;
import ch.garmevio.smartlist.tools.DateTools;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows all the planned dates that have items
 */

public class MultiDateViewer extends BasicViewer {


    /*************************************** Constructors ***************************************/
    public MultiDateViewer(Context context) {
        super(context);
        init();
    }

    public MultiDateViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /******************************** async task for loading dates *********************************/
    private static class GetRealDataDates_AsyncTask extends AsyncTask<Void, Void, List<SmartDate>> {

        /**
         * Held weakly so a pending load does not keep a removed viewer alive; if the viewer has
         * been collected, the result is simply dropped.
         */
        private WeakReference<MultiDateViewer> weakViewer;

        GetRealDataDates_AsyncTask(MultiDateViewer viewer) {
            weakViewer = new WeakReference<>(viewer);
        }

        @Override
        protected List<SmartDate> doInBackground(Void... voids) {
            // Runs off the main thread; the result is delivered to onPostExecute on the main
            // thread.
            return NewStorage.getAllPlannedDatesWithItems();
        }

        @Override
        protected void onPostExecute(List<SmartDate> list) {
            // A null result leaves the current children untouched.
            if (list != null) {
                MultiDateViewer viewer = weakViewer.get();
                if (viewer != null) {
                    viewer.onRealDataDatesArrived(list);
                }
            }
        }
    }

    /**
     * Each call starts a new task; every result that arrives rebuilds the children completely.
     */
    public void openAllTheDates() {
        (new GetRealDataDates_AsyncTask(this)).execute();
    }


    private void onRealDataDatesArrived(List<SmartDate> dates) {

        // Clearing first keeps repeated reloads from stacking date viewers.
        removeAllViews();

        // For an empty list, only the empty-state layout is added, because the loop below adds
        // nothing. The layout is inflated unattached and then added explicitly.
        if (dates.size() == 0) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View forEmpty = inflater.inflate(R.layout.later_tab_on_empty_layout, this, false);
            addView(forEmpty);

            // set buttons
            forEmpty.findViewById(R.id.mPlanForTomorrow).setOnClickListener(view -> launchSearchFragmentFor(new SmartDate(DateTools.getTomorrow())));
            // Tomorrow and the day after open the search fragment directly, while the third button
            // asks for a date first and then opens the search with ADD_ITEMS.
            forEmpty.findViewById(R.id.mPlanForDayAfterTomorrow).setOnClickListener(view -> launchSearchFragmentFor(new SmartDate(DateTools.getDayAfterTomorrow())));
            forEmpty.findViewById(R.id.mPlanForDayAnotherDate).setOnClickListener(view -> showDatePickerDialog(HomeAdd_MenuItem.ADD_ITEMS));
        }


        // Date viewers are added in the order the storage returned the dates.
        for (int i = 0; i < dates.size(); i++) {
            OneDateViewer dateViewer = new OneDateViewer(getContext());
            dateViewer.openDate(dates.get(i));
            addView(dateViewer);
        }
    }


    /********************************** EventBus methods & Listener *****************************************/
    @Override
     protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so events reach this
        // view only while it is attached.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewStorage_EventBus_ModifiedEvent event) {

        // Both branches reload the same way; only events that are neither unknown nor carrying a
        // date are ignored.
        if (event.isUnknownChange()) {
            openAllTheDates();
        } else {
            SmartDate date = event.getChangedDate();
            if (date != null) {
                // the date has changed in some way
                openAllTheDates();
            }
        }

    }





    /*********************************** PRIVATE METHODS ***********************************/
    private void init() {


    }

}
