/*
 * Fetches a URL with HttpURLConnection and returns the body as one string, or null if any
 * exception occurs.
 */
package ch.garmevio.smartlist.settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUrl
{
    public static String download(String url)
    {
        InputStream is = null;
        BufferedReader br;
        String line;
        HttpURLConnection urlConnection = null;

        try {
            URL myFileUrl = new URL(url);
            urlConnection = (HttpURLConnection) myFileUrl.openConnection();
            urlConnection.connect();
            is = urlConnection.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            // readLine strips line terminators, so the lines of a multi-line body come back joined
            // without separators.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            return sb.toString();
        }
        catch (Exception e) {
            return null;
        }
        finally {
            // Runs on success and on failure: it closes the stream, ignoring any error from
            // closing, and then disconnects.
            try {
                if (is != null) {
                    is.close();
                }
            }
            catch (IOException ignored) {
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }
}
