/*
 * Base for the stacked feedback screens. Children are started through startFeedbackActivity, and
 * when one finishes with RESULT_CLOSE_FEEDBACK_STACK this screen finishes with that same result,
 * so the close unwinds each feedback screen started this way; finishFeedbackStack begins that
 * chain.
 */
package ch.garmevio.common.feedback;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import ch.garmevio.common.activities.SMTBaseAppCompatActivity;

public abstract class FeedbackActivity extends SMTBaseAppCompatActivity {

	protected static final int CODE_NEW_FEEDBACK_ACTIVITY = 10;
	protected static final int RESULT_CLOSE_FEEDBACK_STACK = 10;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adjustActionBar();
	}


	protected void startFeedbackActivity(Intent intent) {
		startActivityForResult(intent, CODE_NEW_FEEDBACK_ACTIVITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a plain back press from the child, leaves this screen open.
		if (requestCode == CODE_NEW_FEEDBACK_ACTIVITY) {
			if (resultCode == RESULT_CLOSE_FEEDBACK_STACK) {
				setResult(RESULT_CLOSE_FEEDBACK_STACK);
				finish();
			}
		}
	}

	protected void finishFeedbackStack() {
		setResult(RESULT_CLOSE_FEEDBACK_STACK);
		finish();
	}

	private void adjustActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}
}
