package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog (the real SDK needs the maker's app registration):
 * it can always show, and showing opens the content's link with ACTION_VIEW (the browser or the
 * Facebook app) instead of Facebook's own share screen.
 */
public class ShareDialog {

	private final Activity mActivity;

	public ShareDialog(Activity activity) {
		mActivity = activity;
	}

	public static boolean canShow(Class<? extends ShareLinkContent> contentType) {
		return true;
	}

	public void show(ShareLinkContent content) {
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, content.getContentUrl()));
	}
}
