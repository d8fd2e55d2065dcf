/*
 * Holds a question and answer that move between screens as a Bundle: toBundle records the concrete
 * class name, and createFromBundle uses it to call that class's Bundle constructor, which restores
 * the fields through readBundle.
 */
package ch.garmevio.common.feedback;

import android.os.Bundle;

public abstract class Entry {
	public String question;
	public String answer;

	public Entry(String question, String answer) {
		this.question = question;
		this.answer = answer;
	}

	public Entry(Bundle extras) {
		readBundle(extras);
	}

	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString("className", getClass().getName());
		writeBundle(b);
		return b;
	}

	protected void writeBundle(Bundle b) {
		b.putString("question", question);
		b.putString("answer", answer);
	}

	protected void readBundle(Bundle b) {
		question = b.getString("question");
		answer = b.getString("answer");
	}

	public static Entry createFromBundle(Bundle b) {
		try {
			// Any reflection failure, such as a class without a public Bundle constructor, gives
			// null.
			return (Entry) Class.forName(b.getString("className")).getConstructor(Bundle.class).newInstance(b);
		} catch (Exception e) {
			return null;
		}
	}

	public abstract int getIconResId();
}
