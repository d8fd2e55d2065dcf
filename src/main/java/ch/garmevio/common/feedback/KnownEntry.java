/*
 * Entry for a known issue that also carries the issue id, written and read alongside the base
 * fields so it survives the Bundle trip to the entry screen.
 */
package ch.garmevio.common.feedback;

import android.os.Bundle;

import ch.garmevio.common.R;

public class KnownEntry extends Entry {
	public String id;

	public KnownEntry(String question, String answer, String id) {
		super(question, answer);
		this.id = id;
	}

	public KnownEntry(Bundle extras) {
		super(extras);
	}

	@Override
	protected void writeBundle(Bundle b) {
		super.writeBundle(b);
		b.putString("id", id);
	}

	@Override
	protected void readBundle(Bundle b) {
		super.readBundle(b);
		id = b.getString("id");
	}

	@Override
	public int getIconResId() {
		return R.drawable.feedback_knownissue;
	}
}
