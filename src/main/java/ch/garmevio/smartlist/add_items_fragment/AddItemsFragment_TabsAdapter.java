package ch.garmevio.smartlist.add_items_fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.R;

/**
 * The pages of the add screen are the views that fragment_add_items already holds inside its
 * ViewPager; the adapter hands them out and never creates or removes one.
 */
public class AddItemsFragment_TabsAdapter extends PagerAdapter {

    // In pager order: the position of a tab is its ordinal
    public enum AddItemsFragmentTab {
        /**
         * Pager order is declaration order. Reordering moves pages and titles, and every pageId
         * must be a view inside the pager container.
         */
        TAGS(R.id.mProductTagsViewer, R.string.search_fragment_tab_tags),
        SEARCH(R.id.mListView_All, R.string.search_fragment_tab_search),
        CUSTOM_ONLY(R.id.mListView_Custom, R.string.search_fragment_tab_custom),
        ADDED(R.id.mListView_Added, R.string.search_fragment_tab_added);

        private final int pageId;
        private final int titleRes;

        AddItemsFragmentTab(int pageId, int titleRes) {
            this.pageId = pageId;
            this.titleRes = titleRes;
        }
    }

    /**
     * Gives null when out of range; instantiateItem and getPageTitle then throw
     * NullPointerException.
     */
    static AddItemsFragmentTab getSearchTabAtPosition(int position) {
        AddItemsFragmentTab[] tabs = AddItemsFragmentTab.values();
        return (position >= 0 && position < tabs.length) ? tabs[position] : null;
    }

    @Override
    public int getCount() {
        return AddItemsFragmentTab.values().length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Hands out the existing child view. isViewFromObject relies on the returned object being
        // that view.
        return container.findViewById(getSearchTabAtPosition(position).pageId);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page stays in the layout
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return GarmevioApp.getAppContext().getString(getSearchTabAtPosition(position).titleRes);
    }
}
