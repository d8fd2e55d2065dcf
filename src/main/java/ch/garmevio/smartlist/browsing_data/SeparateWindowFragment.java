/*
 * Shows a stored container in a full-screen dialog. launch encodes the container as a
 * SmartContainerDescription string in the arguments and shows the dialog, ignoring repeated calls.
 * onCreateView binds views and listeners, then loadContainer_byArguments opens the viewer straight
 * from the decoded description while a background task restores the container from storage. When
 * that task returns, it fills the header and the list menu button, or closes the dialog if nothing
 * was found. Between onStart and onStop the fragment listens for storage change events and repeats
 * the load when the open list itself changed.
 */
package ch.garmevio.smartlist.browsing_data;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.NewStorage_EventBus_ModifiedEvent;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.list_viewers.UniversalViewer;
import ch.garmevio.smartlist.list_viewers.one_list_viewer_buttons.NormalListMenuButton;
import ch.garmevio.smartlist.tools.FullScreenDialogFragment;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeparateWindowFragment extends FullScreenDialogFragment {
    //region Construction
    //region...
    private static final long defaultInterval = 1000;
    /**
     * Static, so every launch in the process shares one debounce timestamp. It starts at 0, which
     * lets the first launch through.
     */
    private static long lastTimeLaunched;

    /**
     * Prevents double calling: ignores a launch that comes within defaultInterval of the previous one
     */
    public static void launch(FragmentActivity activity, SmartContainer container) {
        // Example: a launch accepted at 5000 ms blocks a call at 5600 ms (600 < 1000) but allows
        // one at 6000 ms. Ignored calls do not move the timestamp, so they never extend the
        // window.
        if (SystemClock.elapsedRealtime() - lastTimeLaunched < defaultInterval) {
            return;
        }

        // Recorded before the fragment manager check, so a launch that finds no manager still
        // blocks calls for the next second.
        lastTimeLaunched = SystemClock.elapsedRealtime();

        SeparateWindowFragment fragment;
        fragment = new SeparateWindowFragment();
        Bundle bundle = new Bundle();
        // The argument bundle holds only the encoded string, which loadContainer_byArguments
        // decodes again.
        bundle.putString(INPUT_STRING_CONTAINER, new SmartContainerDescription(container).encodeAsString());
        fragment.setArguments(bundle);

        // Show as dialog
        FragmentManager fm = activity.getSupportFragmentManager();
        if(fm != null) {
            fragment.show(fm, null);
        }
    }
    //endregion
    //endregion Construction

    //region Lifecycle
    //region Variables
    private static final String INPUT_STRING_CONTAINER = "input_string_container";

    private UniversalViewer mUniversalViewer;
    private ImageButton mHeaderBack;
    private TextView mHeaderFirst;
    private TextView mHeaderSecond;
    private NormalListMenuButton mNormalListMenuButton;

    //endregion Variables

    //region Constructors & initialization
    public SeparateWindowFragment() {
        super();
    }
    //endregion Constructors & initialization

    //region Activity inheritance
    private SmartContainer mLoadedContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_separate_window, container, false);

        findViews(fragmentView);
        // findViews must run first, because setListeners and loadContainer_byArguments use the
        // fields it fills.
        setListeners();

        mHeaderBack.setOnClickListener(mJustClose);
        loadContainer_byArguments();

        return fragmentView;
    }

    private void loadContainer_byArguments() {
        final Bundle args = getArguments();
        if (args != null) {
            String encoded = args.getString(INPUT_STRING_CONTAINER);
            if (encoded != null) {
                SmartContainerDescription loadContainerDescription = SmartContainerDescription.decodeFromString(encoded);

                // The viewer opens from the description at once, without waiting for the task. The
                // task's result later only sets the header, the menu button and mLoadedContainer,
                // or dismisses the dialog.
                new Resolve_ExistenceContainerPath_AsyncTask(this, loadContainerDescription).execute();
                mUniversalViewer.openContainer( loadContainerDescription );
            }
        }
    }

    private void findViews(View fragmentView) {
        mHeaderBack = (ImageButton) fragmentView.findViewById(R.id.mHeaderBack);
        mHeaderFirst = (TextView) fragmentView.findViewById(R.id.mHeaderFirst);
        mHeaderSecond = (TextView) fragmentView.findViewById(R.id.mHeaderSecond);
        mNormalListMenuButton = (NormalListMenuButton) fragmentView.findViewById(R.id.mNormalListMenuButton);
        mUniversalViewer = (UniversalViewer) fragmentView.findViewById(R.id.mUniversalViewer);
    }

    /**
     * Created along with the instance, so it exists before onCreateView attaches it to the back
     * button.
     */
    private View.OnClickListener mJustClose = view -> dismiss();

    private void setListeners() {
        // Lets the viewer close this dialog when it decides its parent screen must go.
        mUniversalViewer.setOnHaveToCloseParentScreenListener(() -> dismiss());
    }

    //region Standard events handling
    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events that arrive while stopped never trigger a
        // reload.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread, so the handler may touch views and start an AsyncTask.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewStorage_EventBus_ModifiedEvent event) {
        if (event == null) {
            return;
        }

        // Stays null until the first task result arrives, so events during the first load are
        // ignored.
        if (mLoadedContainer == null) {
            return;
        }

        // Only a list reacts, and only when the changed item is this container; the
        // whole load is then repeated from the arguments.
        if (mLoadedContainer.getThisAsContainerType() == SmartContainer.CONTAINER_TYPE_LIST){
                if(event.getAffectedItemId() == mLoadedContainer.getThisAsContainerId()){
                    loadContainer_byArguments();
                }
        }
    }
    //endregion Standard events handling

    private void onContainerPathArrived(SmartContainer resultContainerLoaded, SmartContainerDescription.FullPath resultFullPath){
        // A description that no longer resolves to a stored container closes the dialog.
        if (resultContainerLoaded == null){
            dismiss();
            return;
        }

        mLoadedContainer = resultContainerLoaded;

        mHeaderFirst.setText(resultContainerLoaded.getShortName());

        boolean isItem = resultContainerLoaded instanceof SmartItem;

        if (isItem) {
            // The second header line tells template lists apart from ordinary list content.
            // Containers that are not a SmartItem get an empty line.
            boolean isTemplate = ((SmartItem) resultContainerLoaded).isTemplateList();
            if(isTemplate){
                mHeaderSecond.setText(getString(R.string.list_is_template));
            }else{
                mHeaderSecond.setText(getString(R.string.list_content));
            }
        }else{
            mHeaderSecond.setText("");
        }

        if (isItem){
            SmartItem list = (SmartItem) resultContainerLoaded;
            // The list menu button is shown and bound only for SmartItem containers.
            mNormalListMenuButton.setVisibility(View.VISIBLE);
            mNormalListMenuButton.setList(list);

            list.isTemplateList();
        }else{
            mNormalListMenuButton.setVisibility(View.GONE);
        }
    }
    //endregion Activity inheritance

    //region AsyncTask
    private static class Resolve_ExistenceContainerPath_AsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Weak reference lets the fragment be collected if it goes away before the task finishes;
         * the result is then dropped, as it is for a fragment no longer added.
         */
        private WeakReference<SeparateWindowFragment> weakFragment;
        private SmartContainerDescription loadContainerDescription;
        private SmartContainer resultContainerResolved;
        private SmartContainerDescription.FullPath resultFullPath;

        Resolve_ExistenceContainerPath_AsyncTask(SeparateWindowFragment fragment, SmartContainerDescription loadContainerDescription) {
            this.weakFragment = new WeakReference<>(fragment);
            this.loadContainerDescription = loadContainerDescription;
        }

        @Override
        protected Void doInBackground(Void... params) {
             // Runs on a background thread, which keeps the storage read off the main thread.
             resultContainerResolved = NewStorage.restoreContainerFromDescription(loadContainerDescription);
             resultFullPath = loadContainerDescription.getFullPath();
             return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            // onPostExecute runs on the main thread. The result is dropped if the fragment was
            // collected or is no longer added, for example after it was dismissed during the load.
            SeparateWindowFragment fragment = weakFragment.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.onContainerPathArrived(resultContainerResolved, resultFullPath);
            }
        }
    }
    //endregion AsyncTask
}
