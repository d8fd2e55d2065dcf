/*
 * Shows the home side menu as a frameless dialog pinned to the left edge, at full height.
 * onCreateView inflates the layout, then binds the entry views to fields, attaches click handlers
 * and sets visibility, in that order, because the last two steps read the fields the first step
 * fills. Settings opens the settings activity. About, more apps and feedback open AboutBox on the
 * matching tab. Each of these closes the menu after starting the next screen. Two entries appear
 * only in debug builds: one fills storage with random sample data and the other deletes
 * everything, each on an AsyncTask.
 */
package ch.garmevio.smartlist.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import ch.garmevio.common.aboutbox.AboutBox;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.app.SmartListBaseApp;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_containers.SmartSubTab;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;
import ch.garmevio.smartlist.tools.DateTools;
import ch.garmevio.smartlist.tools.RandomSmartItemsGenerator;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class HomeMenuDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No frame, and a style that supplies the slide animation for the panel.
        setStyle(STYLE_NO_FRAME, R.style.HomeMenu_DialogSlideAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_home_menu, container, false);

        findViews(view);
        setOnClickListeners();
        setItemsVisibility();

        return view;
    }

    private void setItemsVisibility() {
        // One debug check drives the visibility of both debug entries below.
        boolean isDebug = SmartListBaseApp.isDebug();

        // The remove-ads and cancel-pro entries are hidden in every build; only the two data tools
        // depend on isDebug.
        mRemoveAds.setVisibility(View.GONE);

        mDebugCancelPro.setVisibility(View.GONE);
        mDebug_AddRandoms.setVisibility(isDebug ? View.VISIBLE : View.GONE);
        mDebug_RemoveAll.setVisibility(isDebug ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is sized in onStart because by then the dialog has its window; either may be
        // null, and in that case the default layout is kept.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Content width and full height, placed on the left, with a transparent window
            // background so only the inflated layout draws the panel.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.LEFT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void findViews(View view) {
        mSettings = view.findViewById(R.id.mSettings);
        mAbout = view.findViewById(R.id.mAbout);
        mMoreApps = view.findViewById(R.id.mMoreApps);
        mFeedBack = view.findViewById(R.id.mFeedBack);
        mRemoveAds = view.findViewById(R.id.mRemoveAds);

        mDebugCancelPro = view.findViewById(R.id.mDebugCancelPro);
        mDebug_AddRandoms = view.findViewById(R.id.mDebug_AddRandoms);
        mDebug_RemoveAll = view.findViewById(R.id.mDebug_RemoveAll);
    }

    private void setOnClickListeners() {
        mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SmartListSettingsActivity.class);
                // Asks PreferenceActivity to open its preferences directly instead of a headers
                // list.
                intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
                startActivity(intent);
                // Dismissing after startActivity means the menu is already closed when the user
                // comes back from settings.
                dismiss();
            }
        });
        mAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAbout();
                dismiss();
            }
        });
        mMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreApps();
                dismiss();
            }
        });
        mFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedBack();
                dismiss();
            }
        });
        mRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mDebugCancelPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mDebug_AddRandoms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is a static nested class and holds no reference to this fragment, so
                // dismissing right after execute does not cut its work short.
                new AddRandoms_AsyncTask().execute();
                dismiss();
            }
        });
        mDebug_RemoveAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClearDB_AsyncTask().execute();
                dismiss();
            }
        });
    }

    private void showAbout() {
        Intent intent = new Intent(getActivity(), AboutBox.class);
        // The "Tab" extra picks the AboutBox tab.
        intent.putExtra("Tab", AboutBox.TAB_ABOUT);
        startActivity(intent);
    }

    private void showMoreApps() {
        Intent intent = new Intent(getActivity(), AboutBox.class);
        // Same AboutBox activity; only the Tab extra differs, here selecting the more apps tab.
        intent.putExtra("Tab", AboutBox.TAB_MORE_APPS);
        startActivity(intent);
    }

    private void showFeedBack() {
        Intent intent = new Intent(getActivity(), AboutBox.class);
        // Same AboutBox activity, opened on the feedback tab.
        intent.putExtra("Tab", AboutBox.TAB_FEED_BACK);
        startActivity(intent);
    }



    //_____________________
    // Debugging tools async
    //_____________________

    private static class AddRandoms_AsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Adds 10 loose items to Today, 10 items to each of five dates, and four lists holding 10,
         * 12, 8 and 6 items. In total that is 10 + 50 + 4 + 36 = 100 rows.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // LIVE, no list
            final int liveNoList = 10;
            NewStorage.addAll(RandomSmartItemsGenerator.createRandomItems(liveNoList), SmartTab.TAB_TODAY);

            // Dates, no list
            final int plannedNoList = 10;
            NewStorage.addAll(RandomSmartItemsGenerator.createRandomItems(plannedNoList), new SmartDate(DateTools.getTomorrow()));
            NewStorage.addAll(RandomSmartItemsGenerator.createRandomItems(plannedNoList), new SmartDate(DateTools.getDayAfterTomorrow()));
            GregorianCalendar plusSeveralDays = DateTools.getDayAfterTomorrow();
            // Day after tomorrow plus 15 days, which is 17 days from today.
            plusSeveralDays.add(Calendar.DAY_OF_MONTH, 15);
            NewStorage.addAll(RandomSmartItemsGenerator.createRandomItems(plannedNoList), new SmartDate(plusSeveralDays));
            NewStorage.addAll(RandomSmartItemsGenerator.createRandomItems(plannedNoList), new SmartDate(DateTools.getToday()));
            // Moving back one day gives a date in the past, so the next time-flow pass treats it
            // as overdue.
            GregorianCalendar yesterday = DateTools.getToday();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            NewStorage.addAll(RandomSmartItemsGenerator.createRandomItems(plannedNoList), new SmartDate(yesterday));

            // not LIVE, is lists
            final int smallList = 10;
            final int longList = 12;
            final int smallList2 = 8;
            final int longList2 = 6;
            SmartItem list0 = new SmartItem();
            SmartItem list1 = new SmartItem();
            SmartItem list2 = new SmartItem();
            SmartItem list3 = new SmartItem();
            list0.setList(true);
            list1.setList(true);
            list2.setList(true);
            list3.setList(true);
            list0.setCustomName("My first custom list");
            list1.setCustomName("My friend's birthday");
            list2.setCustomName("Regular Quick: Supermarket");
            list3.setCustomName("Regular Full: Hypermarket");
            // Each list is stored first because the id that add returns is needed to address its
            // contents below. Two lists go to long-living and two go to templates.
            int listId0 = NewStorage.add(list0, SmartSubTab.SUB_TAB_LONG_LIVING);
            int listId1 = NewStorage.add(list1, SmartSubTab.SUB_TAB_LONG_LIVING);
            int listId2 = NewStorage.add(list2, SmartSubTab.SUB_TAB_TEMPLATES);
            int listId3 = NewStorage.add(list3, SmartSubTab.SUB_TAB_TEMPLATES);
            List<SmartItem> items0 = RandomSmartItemsGenerator.createRandomItems(smallList);
            List<SmartItem> items1 = RandomSmartItemsGenerator.createRandomItems(longList);
            List<SmartItem> items2 = RandomSmartItemsGenerator.createRandomItems(smallList2);
            List<SmartItem> items3 = RandomSmartItemsGenerator.createRandomItems(longList2);
            // Items are attached to a list through a list-type container description built from
            // that list's id.
            NewStorage.addAll(items0, new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, listId0));
            NewStorage.addAll(items1, new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, listId1));
            NewStorage.addAll(items2, new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, listId2));
            NewStorage.addAll(items3, new SmartContainerDescription(SmartContainer.CONTAINER_TYPE_LIST, listId3));

            return null;
        }
    }

    private static class ClearDB_AsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Removes all stored data in the background; the menu is dismissed straight after the
            // task starts.
            NewStorage.deleteAll();

            return null;
        }
    }

    //___________
    // Variables
    //___________

    private View mSettings;
    /**
     * Entry views bound in findViews; they are valid only after onCreateView has run.
     */
    private View mAbout;
    private View mMoreApps;
    private View mFeedBack;
    private View mRemoveAds;
    private View mDebugCancelPro;
    private View mDebug_AddRandoms;
    private View mDebug_RemoveAll;
}
