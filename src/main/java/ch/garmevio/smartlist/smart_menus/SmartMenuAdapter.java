/*
 * Adapts a list of SmartMenuItem entries to rows of one layout, one row per entry; the row
 * position doubles as item id, and getView fills each row from the entry's icon, text and colour.
 */
package ch.garmevio.smartlist.smart_menus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garmevio.smartlist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu rows in the order of the given list, so a dialog's click index maps back into that list.
 */
public class SmartMenuAdapter extends BaseAdapter
{
    private final Context mContext;
    private final List<SmartMenuItem> mItems;

    public SmartMenuAdapter(Context ctx, List<? extends SmartMenuItem> items)
    {
        mContext = ctx;
        // Copied, so later changes to the caller's list do not change the rows or their positions.
        mItems = new ArrayList<>(items);
    }

    @Override
    public int getCount()
    {
        return mItems.size();
    }

    @Override
    public SmartMenuItem getItem(int position)
    {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.smart_menu_item, null);
        }
        SmartMenuItem item = getItem(position);
        ImageView icon = convertView.findViewById(R.id.mIcon);
        TextView text = convertView.findViewById(R.id.mText);
        icon.setImageResource(item.getIcon());
        // Every field is set on each call because convertView may be a recycled row; an icon of 0
        // hides the image, so a reused row shows no icon for such an entry.
        icon.setVisibility(item.getIcon() != 0 ? View.VISIBLE : View.GONE);
        text.setText(item.getText(mContext));
        text.setTextColor(item.getTextColor(mContext));
        return convertView;
    }
}
