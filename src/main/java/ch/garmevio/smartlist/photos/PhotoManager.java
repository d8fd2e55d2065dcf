/*
 * Takes item photos with the camera app, turns each capture into square JPEG copies at icon and
 * full size, loads them back into image views and deletes unused files, all inside one app-private
 * folder. startPhotoTaking records the target path in a static field. The host must then forward
 * its activity result to onActivityResult, which resizes on a background task and passes the bare
 * file name to the listener. Stored files are named as base name, underscore, pixel size, and both
 * lookup and cleanup match on that pattern.
 */
package ch.garmevio.smartlist.photos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.smartlist.data_room.NewStorage;
import ch.garmevio.smartlist.data_room.SmartItem;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotoManager
{
    /**
     * Request code that ties the camera result back to this class in onActivityResult.
     */
    private final static int REQUEST_TAKE_PHOTO = 314;

    /**
     * Absolute path of the capture in progress, shared by startPhotoTaking and onActivityResult.
     * Because it is static, only one capture can be pending, and a new start replaces it.
     */
    private static String sCapturingPhotoFilename;

    public static void startPhotoTaking(Context context, Fragment fragment)
    {
        // Create the Intent for Image Capture.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null)
        {
            // Create the File where the photo should go.
            File fileToSaveTo = createUniqueImageFile(context);
            // Continue only if the File was successfully created
            if (fileToSaveTo != null)
            {
                sCapturingPhotoFilename = fileToSaveTo.getAbsolutePath();
                // The authority is the package name plus .fileprovider and has to match the
                // FileProvider declared for the app, so that the camera app can write into the
                // private file.
                Uri photoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", fileToSaveTo);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                fragment.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            } else
                sCapturingPhotoFilename = null;
        }
    }

    public interface OnSaveAndResizeResultListener
    {
        void onFileSaved(String fileName);
    }

    public static void onActivityResult(int requestCode, int resultCode, OnSaveAndResizeResultListener listener)
    {
        if (requestCode == REQUEST_TAKE_PHOTO)
        {
            if (resultCode == Activity.RESULT_OK)
                if (sCapturingPhotoFilename != null && sCapturingPhotoFilename.contains("/"))
                {
                    // Only the last path segment is reported; for example, a path ending in
                    // CustomPhotos/IMG_x yields IMG_x, which is the base name that later gets size
                    // postfixes.
                    final String finalFullSizeFileName = sCapturingPhotoFilename.substring(sCapturingPhotoFilename.lastIndexOf("/") + 1);
                    // The listener is called only when both sizes were written; if resizing fails,
                    // the caller hears nothing.
                    PhotoManager.asyncResize(sCapturingPhotoFilename, SmartPhoto.SmartPhotoSize.ICON.getPx(), SmartPhoto.SmartPhotoSize.FULL.getPx(),
                            () -> listener.onFileSaved(finalFullSizeFileName));
                }
        }
    }

    private static File getStorageDir(Context context)
    {
        // The folder is created on first use, and the result of mkdirs is ignored, so callers get
        // the File even if creation failed.
        File dir = new File(context.getFilesDir() + File.separator + "CustomPhotos");
        if (!dir.exists())
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        return dir;
    }

    private static String addPixelPostfix(String resName, int pixels)
    {
        // For example, base name IMG_x at 188 px becomes IMG_x_188, the name of the file stored
        // for that size.
        return resName + "_" + pixels;
    }

    public static List<File> getAllFilesForCustomResName(String customPhotoFileName, Context context)
    {
        // Builds one path for each size from getAll, in ICON then FULL order, whether or not those
        // files exist.
        List<File> smartItemPhotoList = new ArrayList<>();
        List<SmartPhoto.SmartPhotoSize> sizeList = SmartPhoto.SmartPhotoSize.getAll();
        for (SmartPhoto.SmartPhotoSize size : sizeList)
        {
            File photosDir = PhotoManager.getStorageDir(context);
            smartItemPhotoList.add(new File(photosDir, PhotoManager.addPixelPostfix(customPhotoFileName, size.getPx())));
        }
        return smartItemPhotoList;
    }

    public static File makeFileFromFullName(String customPhotoFullName, Context context)
    {
        File photosDir = PhotoManager.getStorageDir(context);
        // Unlike getAllFilesForCustomResName, the name is used as given, with no size postfix
        // added.
        return new File(photosDir, customPhotoFullName);
    }

    private static File createUniqueImageFile(Context context)
    {
        if (context == null) return null;

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The name has no extension; the resize step later writes the files with the size postfix
        // added.
        String imageFileName = "IMG_" + timeStamp;
        File storageDir = getStorageDir(context);

        //noinspection ResultOfMethodCallIgnored
        storageDir.mkdirs();

        return new File(storageDir, imageFileName);
    }

    private interface OnResizeCompletedListener
    {
        void onNotify();
    }

    private static void asyncResize(String fullSizeFileName, int iconPx, int fullPx, OnResizeCompletedListener listener)
    {
        new AsyncResize(fullSizeFileName, iconPx, fullPx, listener).execute();
    }

    public static void regularCleaningOfUnusedFiles()
    {
        new ClearUnusedPhotosAsyncTask().execute();
    }

    /**
     * Runs off the main thread. It lists every file in the photo folder and deletes each one that
     * no item with a custom photo references under any size postfix.
     */
    private static class ClearUnusedPhotosAsyncTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... voids)
        {
            File[] filesInFolder = getStorageDir(GarmevioApp.getAppContext()).listFiles();
            List<File> filesToDelete = new ArrayList<>();

            List<SmartItem> itemsWithCustomPhoto = NewStorage.getItemsWithCustomPhoto();
            // listFiles returns null when the folder cannot be read, and then nothing is deleted.
            if (filesInFolder != null)
                for (File file : filesInFolder)
                    if (!isCustomPhotoUsed(file.getName(), itemsWithCustomPhoto))
                        filesToDelete.add(file);

            // A leftover unresized capture has no size postfix, so it never matches and is removed
            // as well.
            for (File file : filesToDelete)
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            return null;
        }
    }

    private static boolean isCustomPhotoUsed(String fileName, List<SmartItem> itemsWithCustomPhoto)
    {
        for (SmartItem item : itemsWithCustomPhoto)
        {
            // Only values that start with CustomPhotos/ point into this folder; other values are
            // drawable names and are skipped.
            if (item.customPhotoRes.startsWith("CustomPhotos/"))
            {
                String itemPhotoFileName = item.customPhotoRes.substring(item.customPhotoRes.lastIndexOf("/") + 1);
                List<SmartPhoto.SmartPhotoSize> sizeList = SmartPhoto.SmartPhotoSize.getAll();
                for (SmartPhoto.SmartPhotoSize size : sizeList)
                {
                    // A file counts as used when it equals the item's base name plus any size
                    // postfix; for example, CustomPhotos/IMG_x matches IMG_x_188 and IMG_x_500.
                    String fileWithPostfix = PhotoManager.addPixelPostfix(itemPhotoFileName, size.getPx());
                    if (fileWithPostfix.equals(fileName))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Decodes one stored size of a custom photo on a background thread, then sets it on the view.
     * The view is held weakly, so a view that is already gone is simply skipped.
     */
    static class LoadAndSetImageAsyncTask extends AsyncTask<Void, Void, Drawable>
    {
        private WeakReference<ImageView> imageViewWeak;
        private String customFileName;
        private SmartPhoto.SmartPhotoSize whichSize;

        LoadAndSetImageAsyncTask(ImageView imageView, String customFileName, SmartPhoto.SmartPhotoSize whichSize)
        {
            this.imageViewWeak = new WeakReference<>(imageView);
            this.customFileName = customFileName;
            this.whichSize = whichSize;
        }

        @Override
        protected Drawable doInBackground(Void... voids)
        {
            Context context = GarmevioApp.getAppContext();
            if (context != null)
            {
                File photoFolder = PhotoManager.getStorageDir(context);
                File photoFile = new File(photoFolder, PhotoManager.addPixelPostfix(customFileName, whichSize.getPx()));
                Bitmap sourceImage = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                return new BitmapDrawable(context.getResources(), sourceImage);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drawable drawable)
        {
            if (imageViewWeak != null)
            {
                ImageView imageView = imageViewWeak.get();
                if (imageView != null)
                    imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Background job that writes the icon and full-size square crops of a capture and then deletes
     * the original capture file.
     */
    private static class AsyncResize extends AsyncTask<Void, Void, Boolean>
    {
        private static final int JPEG_QUALITY = 50;
        private String mFilename;
        private int mIconPx;
        private int mFullPx;
        /**
         * Held strongly so that the callback is still there when onPostExecute runs.
         */
        private OnResizeCompletedListener mListenerStrong;

        private AsyncResize(String filename, int iconPx, int fullPx, OnResizeCompletedListener listenerStrong)
        {
            mFilename = filename;
            mIconPx = iconPx;
            mFullPx = fullPx;
            mListenerStrong = listenerStrong;
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            // Each output is written beside the source with the pixel size appended, such as
            // .../IMG_x_188 and .../IMG_x_500. The source is deleted after both attempts, whatever
            // their outcome.
            boolean success1 = doResizeSquareCrop(mFilename, mIconPx, addPixelPostfix(mFilename, mIconPx));
            boolean success2 = doResizeSquareCrop(mFilename, mFullPx, addPixelPostfix(mFilename, mFullPx));
            new File(mFilename).delete();
            return success1 && success2;
        }

        @Override
        protected void onPostExecute(Boolean isFinishedSuccessfully)
        {
            if (isFinishedSuccessfully && mListenerStrong != null)
                mListenerStrong.onNotify();
        }

        private static boolean doResizeSquareCrop(String fullSizeFileName, int px, String resizedFileName)
        {
            boolean ok = false;
            Bitmap sourceImage = BitmapFactory.decodeFile(fullSizeFileName);
            // extractThumbnail scales and centre-crops the image to a px-by-px square, and the
            // recycle option frees the decoded source bitmap.
            Bitmap targetImage = ThumbnailUtils.extractThumbnail(sourceImage, px, px, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            File file = new File(resizedFileName);
            // The stream is closed whether compress and flush succeed or throw.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file))
            {
                targetImage.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fileOutputStream);
                fileOutputStream.flush();
                targetImage.recycle();
                ok = true;
            } catch (Exception e)
            {
                // Any exception while opening, compressing or flushing gives false, so
                // onPostExecute does not call the listener.
                ok = false;
            }
            return ok;
        }
    }
}
