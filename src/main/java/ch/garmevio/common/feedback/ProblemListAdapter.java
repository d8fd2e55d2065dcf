/*
 * Adapts a list of Entry objects to rows showing the entry's icon and question, reusing recycled
 * rows through a ViewHolder kept in each row's tag.
 */
package ch.garmevio.common.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garmevio.common.R;
import ch.garmevio.common.tools.Tools;

import java.util.List;

public class ProblemListAdapter extends ArrayAdapter<Entry> {
	Context mContext;
	List<Entry> mData;
	int mResource;
	private LayoutInflater mInflater;

	public ProblemListAdapter(Context context, List<Entry> data) {
		// The base ArrayAdapter gets the same list, so its count and getItem match the rows drawn
		// here.
		super(context, R.layout.problem_entry, R.id.mQuestion, data);
		mContext = context;
		mData = data;
		mResource = R.layout.problem_entry;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		ViewHolder holder;

		if (row == null) {
			row = mInflater.inflate(mResource, null);

			holder = new ViewHolder();
			holder.mIcon = (ImageView) row.findViewById(R.id.mIcon);
			holder.mQuestion = (TextView) row.findViewById(R.id.mQuestion);

			row.setTag(holder);
		}
		else {
			// A recycled row already carries its holder in the tag, so the view lookups are not
			// repeated.
			holder = (ViewHolder) row.getTag();
		}

		holder.mIcon.setImageResource(mData.get(position).getIconResId());
		holder.mQuestion.setText(Tools.addEllipsisOnlyToLeftToRightLanguage(mData.get(position).question));

		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows use the same row layout and binding as the list rows.
		return getView(position, convertView, parent);
	}


	private class ViewHolder {
		public ImageView mIcon;
		public TextView mQuestion;
	}
}
