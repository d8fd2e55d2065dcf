/*
 * Reads a hash of the first signing certificate of the running app's package. It also holds a
 * constant that is described as the release signing key hash.
 */
package ch.garmevio.common.managers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import ch.garmevio.common.app.GarmevioApp;

public class SignatureManager {

    /**
     * Hash of the release signing key
     */
    private static final int HASH_RELEASE_GARMEVIO = -920591797;

    private static int getApkSignatureHash()
    {
        // The hash stays 0 if the package lookup fails or the package has no signatures.
        int hashCode = 0;
        try
        {
            final Context context = GarmevioApp.getAppContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = pInfo.signatures;
            if (signatures.length > 0)
            {
                // Only the first signature is hashed; any further signatures are ignored.
                hashCode = pInfo.signatures[0].hashCode();
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return hashCode;
    }
}
