package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's link content (the real SDK needs the maker's app registration):
 * holds the one link that the share stand-in opens.
 */
public final class ShareLinkContent {

	private final Uri mContentUrl;

	private ShareLinkContent(Builder builder) {
		mContentUrl = builder.mContentUrl;
	}

	public Uri getContentUrl() {
		return mContentUrl;
	}

	public static final class Builder {

		private Uri mContentUrl;

		public Builder setContentUrl(Uri contentUrl) {
			mContentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
