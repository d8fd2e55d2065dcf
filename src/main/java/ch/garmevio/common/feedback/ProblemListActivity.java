/*
 * Shared list screen for feedback entries: subclasses supply the title, the entries and the
 * another-problem action, and onCreate wires them to the layout. Tapping a row serializes that
 * Entry with toBundle and opens ProblemEntryActivity as a child in the feedback stack, so a close
 * from there also closes this screen.
 */
package ch.garmevio.common.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;

import java.util.List;

public abstract class ProblemListActivity extends FeedbackActivity {
	private Button mAnotherProblem;
	private TextView mTitle;
	private ListView mListView;

	/**
	 * A null title hides the title view instead of showing empty text.
	 */
	protected abstract String getListTitle();

	protected abstract void anotherProblem();

	/**
	 * Called once from onCreate; the adapter keeps the returned list for the life of the screen.
	 */
	protected abstract List<Entry> getEntries();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.problem_list_activity);

		findViews();
		setOnClickListeners();

		String title = getListTitle();
		if (title != null) {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(title);
		}
		else {
			mTitle.setVisibility(View.GONE);
		}

		initListView();
	}

	private void findViews() {
		mAnotherProblem = (Button) findViewById(R.id.mAnotherProblem);
		mTitle = (TextView) findViewById(R.id.mTitle);
		mListView = (ListView) findViewById(R.id.mListView);
	}

	private void setOnClickListeners() {
		mAnotherProblem.setOnClickListener(new OnAnotherProblemClickListener());
	}

	/**
	 * Casts the application object to GarmevioApp; subclasses read their entries from it.
	 */
	protected GarmevioApp getApp() {
		return (GarmevioApp) getApplication();
	}

	private void initListView() {
		mListView.setAdapter(new ProblemListAdapter(this, getEntries()));
		mListView.setClickable(true);
		mListView.setOnItemClickListener(new OnProblemClickListener());
	}

	private class OnAnotherProblemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			anotherProblem();
		}
	}

	private class OnProblemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			// The item comes from the adapter, so it matches the list getEntries returned when this
			// screen was created.
			Entry e = (Entry) mListView.getAdapter().getItem(position);
			Intent intent = new Intent(ProblemListActivity.this, ProblemEntryActivity.class);
			intent.putExtras(e.toBundle());
			// Started with the feedback request code so FeedbackActivity can pass on a close-stack
			// result.
			startFeedbackActivity(intent);
		}
	}
}
