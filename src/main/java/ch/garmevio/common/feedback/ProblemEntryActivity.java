/*
 * Shows one Entry rebuilt from the launching intent's extras and picks buttons by its type. An FAQ
 * entry offers another-problem, which opens the report screen, and found-my-answer, which just
 * closes this screen; a known issue offers back and waiting-for-fix, which records a vote through
 * FeedbackManager, thanks the user and closes the whole feedback stack.
 */
package ch.garmevio.common.feedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ch.garmevio.common.R;
import ch.garmevio.common.dialogs.GarmevioAlertDialog;

public class ProblemEntryActivity extends FeedbackActivity {
	private Button mFoundMyAnswer;
	private Button mAnotherProblem;
	private Button mBack;
	private Button mWaitingForFix;
	private TextView mQuestion;
	private TextView mAnswer;

	private Entry mEntry;
	/**
	 * Id of the known issue shown, or null for an FAQ entry; it is the id a waiting-for-fix vote
	 * sends.
	 */
	private String mKnownId;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.problem_entry_activity);

		findViews();
		setOnClickListeners();

		// The extras must come from Entry.toBundle, as ProblemListActivity supplies them, so the
		// class name needed for rebuilding is present.
		mEntry = Entry.createFromBundle(getIntent().getExtras());
		mQuestion.setText(mEntry.question);
		mAnswer.setText(mEntry.answer);

		if (mEntry instanceof FaqEntry) {
			mKnownId = null;

			mWaitingForFix.setVisibility(View.GONE);
			mBack.setVisibility(View.GONE);

			mAnotherProblem.setVisibility(View.VISIBLE);
			mFoundMyAnswer.setVisibility(View.VISIBLE);
		}

		if (mEntry instanceof KnownEntry) {
			mKnownId = ((KnownEntry) mEntry).id;

			mWaitingForFix.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.VISIBLE);

			mAnotherProblem.setVisibility(View.GONE);
			mFoundMyAnswer.setVisibility(View.GONE);
		}
	}


	private void findViews() {
		mQuestion = (TextView) findViewById(R.id.mQuestion);
		mAnswer = (TextView) findViewById(R.id.mAnswer);
		mWaitingForFix = (Button) findViewById(R.id.mWaitingForFix);
		mBack = (Button) findViewById(R.id.mBack);
		mAnotherProblem = (Button) findViewById(R.id.mAnotherProblem);
		mFoundMyAnswer = (Button) findViewById(R.id.mFoundMyAnswer);
	}

	private void setOnClickListeners() {
		View.OnClickListener onBack = new OnBackListener();

		mWaitingForFix.setOnClickListener(new OnWaitingForFixListener());
		mBack.setOnClickListener(onBack);
		mAnotherProblem.setOnClickListener(new OnAnotherProblemListener());
		// Found-my-answer shares the back listener: both only finish this screen and return to the
		// list without closing the stack.
		mFoundMyAnswer.setOnClickListener(onBack);
	}

	private class OnAnotherProblemListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ProblemEntryActivity.this, ProblemReportActivity.class);
			startFeedbackActivity(intent);
		}
	}

	private class OnWaitingForFixListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The vote is stored and its upload started before the dialog appears, so dismissing
			// the dialog does not undo it.
			FeedbackManager.addReport(mKnownId);

			new GarmevioAlertDialog.Builder(ProblemEntryActivity.this)
					.setMessage(R.string.thanks_for_report)
					.addButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK and cancel both close the whole feedback stack, not just this
							// screen.
							finishFeedbackStack();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finishFeedbackStack();
						}
					}).create().show();
		}
	}

	private class OnBackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
