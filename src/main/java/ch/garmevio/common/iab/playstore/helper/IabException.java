package ch.garmevio.common.iab.playstore.helper;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has an associated
 * IabResult (an error). To get the IAB result that caused this exception to be thrown, call
 * {@link #getResult()}.
 */
@SuppressWarnings("serial")
public class IabException extends Exception
{
  IabResult mResult;

  public IabException(IabResult r) {
    // A null cause leaves the exception chained to nothing; the message always comes from the
    // result.
    this(r, null);
  }

  public IabException(int response, String message) {
    this(new IabResult(response, message));
  }

  public IabException(IabResult r, Exception cause) {
    // The result must be non-null, since its message is read at this point.
    super(r.getMessage(), cause);
    mResult = r;
  }

  public IabException(int response, String message, Exception cause) {
    this(new IabResult(response, message), cause);
  }

  /** Returns the IAB result on the basis of which this error was thrown. */
  public IabResult getResult() {
    return mResult;
  }
}
