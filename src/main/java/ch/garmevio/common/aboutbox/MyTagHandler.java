package ch.garmevio.common.aboutbox;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.XMLReader;

/**
 * Gives each list item (li) of the about page's HTML its own line with a MyBulletSpan; other tags
 * are left alone. Android 7 and later lay out list items themselves and hand over only the tags
 * they don't know.
 */
public class MyTagHandler implements Html.TagHandler
{
	/**
	 * -1 means no item is open, so a closing li without an opening one adds nothing.
	 */
	private int mItemStart = -1;

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
	{
		if (!tag.equalsIgnoreCase("li"))
			return;

		if (opening)
		{
			// Each item starts on its own line, except at the very start of the text or after a
			// newline.
			if (output.length() > 0 && output.charAt(output.length() - 1) != '\n')
				output.append('\n');
			mItemStart = output.length();
		}
		else if (mItemStart >= 0)
		{
			output.append('\n');
			// The span covers the item text and its closing newline.
			output.setSpan(new MyBulletSpan(), mItemStart, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mItemStart = -1;
		}
	}
}
