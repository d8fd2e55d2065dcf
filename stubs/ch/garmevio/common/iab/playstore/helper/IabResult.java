package ch.garmevio.common.iab.playstore.helper;

/**
 * Part of the stand-in for Google Play in-app billing (billing service, not served here): a
 * billing response code and its message; code 0 is success.
 */
public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
