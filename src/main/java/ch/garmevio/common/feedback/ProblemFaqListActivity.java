/*
 * List screen of the app's FAQ entries; copying them into a fresh List of Entry gives the adapter
 * its own list, and another-problem goes straight to the report screen.
 */
package ch.garmevio.common.feedback;

import android.content.Intent;

import ch.garmevio.common.R;

import java.util.ArrayList;
import java.util.List;

public class ProblemFaqListActivity extends ProblemListActivity {
	@Override
	protected String getListTitle() {
		return getString(R.string.faq_title);
	}

	@Override
	protected List<Entry> getEntries() {
		List<Entry> entries = new ArrayList<>();
		entries.addAll(getApp().getFaqEntries());
		return entries;
	}

	@Override
	protected void anotherProblem() {
		startFeedbackActivity(new Intent(this, ProblemReportActivity.class));
	}
}
