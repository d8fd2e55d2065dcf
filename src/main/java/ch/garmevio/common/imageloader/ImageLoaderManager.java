/*
 * Holds one process-wide disk cache and downloader and loads a URL's image into an ImageView
 * asynchronously. The first context passed to getInstance builds the instance; later contexts are
 * ignored.
 */
package ch.garmevio.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import ch.garmevio.common.imageloader.BitmapDownloader.GetBitmapListener;

public class ImageLoaderManager
{
  private static ImageLoaderManager mInstance;

  private DiskCache mDiskCache;

  private MemoryCache mMemoryCache;

  private BitmapDownloader mBitmapDownloader;

  public static ImageLoaderManager getInstance(Context context) {
    if (mInstance == null) {
      synchronized (ImageLoaderManager.class) {
        if (mInstance == null) {
          mInstance = new ImageLoaderManager(context);
        }
      }
    }

    return mInstance;
  }

  private ImageLoaderManager(Context context) {
    mDiskCache = new DiskCache(context, "AboutBox.ImageLoaderManager");
    mBitmapDownloader = new BitmapDownloader(mDiskCache, mMemoryCache);
  }

  public void load(final ImageView finalView, String url) {
    // Cleared first so an old image does not show while loading; a null result leaves the view
    // empty.
    finalView.setImageBitmap(null);
    GetBitmapListener listener = new GetBitmapListener()
    {

      @Override
      public void onBitmapArrived(int id, Bitmap bitmap)
      {
        finalView.setImageBitmap(bitmap);
      }
    };

    // This listener does not read the id, so 0 is passed.
    mBitmapDownloader.getBitmap(url, listener, 0);
  }
}
