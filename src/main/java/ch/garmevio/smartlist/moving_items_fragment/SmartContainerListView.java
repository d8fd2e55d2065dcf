/*
 * Displays a container tree as a flat vertical list of rows and lets the user pick one allowed row
 * as the target. loadContainers clears the rows, records the container to mark as current and
 * whether the moved items are lists, then adds rows depth-first, indenting each by its depth.
 * Every row is tagged with a SmartContainerDescription; the click listener, the allowed check and
 * showCurrentAndSelection compare these tags to find the selection and the current container. A
 * row is allowed unless it is the current container or storage refuses that item kind there.
 */
package ch.garmevio.smartlist.moving_items_fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartContainerDescription;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.data_room.NewStorage;

import java.util.List;

public class SmartContainerListView extends LinearLayout
{
    /**
     * Indent per tree level in dp; depth 2 gives an 80 dp spacer before conversion to pixels.
     */
    private static final int DEPTH_OFFSET_DP = 40;

    private SmartContainerDescription mCurrentContainer;
    private boolean mAreItemsLists;
    /**
     * The last accepted pick; it stays as it was when a disallowed row is tapped.
     */
    private SmartContainerDescription mSelection;

    public SmartContainerListView(Context context)
    {
        super(context);
        init();
    }

    public SmartContainerListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setOrientation(VERTICAL);
    }

    public void loadContainers(List<TreeElement> treeElements, SmartContainerDescription containerToBeMarkedAsCurrent, boolean areItemsLists)
    {
        this.removeAllViews();

        // Both fields must be set before any rows are built, because addNextView colors each row
        // through isAllowedAsContainer, which reads them.
        mCurrentContainer = containerToBeMarkedAsCurrent;
        mAreItemsLists = areItemsLists;
        for (TreeElement root : treeElements)
        {
            addNextView(root, 0);
        }
        showCurrentAndSelection();
    }

    /**
     * Accepts null or an allowed description and ignores anything else, but redraws the highlights
     * in both cases.
     */
    private void setSelection(SmartContainerDescription selection)
    {
        if ((selection == null) || isAllowedAsContainer(selection))
        {
            mSelection = selection;
        }
        showCurrentAndSelection();
    }

    public SmartContainerDescription getSelection()
    {
        return mSelection;
    }


    /**
     * Adds the element's row, then its children at depth+1, so rows follow pre-order: a tab, then
     * each of its dates followed by the lists under that date.
     */
    private void addNextView(TreeElement element, int depth)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_operations_container_layout, null);

        View mSpaceHolder = view.findViewById(R.id.mSpaceHolder);
        ImageView mIcon = view.findViewById(R.id.mIcon);
        TextView mText1 = view.findViewById(R.id.mText1);
        TextView mText2 = view.findViewById(R.id.mText2);

        // The spacer width is depth times the offset in pixels, so depth 0 gives a zero-width
        // spacer; the height of 10 is in pixels.
        int marginPx = (int) Tools.dpToPx(getContext(), DEPTH_OFFSET_DP);
        int depthOffsetPx = depth * marginPx;
        mSpaceHolder.setLayoutParams(new LayoutParams(depthOffsetPx, 10));

        mIcon.setImageResource(element.container.getIcon());

        // Dates show on two lines; other containers show their name on one line.
        if (element.container instanceof SmartDate)
        {
            SmartDate date = (SmartDate) element.container;
            mText1.setText(date.formatDateInTwoLines_1(getContext()));
            mText2.setText(date.formatDateInTwoLines_2());
            mText2.setVisibility(VISIBLE);
        }
        else
        {
            mText1.setText(element.container.getName());
            mText2.setVisibility(GONE);
        }
        // Disallowed rows stay clickable but are drawn light grey, and setSelection rejects them.
        boolean isAllowed = isAllowedAsContainer(new SmartContainerDescription(element.container));
        mText1.setTextColor(isAllowed ? Color.BLACK : Color.LTGRAY);
        mText2.setTextColor(isAllowed ? Color.DKGRAY : Color.LTGRAY);

        // Clicks and highlighting compare against this tag, so every child view must carry one.
        view.setTag(new SmartContainerDescription(element.container));
        view.setOnClickListener(mViewClickListener);

        addView(view);

        for (TreeElement child : element.children)
        {
            addNextView(child, depth + 1);
        }
    }

    private void showCurrentAndSelection()
    {
        // Highlights the row equal to mSelection and shows the current-marker icon and text on the
        // row equal to mCurrentContainer. All other rows are reset, so this can be rerun after any
        // change.
        for (int k = 0; k < this.getChildCount(); k++)
        {
            View childView = this.getChildAt(k);
            SmartContainerDescription descr = (SmartContainerDescription) childView.getTag();
            if (SmartContainerDescription.equals(descr, mSelection))
            {
                childView.setBackgroundColor(getContext().getResources().getColor(R.color.app_design_orange_half));
            }
            else
            {
                childView.setBackgroundColor(Color.TRANSPARENT);
            }
            boolean isCurrentContainer = SmartContainerDescription.equals(descr, mCurrentContainer);

            ImageView mIsCurrentIcon = childView.findViewById(R.id.mIsCurrentIcon);
            TextView mIsCurrentText = childView.findViewById(R.id.mIsCurrentText);

            mIsCurrentIcon.setVisibility(isCurrentContainer ? VISIBLE : GONE);
            mIsCurrentText.setVisibility(isCurrentContainer ? VISIBLE : GONE);
        }
    }

    private boolean isAllowedAsContainer(SmartContainerDescription selected)
    {
        // The current container is never a valid target.
        if (SmartContainerDescription.equals(selected, mCurrentContainer))
        {
            return false;
        }
        return NewStorage.canPutItemInContainer(mAreItemsLists, selected);
    }

    private View.OnClickListener mViewClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SmartContainerDescription selected = (SmartContainerDescription) v.getTag();
            setSelection(selected);
        }
    };

}
