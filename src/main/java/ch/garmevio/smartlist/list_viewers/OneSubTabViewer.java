/*
 * Shows a single sub-tab inside a larger screen: its name, a hidden description and the lists it
 * contains. Both constructors call init, which inflates the layout and looks up the child views,
 * so those views exist before openSubTab runs. openSubTab stores the SmartSubTab, writes its name,
 * label and template icon into the views, and passes it to the embedded MultiListViewer.
 * getLoadedContainer returns null until openSubTab has been called once. The toggle button
 * switches the label between GONE and VISIBLE.
 */
package ch.garmevio.smartlist.list_viewers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainer;
import ch.garmevio.smartlist.data_containers.SmartSubTab;
import ch.garmevio.smartlist.list_viewers.tools.OneListView_LookModifier;

public class OneSubTabViewer extends BasicViewer implements ViewerOfContainer, OneListView_LookModifier {

    private TextView mSubTabName;
    private TextView mSubTabLabel;
    private ImageButton mToggleDescriptionButton;
    private MultiListViewer mMultiListViewer;

    private SmartSubTab mLoadedSubTab;

    public OneSubTabViewer(Context context) {
        super(context);
        init();
    }

    public OneSubTabViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout is inflated without a parent and then added as a child. Each findViewById below
     * depends on those ids existing in one_sub_tab_viewer.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.one_sub_tab_viewer, null);
        this.addView(v);

        mSubTabName = v.findViewById(R.id.mSubTabName);
        mToggleDescriptionButton = v.findViewById(R.id.mToggleDescriptionButton);
        mSubTabLabel = v.findViewById(R.id.mSubTabLabel);
        mMultiListViewer = v.findViewById(R.id.mMultiListViewer);

        // The description starts collapsed. The button listener below only flips the current
        // visibility, so this line sets the starting state.
        mSubTabLabel.setVisibility(GONE);

        mToggleDescriptionButton.setOnClickListener(v1 -> mSubTabLabel.setVisibility(mSubTabLabel.getVisibility() == VISIBLE ? GONE : VISIBLE));
    }

    @Override
    public boolean isSeparateWindow() {
        return false;
    }

    @Override
    public SmartContainer getLoadedContainer() {
        // Stays null until openSubTab assigns a sub-tab.
        return mLoadedSubTab;
    }

    public void openSubTab(SmartSubTab subtab) {
        mLoadedSubTab = subtab;

        mSubTabName.setText(mLoadedSubTab.getName());

        // Reads the template icon from the current theme attribute. The TypedArray must be
        // recycled once the drawable has been taken from it. getDrawable gives null if the theme
        // does not define the attribute.
        int[] attrs = {R.attr.iconTemplateForOneListAndSubTab};
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
        Drawable iconForListIsTemplate = typedArray.getDrawable(0);
        typedArray.recycle();

        //(if the list is a template)...
        Drawable leftDrawable = (mLoadedSubTab.isForTemplates()) ? iconForListIsTemplate : null;
        //products the compound drawable.
        mSubTabName.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        mSubTabLabel.setText(subtab.getLabel());

        // The embedded viewer receives the same sub-tab object that is stored here, so
        // getLoadedContainer and the shown lists stay in step.
        mMultiListViewer.openSubTab(mLoadedSubTab, false);
    }

}
