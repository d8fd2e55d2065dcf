/*
 * An unchecked exception with a fixed message saying that in-app billing is unsupported.
 */
package ch.garmevio.common.iab;

public class IabNotSupportedException extends UnsupportedOperationException
{
    public IabNotSupportedException()
    {
        super("In-App Billing is not supported for this application");
    }
}
