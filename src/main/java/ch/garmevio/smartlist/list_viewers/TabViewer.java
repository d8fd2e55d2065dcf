/*
 * Hosts the content for one top-level tab and swaps in a different child viewer depending on which
 * tab is opened. openTab stores the tab and clears any earlier child. It then compares the tab
 * against the constants TAB_TODAY, TAB_LATER and TAB_MORE by identity, and builds a
 * MultiListViewer, a MultiDateViewer or a MultiSubTabViewer. Each child gets layout params that
 * fill this view.
 */
package ch.garmevio.smartlist.list_viewers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartTab;

public class TabViewer extends BasicViewer implements ViewerOfContainer {

    private SmartTab loadedTab;

    public TabViewer(Context context) {
        super(context);
        init();
    }

    public TabViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    @Override
    public SmartContainer getLoadedContainer() {
        return loadedTab;
    }

    /**
     * removeAllViews runs first so that opening a second tab replaces the first child instead of
     * stacking under it. A tab that matches none of the three constants is still stored, but the
     * view is left empty.
     */
    public void openTab(SmartTab tab) {
        loadedTab = tab;

        removeAllViews();

        if (loadedTab == SmartTab.TAB_TODAY) {
            MultiListViewer multiListViewer = new MultiListViewer(getContext());
            multiListViewer.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Only the list viewer receives the tab itself. The date and sub-tab viewers load all
            // their entries without it.
            multiListViewer.openTab(tab);
            addView(multiListViewer);
        } else if (loadedTab == SmartTab.TAB_LATER) {
            MultiDateViewer multiDateViewer = new MultiDateViewer(getContext());
            multiDateViewer.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            multiDateViewer.openAllTheDates();
            addView(multiDateViewer);
        } else if (loadedTab == SmartTab.TAB_MORE) {
            MultiSubTabViewer multiSubTabViewer = new MultiSubTabViewer(getContext());
            multiSubTabViewer.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            multiSubTabViewer.openAllTheSubTabs();
            addView(multiSubTabViewer);
        }
    }
}
