/*
 * Shows one browsing tab in a fragment. The tab number from the arguments is turned into a
 * SmartTab and opened in the inflated UniversalViewer. The viewer is looked up in onCreateView,
 * and openContainer runs again on every onResume, each time the fragment returns to the
 * foreground.
 */
package ch.garmevio.smartlist.browsing_data;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartTab;
import ch.garmevio.smartlist.list_viewers.UniversalViewer;

public class BrowseTabFragment extends Fragment {
    //region...
    public static final String BUNDLE_BROWSING_TAB_AS_INT = "page";
    //endregion

    //region Lifecycle
    private View mRootView;
    private  UniversalViewer mUniversalViewer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.browse_tab_fragment, container, false);

        findViews(mRootView);
        return mRootView ;
    }

    private void findViews(View rootView) {
        mUniversalViewer = (UniversalViewer) rootView.findViewById(R.id.mUniversalViewer);
    }

    @Override
    public void onResume() {
        super.onResume();

        // findViews has already run in onCreateView, so mUniversalViewer is set by the time the
        // fragment resumes.
        mUniversalViewer.openContainer(getTab());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //endregion

    private SmartTab getTab() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as tab 0. With no arguments at all, null is passed on to
            // openContainer.
            return SmartTab.fromInt(args.getInt(BUNDLE_BROWSING_TAB_AS_INT, 0));
        }
        return null;
    }
}
