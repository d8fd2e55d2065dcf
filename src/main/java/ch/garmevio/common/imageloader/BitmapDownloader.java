/*
 * Loads image bytes for a URL off the UI thread, trying the memory cache, then the disk cache,
 * then the network, and skipping any cache that is null. The decoded bitmap goes to a listener
 * with the id the caller chose. Bytes that decode are written back to both caches, so a hit in one
 * tier also fills the other.
 */
package ch.garmevio.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class BitmapDownloader
{
  private DiskCache mCache;

  private MemoryCache mMemoryCache;

  public BitmapDownloader(DiskCache cache, MemoryCache memoryCache) {
    mCache = cache;
    mMemoryCache = memoryCache;
  }

  public void getBitmap(String url, GetBitmapListener listener, int id) {
    LoadBitmapAsyncTask task = new LoadBitmapAsyncTask();
    task.mUrl = url;
    task.mListener = listener;
    task.mId = id;
    task.execute();
  }

  /**
   * getBitmap sets the fields before execute; doInBackground fills mBitmap, and onPostExecute, on
   * the UI thread, delivers it, possibly null.
   */
  private class LoadBitmapAsyncTask extends AsyncTask<Void, Void, Void>
  {

    public String mUrl;

    public GetBitmapListener mListener;

    public int mId;

    public Bitmap mBitmap;

    @Override
    protected Void doInBackground(Void... params) {
      mBitmap = load(mUrl);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      if (mListener != null) {
        mListener.onBitmapArrived(mId, mBitmap);
      }
    }
  }

  private Bitmap load(String url) {
    byte[] data = null;
    if (mMemoryCache != null) {
        data = mMemoryCache.getFile(url);
    }
    if (data == null && mCache != null) {
      data = mCache.getFile(url);
    }
    if (data == null) {
      data = download(url);
    }

    // Bytes that fail to decode are not cached, so the URL is fetched again on the next request.
    Bitmap bitmap = byteArrayToBitmap(data);
    if (bitmap != null) {
      if (mMemoryCache != null) {
        mMemoryCache.putFile(url, data);
      }
      if (mCache != null) {
        mCache.putFile(url, data);
      }
    }
    return bitmap;
  }

  public Bitmap byteArrayToBitmap(byte[] byteArray)
  {
    Bitmap bitmap = null;
    try
    {
      // Null data from a failed download throws on length inside the try, so both that and
      // undecodable bytes end as a null bitmap.
      bitmap = BitmapFactory.decodeByteArray(byteArray, 0 , byteArray.length);
    }
    catch(Exception e)
    {
    }
    return bitmap;
  }

  /**
   * Returns null on any IOException, a malformed URL included.
   */
  public byte[] download(String url) {
    try {
      URL parsedUrl = new URL(url);

      URLConnection con = parsedUrl.openConnection();
      con.setUseCaches(true);

      con.connect();

      byte[] byteChunk = new byte[8192];

      ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
      int n;

      // The body is read in 8 KB chunks until end of stream, with no size limit; the stream is
      // closed on an error too.
      try (InputStream is = con.getInputStream()) {
        while ( (n = is.read(byteChunk)) != -1 ) {
            arrayOutputStream.write(byteChunk, 0 , n );
        }
      }
      return arrayOutputStream.toByteArray();
    } catch (IOException e) {
    }
    return null;
  }

  public interface GetBitmapListener {
    public void onBitmapArrived(int id, Bitmap bitmap);
  }
}
