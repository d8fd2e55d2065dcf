/*
 * Shows the review-request screen and turns each of its four buttons into a decision recorded on
 * ReviewPopupManager.INSTANCE. onCreate inflates the layout, sets up the action bar, looks up the
 * buttons and attaches listeners. It then shows a thank-you line only for pro builds and puts the
 * current store's name into the review button text. Leaving a review, never asking again and
 * reporting a problem all call neverAskMore; only reminding later calls remindLater. Opening the
 * popup and three of the button choices are logged to AnalyticsManager.
 */
package ch.garmevio.common.reviewpopup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import ch.garmevio.common.R;
import ch.garmevio.common.activities.SMTBaseAppCompatActivity;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.links.AppLinks;
import ch.garmevio.common.managers.AnalyticsManager;

public class ReviewPopupActivity  extends SMTBaseAppCompatActivity
{
	private Button mLeaveReviewButton;
	private Button mRemindLaterButton;
	private Button mNeverAskButton;
	private Button mProblemButton;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, whose lookups would otherwise all return null.
		setContentView(R.layout.review_popup_activity);
		adjustActionBar();

		// Must run before setOnClickListeners and before the review button's text is set below,
		// since both dereference the button fields.
		findViews();
		setOnClickListeners();

		boolean isPro = GarmevioApp.getAppContext().isPro();
		findViewById(R.id.mProThanksTextView).setVisibility(isPro ? View.VISIBLE : View.GONE);
		String msg = getString(R.string.leave_review_market);
		// The string resource carries a "#1" placeholder, which is replaced with the name reported
		// by the app's store object.
		msg = msg.replace("#1", GarmevioApp.getAppContext().getAppStore().getStoreName());
		mLeaveReviewButton.setText(msg);

		AnalyticsManager.logMethodEvent(this, "ReviewPopup", "PopupOpened");
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation behaves like Back; neither path records anything on ReviewPopupManager in
		// this class.
		onBackPressed();
		return true;
	}

	@Override
	public boolean onNavigateUp() {
		onBackPressed();
		return true;
	}

	private void findViews()
	{
		mLeaveReviewButton = findViewById(R.id.mLeaveReviewButton);
		mRemindLaterButton = findViewById(R.id.mRemindLaterButton);
		mNeverAskButton = findViewById(R.id.mNeverAskButton);
		mProblemButton = findViewById(R.id.mProblemButton);
	}

	private void setOnClickListeners()
	{
		mLeaveReviewButton.setOnClickListener(new LeaveReviewClickListener());
		mRemindLaterButton.setOnClickListener(new RemindLaterClickListener());
		mNeverAskButton.setOnClickListener(new NeverAskClickListener());
		mProblemButton.setOnClickListener(new ProblemClickListener());
	}

	private class LeaveReviewClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The never-ask decision is recorded before the store link opens, whether or not a
			// review is then left. The activity is not finished, so it remains behind the opened
			// link.
			ReviewPopupManager.INSTANCE.neverAskMore();
			AppLinks.openAppLink(ReviewPopupActivity.this, AppLinks.getThisAppLink());
			AnalyticsManager.logMethodEvent(ReviewPopupActivity.this, "ReviewPopup", "Review");
		}
	}

	private class RemindLaterClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The only choice that calls remindLater, and the only one not logged to analytics.
			ReviewPopupManager.INSTANCE.remindLater();
			finish();
		}
	}

	private class NeverAskClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			ReviewPopupManager.INSTANCE.neverAskMore();
			AnalyticsManager.logMethodEvent(ReviewPopupActivity.this, "ReviewPopup", "NeverAsk");
			finish();
		}
	}

	private class ProblemClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Reporting a problem also stops future prompts. The problem flow is handed to the
			// application object's problemStandard, and, as with leaving a review, the activity is
			// not finished here.
			ReviewPopupManager.INSTANCE.neverAskMore();
			((GarmevioApp) getApplication()).problemStandard(ReviewPopupActivity.this);
			AnalyticsManager.logMethodEvent(ReviewPopupActivity.this, "ReviewPopup", "Problem");
		}
	}

	private void adjustActionBar()
	{
		// getSupportActionBar returns null when the theme provides no action bar, so the up arrow
		// is configured only when one exists.
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}
}
