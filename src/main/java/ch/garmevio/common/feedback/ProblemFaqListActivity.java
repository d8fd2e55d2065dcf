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
	protected List<Entry> getEnries() {
		// The entries are copied into a new list, which is the one the adapter holds.
		List<Entry> enries = new ArrayList<>();
		enries.addAll(getApp().getFaqEntries());
		return enries;
	}

	@Override
	protected void anotherProblem() {
		// From the FAQ list, the next step is always the written report.
		startFeedbackActivity(new Intent(this, ProblemReportActivity.class));
	}
}
