/*
 * List screen of the app's known issues, titled with the known-issues string.
 */
package ch.garmevio.common.feedback;

import android.content.Intent;

import ch.garmevio.common.R;

import java.util.ArrayList;
import java.util.List;

public class ProblemKnownListActivity extends ProblemListActivity {
	@Override
	protected String getListTitle() {
		return getString(R.string.known_issues_title);
	}

	@Override
	protected List<Entry> getEntries() {
		List<Entry> entries = new ArrayList<>();
		entries.addAll(getApp().getKnownIssueEntries());
		return entries;
	}

	@Override
	protected void anotherProblem() {
		// With at least one FAQ entry the user sees the FAQ list next; with none they go straight
		// to the report screen.
		boolean hasFaq = getApp().getFaqEntries().size() > 0;
		Intent intent = hasFaq ? new Intent(ProblemKnownListActivity.this, ProblemFaqListActivity.class)
		        : new Intent(ProblemKnownListActivity.this, ProblemReportActivity.class);
		startFeedbackActivity(intent);
	}
}
