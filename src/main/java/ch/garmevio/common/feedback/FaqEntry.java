/*
 * Entry for a frequently asked question; it keeps only the base question and answer and shows the
 * FAQ icon in lists.
 */
package ch.garmevio.common.feedback;

import android.os.Bundle;

import ch.garmevio.common.R;

public class FaqEntry extends Entry {

	public FaqEntry(String question, String answer) {
		super(question, answer);
	}

	public FaqEntry(Bundle extras) {
		super(extras);
	}

	@Override
	protected void writeBundle(Bundle b) {
		super.writeBundle(b);
	}

	@Override
	protected void readBundle(Bundle b) {
		super.readBundle(b);
	}

	@Override
	public int getIconResId() {
		return R.drawable.feedback_faqinfo;
	}
}
