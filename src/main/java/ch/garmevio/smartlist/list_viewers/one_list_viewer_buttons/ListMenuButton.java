/*
 * Base for a list's menu button. A click opens the subclass's menu, and clicks are throttled to
 * one per second across all instances. mList must be set through setList before the subclass
 * actions can work. The deletion listener receives the list's loaded items and chooses between
 * silent deletion and deletion with confirmation. getActivity unwraps the view's context to reach
 * the hosting Activity.
 */
package ch.garmevio.smartlist.list_viewers.one_list_viewer_buttons;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_room.AsyncHelper_Delete;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.list_viewers.tools.LoadContent_AsyncTask;

import java.util.List;

public abstract class ListMenuButton extends ImageButton
{
    protected SmartItem mList;

    /**
     * An empty list is deleted without asking. A list that has items goes through a confirmation
     * dialog first.
     */
    protected LoadContent_AsyncTask.LoadContentResultListener mContentListener_ForDeletion = new LoadContent_AsyncTask.LoadContentResultListener()
    {
        public void onContentArrived(SmartContainer container, List<SmartItem> listItems)
        {
            //If the list is empty, deletes directly:
            if (listItems.size() == 0)
            {
                AsyncHelper_Delete.deleteSilent(mList);
            }
            //If the list is not empty, ask the user:
            else
            {
                AsyncHelper_Delete.deleteAskConfirmation(getContext(), mList, null);
            }
        }
    };

    public ListMenuButton(Context context) {
        this(context, null, 0);
    }

    public ListMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
               // lastTimeLaunched is static, so every menu button shares one throttle. For
               // example, a click at 5000 ms opens a menu, and a click on any button at 5600 ms is
               // ignored because 600 is less than 1000.
               if (SystemClock.elapsedRealtime() - lastTimeLaunched < defaultInterval)
                   return;

                lastTimeLaunched = SystemClock.elapsedRealtime();
                showMenu();
            }
        });
    }

    private static long lastTimeLaunched = 0;
    private static final long defaultInterval = 1000;

    protected abstract void showMenu();

    public void setList(SmartItem list) {
        this.mList = list;
    }

    /**
     * A view's context can be a wrapper, for example a themed one, around the Activity. The loop
     * follows the base contexts until it finds the Activity, and returns null if the chain ends
     * without one.
     */
    protected Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

}
