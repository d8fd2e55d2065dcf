/*
 * Collects votes for known issues and sends them to a feedback server. Votes are stored as
 * id-to-boolean flags in a private SharedPreferences file, where false means not yet sent:
 * addReport adds the id, then pushToServer starts one background request per unsent id, and a
 * request answered with HTTP 200 marks its id true.
 */
package ch.garmevio.common.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import ch.garmevio.common.app.GarmevioApp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class FeedbackManager {

	private static final String POST_FEEDBACK_URL = "https://feedback.example/bugcounter";
	private static final String FEEDBACK_KNOWN_ISSUES_UPLOADED = "FEEDBACK_KNOWN_ISSUES_UPLOADED";


	public static void addReport(String knownId) {
		SharedPreferences reportPrefs = GarmevioApp.getAppContext().getSharedPreferences(
				FEEDBACK_KNOWN_ISSUES_UPLOADED, Context.MODE_PRIVATE);
		// An id already present keeps its flag, so a repeat vote never turns a sent id back into
		// unsent.
		if (!reportPrefs.contains(knownId)) {
			SharedPreferences.Editor edit = reportPrefs.edit();
			edit.putBoolean(knownId, false);
			edit.commit();
		}

		pushToServer();
	}

	public static void pushToServer() {
		SharedPreferences reportPrefs = GarmevioApp.getAppContext().getSharedPreferences(
				FEEDBACK_KNOWN_ISSUES_UPLOADED, Context.MODE_PRIVATE);
		Map<String, ?> all = reportPrefs.getAll();
		for (String id : all.keySet()) {
			boolean sent = reportPrefs.getBoolean(id, false);
			if (!sent) {
				String url = getUrlForKnownIssueId(id);
				new UploadAsyncTask(id, url).execute();
			}
		}
	}



	private static String getUrlForKnownIssueId(String knownId) {
		try {
			String url = POST_FEEDBACK_URL;
			// For id abc the URL becomes the server address plus ?VoteKnownIssue=abc, then
			// &name=value for each phone info pair, all URL-encoded; keys containing AppLink are
			// skipped.
			url += "?VoteKnownIssue=" + URLEncoder.encode(knownId, "UTF-8");

			Map<String, String> phoneInfo = GarmevioApp.getAppContext().getPhoneInfo();
			for (Map.Entry<String, String> pair : phoneInfo.entrySet()) {
				if (pair.getKey().contains("AppLink"))
					continue;

				String name = URLEncoder.encode(pair.getKey(), "UTF-8");
				String value = URLEncoder.encode(pair.getValue(), "UTF-8");
				url += "&" + name + "=" + value;
			}

			return url;
		}
		catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			return "";
		}
	}



	private static class UploadAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private String mKnownIssueId;
		private String mKnownIssueUrl;

		public UploadAsyncTask(String knownIssueId, String knownIssueUrl) {
			mKnownIssueId = knownIssueId;
			mKnownIssueUrl = knownIssueUrl;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return postToServer_WaitForFix(mKnownIssueUrl);
		}

		@Override
		protected void onPostExecute(Boolean response) {
			// Only a confirmed success sets the flag; after a failure the id stays false and is
			// picked up by the next pushToServer call.
			if (response) {
				SharedPreferences reportPrefs = GarmevioApp.getAppContext().getSharedPreferences(
						FEEDBACK_KNOWN_ISSUES_UPLOADED, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = reportPrefs.edit();
				edit.putBoolean(mKnownIssueId, true);
				edit.commit();
			}
		}

		private boolean postToServer_WaitForFix(String url) {
			try {
				URL httpUrl = new URL(url);
				HttpURLConnection urlConnection = (HttpURLConnection) httpUrl.openConnection();
				try {
					// Reading the response code performs the request; only 200 counts as success,
					// and the connection is closed either way.
					return urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
				}
				finally {
					urlConnection.disconnect();
				}
			}
			catch (IOException e) {
				return false;
			}
		}
	}
}
