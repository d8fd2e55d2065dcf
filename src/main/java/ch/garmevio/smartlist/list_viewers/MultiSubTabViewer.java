/*
 * Shows two OneSubTabViewers, long-living then templates, rebuilding both each time
 * openAllTheSubTabs runs. While attached to a window it listens for storage-modified events on the
 * main thread. It rebuilds when a change is unknown or names a date, and ignores every other
 * event.
 */
package ch.garmevio.smartlist.list_viewers;

import android.content.Context;
import android.util.AttributeSet;

import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_containers.SmartSubTab;
import ch.garmevio.smartlist.data_room.NewStorage_EventBus_ModifiedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultiSubTabViewer extends BasicViewer {


    /*************************************** Constructors ***************************************/
    public MultiSubTabViewer(Context context) {
        super(context);
        init();
    }

    public MultiSubTabViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    public void openAllTheSubTabs() {
        // Clearing first keeps repeated calls from adding duplicate subtab viewers.
        removeAllViews();

        // The array order is the display order.
        SmartSubTab subTabs[] = new SmartSubTab[] {
                SmartSubTab.SUB_TAB_LONG_LIVING,
                SmartSubTab.SUB_TAB_TEMPLATES
        };

        for (int i = 0; i < subTabs.length; i++) {
            OneSubTabViewer ov = new OneSubTabViewer(getContext());
            ov.openSubTab(subTabs[i]);
            addView(ov);
        }
    }



    /********************************** EventBus methods & Listener *****************************************/
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewStorage_EventBus_ModifiedEvent event) {

        // Both branches rebuild the same way; only events that are neither unknown nor carrying a
        // date are ignored.
        if (event.isUnknownChange()) {
            openAllTheSubTabs();
        } else {
            SmartDate date = event.getChangedDate();
            if (date != null) {
                // the date has changed in some way
                openAllTheSubTabs();
            }
        }

    }




    /*********************************** PRIVATE METHODS ***********************************/
    private void init() {


    }

}
