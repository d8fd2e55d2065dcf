package ch.garmevio.common.aboutbox;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.managers.AnalyticsManager;
import ch.garmevio.common.tools.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AboutBox_AboutFragment extends Fragment
{
	private TextView mTeam;
	private Button mTwitterButton;
	private Button mGarmevioWeb;
	private TextView mPrivacyStatement;
	private TextView mCreditsText;
	private TextView mCreditsTop;
	private ImageView mLogoAnimationImageView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View fragmentContainer = inflater.inflate(R.layout.aboutbox_about_fragment, container,
				false);

		findViews(fragmentContainer);
		applyElevation();
		setOnClickListeners();
		// The background has to be set first, because the next line casts getBackground() to
		// AnimationDrawable to start it.
		mLogoAnimationImageView.setBackgroundResource(R.drawable.about_box_logo_animation);
		((AnimationDrawable) mLogoAnimationImageView.getBackground()).start();
		
		// Some stores hide the Twitter button; it stays visible unless hideTwitter is true.
		if(GarmevioApp.getAppContext().getAppStore().hideTwitter())
			mTwitterButton.setVisibility(View.GONE);

		loadDataToTextViews();

		return fragmentContainer;
	}

	private void findViews(View v)
	{
		mLogoAnimationImageView = (ImageView) v.findViewById(R.id.mLogoAnimationImageView);
		mTeam = (TextView) v.findViewById(R.id.mTeam);
		mTwitterButton = (Button) v.findViewById(R.id.mTwitterButton);
		mGarmevioWeb = (Button) v.findViewById(R.id.mGarmevioWeb);
		mPrivacyStatement = (TextView) v.findViewById(R.id.mPrivacyStatement);
		mCreditsText = (TextView) v.findViewById(R.id.mCreditsText);
		mCreditsTop = (TextView) v.findViewById(R.id.mCreditsTop);
	}

	private void setOnClickListeners()
	{
		mTwitterButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Uri uri = Uri.parse("http://twitter.com/#!/examplesoft");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
                // The analytics event is logged after startActivity returns, so it follows the
                // view request.
                AnalyticsManager.logMethodEvent(getContext(), "AboutTabButtonClick", "Twitter");
            }
		});

		mGarmevioWeb.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Uri uri = Uri.parse("http://www.examplesoft.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
                AnalyticsManager.logMethodEvent(getContext(), "AboutTabButtonClick", "Web");
            }
		});
	}

	private void applyElevation()
	{
		// ViewCompat.setElevation takes pixels, so 16 is not scaled by screen density.
		ViewCompat.setElevation(mTwitterButton, 16);
		ViewCompat.setElevation(mGarmevioWeb, 16);
	}

	private void loadDataToTextViews()
	{
		String[] team = GarmevioApp.getAppContext().getTeam();
		StringBuilder sb = new StringBuilder();
		// Joins names with ", " and no trailing separator: {"Ann","Bob"} becomes "Ann, Bob"; an
		// empty array leaves only the label and colon.
		for (int i = 0; i < team.length; i++)
		{
			if (i > 0)
				sb.append(", ");
			sb.append(team[i]);
		}
		mTeam.setText(getString(R.string.codeand) + ": " + sb.toString());

		{
			List<String> credits = new ArrayList<String>();
			// The four raw files are added in a fixed order (app credits, common credits, app
			// licenses, common licenses), and the HTML is concatenated in that order below.
			if (!GarmevioApp.getAppContext().getAppStore().hideAboutCreditsAndLicenses())
			{
				credits.add("about_credits");
				credits.add("about_credits_common");
				credits.add("about_licenses");
				credits.add("about_licenses_common");
			}

			if(GarmevioApp.getAppContext().getAppStore().showPrivacyStatement())
			{
                // Flashlight apps read a separate privacy file; otherwise the general one is used.
                String fileName = GarmevioApp.getAppContext().isFlashlightApp() ? "about_privacy_statement_flashlight" : "about_privacy_statement";

                try
                {
                    InputStream privacy_in = Tools.getFileFromResource(fileName, "raw");
                    String txt = Tools.convertStreamToString(privacy_in);
                    // The raw text is wrapped in an HTML document with a UTF-8 meta tag;
                    // MyTagHandler receives tags that Html.fromHtml does not handle itself.
                    Spanned txtSpanned = Html.fromHtml("<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/></head><body>" + txt + "</body></html>", null, new MyTagHandler());
                    // Paragraph tags leave trailing newlines after fromHtml, which would add blank
                    // space under the text.
                    mPrivacyStatement.setText(noTrailingWhiteLines(txtSpanned));
                    mPrivacyStatement.setMovementMethod(LinkMovementMethod.getInstance());
                    mPrivacyStatement.setVisibility(View.VISIBLE);
                }
                catch (IOException e)
                {
                    // A missing or unreadable privacy file stops page creation with a
                    // RuntimeException that names the file.
                    throw new RuntimeException("Missing_file: " + fileName, e);
                }
            }

			StringBuilder credits_builder = new StringBuilder();
			credits_builder.append("<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/></head><body>");
			// When the store hides credits, the list is empty and the body stays empty, so
			// mCreditsText shows no text.
			for (String fn : credits)
			{
				InputStream credits_in = Tools.getFileFromResource(fn, "raw");
				try
				{
					String txt = Tools.convertStreamToString(credits_in);
					credits_builder.append(txt);
				}
				catch (Exception e)
				{
					throw new RuntimeException("Missing_file: " + fn, e);
				}
			}
			credits_builder.append("</body></html>");

			// Stripping works on the assembled HTML string before parsing, so only the tags go and
			// the link text stays.
			if(GarmevioApp.getAppContext().getAppStore().removeGooglePlayLinksFromCredits())
				credits_builder = removeGooglePlayLinks(credits_builder);

			String topTxt = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/></head><body><h1>"
					+ GarmevioApp.getAppContext().getAppName()
					+ "</h1><p>"
					+ getString(R.string.about_box_version).replace("#", Tools.getAppVersion())
					+ "</p></body></html>";

			Spanned topTxtSpanned = Html.fromHtml(topTxt, null, new MyTagHandler());
			mCreditsTop.setText(noTrailingWhiteLines(topTxtSpanned));

			Spanned txtSpanned = Html.fromHtml(credits_builder.toString(), null, new MyTagHandler());
			mCreditsText.setText(noTrailingWhiteLines(txtSpanned));

			// Without LinkMovementMethod, links in the spanned text would show but could not be
			// tapped.
			mCreditsTop.setMovementMethod(LinkMovementMethod.getInstance());
			mCreditsText.setMovementMethod(LinkMovementMethod.getInstance());

		}

	}

	/** Eliminates trailing new lines */
	private static CharSequence noTrailingWhiteLines(CharSequence text)
	{
		// Removes only '\n' characters from the end: "Text\n\n" becomes "Text", while trailing
		// spaces or '\r' stay; empty input comes back unchanged.
		while (text.length() > 0 && text.charAt(text.length() - 1) == '\n')
			text = text.subSequence(0, text.length() - 1);

		return text;
	}

	private static StringBuilder removeGooglePlayLinks(StringBuilder str)
	{
		while (str.indexOf("market://") >= 0)
		{
			int bracket1start = -1;
			int bracket1end = -1;
			int bracket2start = -1;
			int bracket2end = -1;

			//find start of the opening tag
			int i = str.indexOf("market://");
			int p = i;
			while(true)
			{
				if(p < 0)
					break;
				
				if(str.charAt(p) == '<')
				{
					bracket1start = p;
					break;
				}
				
				p--;
			}
			
			
			//find end of the opening tag
			p = i;
			while(true)
			{
				if(p >= str.length())
					break;
				
				if(str.charAt(p) == '>')
				{
					bracket1end = p;
					break;
				}
				
				p++;
			}
			
			//find start of the closing tag
			p = bracket1end;
			while(true)
			{
				if(p >= str.length())
					break;
				
				if(str.charAt(p) == '<')
				{
					bracket2start = p;
					break;
				}
				
				p++;
			}
			
			//find end of the closing tag
			p = bracket2start;
			while(true)
			{
				if(p >= str.length())
					break;
				
				if(str.charAt(p) == '>')
				{
					bracket2end = p;
					break;
				}
				
				p++;
			}
			
			// Both tags are deleted only when all four positions were found.
			if (bracket1start < 0 || bracket1end < 0 || bracket2start < 0 || bracket2end < 0)
			{
			}
			else
			{
				//closing tag first, so the opening tag positions stay valid
				str.delete(bracket2start, bracket2end + 1);
				str.delete(bracket1start, bracket1end + 1);
			}
		}

		return str;
	}
}
