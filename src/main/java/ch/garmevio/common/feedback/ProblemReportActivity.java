/*
 * Walks the user through three frames in order: a disclaimer listing supported languages, a text
 * editor for the report, and an agreement checkbox that unlocks sending. setFrame shows one frame
 * and records it in mFrame, and back steps to the previous frame. The typed text is kept in a
 * static field between editor visits, and the last step builds an email with the text, phone info
 * and app settings and hands it to a mail app before closing the feedback stack.
 */
package ch.garmevio.common.feedback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.managers.AnalyticsManager;
import ch.garmevio.common.statistics.AppSetting;
import ch.garmevio.common.tools.Tools;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class ProblemReportActivity extends FeedbackActivity {
	/**
	 * The frame values are consecutive, so onBackPressed can step back by subtracting one.
	 */
	private static final int FRAME_DISCLAIMER = 0;
	private static final int FRAME_EDITOR = 1;
	private static final int FRAME_AGREEMENT = 2;
	/**
	 * Prefix written before each language line in the disclaimer.
	 */
	private static final String LIST_ITEM = Character.toString('\u26AB');

	/** Save typed text across instances */
	private static String saveReportText;

	/** Disclaimer frame */
	private View mFrameDisclaimer;
	private TextView mTextView1;
	private TextView mTextView2;
	private TextView mTextView3;

	/** Editor frame */
	private View mFrameEditor;
	private EditText mReportEditor;

	/** Agreement frame */
	private View mFrameAgreement;
	private CheckBox mAgree;
	private Button mAgreementContinue;

	/** Buttons */
	private Button mWriteEmail;
	private Button mNoQuestion;
	private Button mEditorContinue;

	/** the current frame */
	private int mFrame;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.problem_report);

		findViews();
		setOnClickListeners();
		loadContent();

		// onCreate always starts on the disclaimer, whatever frame was shown before.
		setFrame(FRAME_DISCLAIMER);

		mReportEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done key only hides the keyboard; moving on still needs the continue button.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mReportEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					return true;
				}
				return false;
			}
		});

		// Single-line input makes the keyboard offer the Done action instead of a newline, and
		// turning off horizontal scrolling lets the text wrap across the lines set here.
		mReportEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		mReportEditor.setSingleLine(true);
		mReportEditor.setLines(20);
		mReportEditor.setHorizontallyScrolling(false);
		mReportEditor.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// The continue button follows the checkbox on every change, not only when the frame opens.
		mAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkAgreementAgree();
			}
		});
	}


	private void findViews() {
		mFrameDisclaimer = findViewById(R.id.mFrameDisclaimer);
		mTextView1 = (TextView) findViewById(R.id.mTextView1);
		mTextView2 = (TextView) findViewById(R.id.mTextView2);
		mTextView3 = (TextView) findViewById(R.id.mTextView3);
		mFrameEditor = findViewById(R.id.mFrameEditor);
		mReportEditor = (EditText) findViewById(R.id.mReportEditor);
		mFrameAgreement = findViewById(R.id.mFrameAgreement);
		mAgree = (CheckBox) findViewById(R.id.mAgree);
		mAgreementContinue = (Button) findViewById(R.id.mAgreementContinue);
		mWriteEmail = (Button) findViewById(R.id.mWriteEmail);
		mNoQuestion = (Button) findViewById(R.id.mNoQuestion);
		mEditorContinue = (Button) findViewById(R.id.mEditorContinue);
	}


	private void setOnClickListeners() {
		mWriteEmail.setOnClickListener(new WriteEmailClickListener());
		mNoQuestion.setOnClickListener(new NoQuestionClickListener());
		mEditorContinue.setOnClickListener(new EditorContinueClickListener());
		mAgreementContinue.setOnClickListener(new AgreementContinueClickListener());
	}


	/**
	 * Each call hides the other two frames, so exactly one is visible; entering the editor reloads
	 * the saved text and asks for the keyboard.
	 */
	private void setFrame(int frame) {
		mFrame = frame;

		mFrameDisclaimer.setVisibility(frame == FRAME_DISCLAIMER ? View.VISIBLE : View.GONE);
		mFrameEditor.setVisibility(frame == FRAME_EDITOR ? View.VISIBLE : View.GONE);
		mFrameAgreement.setVisibility(frame == FRAME_AGREEMENT ? View.VISIBLE : View.GONE);

		if (mFrame == FRAME_EDITOR) {
			// Restores the text saved by the editor's continue button; before any save the static
			// field is null, which TextView shows as empty.
			mReportEditor.setText(saveReportText);
			mReportEditor.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mReportEditor, InputMethodManager.SHOW_IMPLICIT);
		}


		if (frame == FRAME_AGREEMENT) {
			// Re-syncs the button when returning to this frame with the checkbox already set.
			checkAgreementAgree();
		}
	}


	private void checkAgreementAgree() {
		mAgreementContinue.setEnabled(mAgree.isChecked());
	}


	@Override
	public void onBackPressed() {
		// The disclaimer is the first frame, so back from it leaves the activity.
		if (mFrame > FRAME_DISCLAIMER) {
			// For example, back on the agreement frame (2) shows the editor (1), and back again
			// shows the disclaimer (0).
			setFrame(mFrame - 1);
		}
		else {
			super.onBackPressed();
		}
	}


	private void loadContent() {
		// Each language gets a prefixed line of its own; the last language line is added only when
		// the app reports Russian as its language.
		ArrayList<String> languages = new ArrayList<>(10);
		languages.add("Fran\u00e7ais");
		languages.add("English");
		languages.add("Espa\u00f1ol");
		languages.add("Portugu\u00eas");
		languages.add("Italiano");
		languages.add("(ein bisschen) Deutsch");
		if (GarmevioApp.getAppContext().isLanguageRussian()) {
			languages.add("\u0420\u0443\u0441\u0441\u043a\u0438\u0439");
		}

		StringBuilder sb = new StringBuilder();
		for (String lang : languages)
			sb.append(LIST_ITEM + lang + "\n");

		mTextView1.setText(R.string.problem_intro_a_team);
		mTextView2.setText(sb.toString());
		mTextView3.setText(getString(R.string.problem_intro_b) + "\n\n" + getString(R.string.thanks_understanding));
	}



	private class WriteEmailClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			setFrame(FRAME_EDITOR);
		}
	}



	private class NoQuestionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Declining closes this screen and every feedback screen that started it.
			finishFeedbackStack();
		}
	}



	private class EditorContinueClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Stored in the static field so the text survives the trip to the agreement frame and
			// back, and later visits to this screen while the process lives.
			saveReportText = mReportEditor.getText().toString();

			setFrame(FRAME_AGREEMENT);
		}
	}



	private class AgreementContinueClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Compose mail
			StringBuilder bodyText = new StringBuilder();
			// The body reads the editor directly, so it holds the text as shown, followed by one
			// key: value line per phone info entry and per app setting.
			bodyText.append(mReportEditor.getText() + "\n\n");
			for (Map.Entry<String, String> pair : ((GarmevioApp) getApplication()).getPhoneInfo().entrySet()) {
				bodyText.append(pair.getKey() + ": " + pair.getValue() + "\n");
			}
			for (AppSetting as : GarmevioApp.getAppContext().getAppSettings()) {
				bodyText.append("AppSetting." + as.mName + ": " + as.mValue + "\n");
			}

			// Compose subject
			String lang = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
			// For example, ch.garmevio.foo.pro becomes foo, so the free and pro builds share one
			// id.
			String appId =
			        getPackageName().replace("ch.garmevio.", "").replace(".free", "").replace(".pro", "");
			// For example, a German locale gives DE, so the subject starts with [Android,DE,
			// followed by the app id.
			String subject = "[Android," + lang + "," + appId + "]";

			// Now compose email
			Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
			selectorIntent.setData(Uri.parse("mailto:"));
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
			        new String[] { GarmevioApp.getAppContext().getSupportEmail() });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
			        subject + " " + getString(R.string.problem_mail_title));
			emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText.toString());
			// The ACTION_SENDTO selector with a mailto URI limits matching apps to mail handlers,
			// while the ACTION_SEND intent itself carries the recipient, subject and body.
			emailIntent.setSelector(selectorIntent);

			try {
				ProblemReportActivity.this.startActivity(emailIntent);
			} catch (ActivityNotFoundException e) {
				// Without a mail app the screen stays open with the report text.
				Tools.messageToastLong(R.string.no_email_app);
				return;
			}

			// Reached only after a mail app was started; the analytics event below is logged after
			// the stack close has begun.
			finishFeedbackStack();

			// Log about this to analytics
			AnalyticsManager.logMethodEvent(ProblemReportActivity.this, "ProblemReport", "ProblemUnderstand");
		}
	}
}
