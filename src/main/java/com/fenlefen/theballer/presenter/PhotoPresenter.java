/*
 * A single shared coordinator for choosing images. Its selection list, size cap, image cache and
 * captured-photo path are static, so they outlive any one screen. A picking or camera session
 * starts through startPicking or startTaken, which launch an activity with request code 2 or 1 and
 * may record a listener. onResult later passes the shared selection to that listener. getPhotos
 * reads the media store once and then returns the cached list, which addSelected and
 * saveBitmapAsFile can extend. Helpers also create capture files, save bitmaps, scan the captured
 * file into the gallery and open the preview screen.
 */
package com.fenlefen.theballer.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.ui.activities.ImagePickingActivity;
import com.fenlefen.theballer.ui.activities.ImagePreviewActivity;
import com.fenlefen.theballer.utils.DebugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoPresenter {
    public static final String JPEG_FILE_PREFIX = "IMG_";
    public static final String JPEG_FILE_SUFFIX = ".jpg";
    /**
     * Created on the first call to getInstance and returned by every later call.
     */
    static PhotoPresenter mInstance;
    /**
     * Null until getPhotos first runs; from then on that same list is returned and only grows
     * through addSelected.
     */
    private static List<SimplePhotoEntity> images;
    /**
     * Shared by all picking sessions; startPicking and clearSelected empty it.
     */
    private static List<SimplePhotoEntity> selected = new ArrayList<>();
    /**
     * Checked only by addSelected(SimplePhotoEntity); startPicking's preSelected and the list
     * overload of addSelected add without checking it.
     */
    private static int mMaxSelect = 1;
    /**
     * Set by startTaken, or null if the capture file could not be created; read by
     * getTakenFileName and notifySystemGalleryUpdate.
     */
    private static String mCurrentPhotoPath = null;
    private OnResultListener mResultListener;

    public static PhotoPresenter getInstance() {
        if (mInstance == null)
            mInstance = new PhotoPresenter();
        return mInstance;
    }

    public int getAllowMax() {
        return mMaxSelect;
    }

    public List<SimplePhotoEntity> getSelectedModel() {
        return selected;
    }

    /**
     * Adds the entity only if the list is under the cap and does not already hold an equal one.
     * With mMaxSelect 1 and one item selected, a second call leaves the size at 1. Once the cache
     * exists, the entity is also appended there if missing, and the call returns the selection
     * size.
     */
    public int addSelected(SimplePhotoEntity simplePhotoModel) {
        if (selected.size() < mMaxSelect && selected.indexOf(simplePhotoModel) == -1)
            selected.add(simplePhotoModel);
        if (images != null && images.indexOf(simplePhotoModel) == -1)
            images.add(simplePhotoModel);
        return selected.size();
    }

    public void startPicking(Activity activity, List<SimplePhotoEntity> preSelected, int maxSelect) {
        // Clearing the listener keeps a listener from an earlier session from receiving this
        // session's result.
        mResultListener = null;
        selected.clear();
        if (preSelected != null)
            selected.addAll(preSelected);
        mMaxSelect = maxSelect;
        Intent intent = new Intent(activity, ImagePickingActivity.class);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Same reset as the overload above, then stores the listener that onResult will call.
     */
    public void startPicking(Activity activity, List<SimplePhotoEntity> preSelected, int maxSelect, OnResultListener listener) {
        mResultListener = null;
        selected.clear();
        if (preSelected != null)
            selected.addAll(preSelected);
        mMaxSelect = maxSelect;
        mResultListener = listener;
        DebugUtil.e("startPicking");
        Intent intent = new Intent(activity, ImagePickingActivity.class);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * On the first call this fills the cache from two media-store queries, external then internal,
     * each sorted by DATE_ADDED newest first. External images therefore come before internal ones.
     */
    public List<SimplePhotoEntity> getPhotos(ContentResolver contentResolver) {
        if (images != null)
            return images;
        images = new ArrayList<SimplePhotoEntity>();
        //指定要查询的uri资源
        String[] projection = {MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
        Uri EXTERNAL = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri INTERNAL = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        //获取游标
        Cursor c = contentResolver.query(EXTERNAL, projection, null, null, MediaStore.Images.Media.DATE_ADDED +" desc");
        Cursor c1 = contentResolver.query(INTERNAL, projection, null, null, MediaStore.Images.Media.DATE_ADDED +" desc");

        // These indexes come from the external cursor but are reused for the internal one, which
        // works because both queries use the same projection.
        int fileNameIndex = c.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
        int filePathIndex = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        int fileIdIndex = c.getColumnIndex(MediaStore.Images.ImageColumns._ID);
        //将游标移至开头
        if (c.moveToFirst()) {
            do {
                //设置一个item用来添加item
                SimplePhotoEntity photoModel = new SimplePhotoEntity();
                //将遍历的结果取出
                photoModel.id = c.getInt(fileIdIndex);
                photoModel.name = c.getString(fileNameIndex);
                photoModel.path = c.getString(filePathIndex);
                //将item添加到集合中
                images.add(photoModel);
            } while (c.moveToNext());
        }

        if (c1.moveToFirst()) {
            do {
                //设置一个item用来添加item
                SimplePhotoEntity photoModel = new SimplePhotoEntity();
                //将遍历的结果取出
                photoModel.id = c1.getInt(fileIdIndex);
                photoModel.name = c1.getString(fileNameIndex);
                photoModel.path = c1.getString(filePathIndex);
                //将item添加到集合中
                images.add(photoModel);
            } while (c1.moveToNext());
        }
        // Both cursors are closed only after both loops have run.
        c.close();
        c1.close();

        return images;
    }

    /**
     * Writes the bitmap as a PNG named by the current millisecond time in the external storage
     * root. If that name already exists, the file is deleted and a new time-based name is taken. A
     * write failure returns null and selects nothing; success adds the file to the selection,
     * subject to the cap.
     */
    public File saveBitmapAsFile(Bitmap bmp) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File file = new File(extStorageDirectory, System.currentTimeMillis() + ".png");
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, System.currentTimeMillis() + ".png");
        }

        try {
            OutputStream outStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect here.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        SimplePhotoEntity simple = new SimplePhotoEntity();
        simple.name = file.getName();
        simple.path = file.getPath();
        addSelected(simple);

        return file;
    }

    /**
     * Returns a hidden .FenleFen folder under Pictures, or under dcim before FROYO. Returns null
     * when storage is not mounted or the folder cannot be created.
     */
    public File getAlbumDir() {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".FenleFen");
            } else {
                storageDir = new File(Environment.getExternalStorageDirectory() + "/dcim/" + ".FenleFen");
            }
            if (storageDir != null) {
                // mkdirs also returns false when the folder already exists, so the exists check
                // separates that case from a real failure.
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        Log.d("CameraSample", "failed to create directory");
                        return null;
                    }
                }
            }

        }

        return storageDir;
    }

    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name looks like IMG_yyyyMMdd_HHmmss_ and createTempFile adds a unique part plus
        // .jpg. When getAlbumDir returns null, createTempFile uses the default temporary
        // directory.
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir();
        File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
        return imageF;
    }

    /**
     * If creating the file fails, the camera is still launched, but without EXTRA_OUTPUT and with
     * a null path. The listener is stored before launching with request code 1.
     */
    public void startTaken(Activity activity, OnResultListener listener) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File f = createImageFile();
            mCurrentPhotoPath = f.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        } catch (IOException e) {
            e.printStackTrace();
            mCurrentPhotoPath = null;
        }
        this.mResultListener = listener;
        activity.startActivityForResult(intent, 1);
    }

    public String getTakenFileName() {
        return mCurrentPhotoPath;
    }

    public void startPreview(Activity activity, List<SimplePhotoEntity> simplePhotoModels, int index) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        // The list must be Serializable at runtime to go into the intent; the preview reads it and
        // the start index under these keys.
        intent.putExtra("BUNDLE_KEY_SELECT_IMAGES", (Serializable) simplePhotoModels);
        intent.putExtra("BUNDLE_KEY_SELECT_INDEX", index);
        activity.startActivity(intent);
    }

    /**
     * Wraps one URL as a single entity that uses the URL for name, path and thumbnail, then
     * previews it at index 0.
     */
    public void startPreview(Activity activity, String url) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        List<SimplePhotoEntity> simplePhotoModels = new ArrayList<>();
        SimplePhotoEntity photoEntity = new SimplePhotoEntity();
        photoEntity.id = 0;
        photoEntity.name = url;
        photoEntity.path = url;
        photoEntity.thumbnial = url;
        simplePhotoModels.add(photoEntity);
        startPreview(activity, simplePhotoModels, 0);
    }

    public void notifySystemGalleryUpdate(Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Requires an earlier successful startTaken; with a null path, new File throws
        // NullPointerException.
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Skips duplicates but does not apply the cap and leaves the image cache untouched.
     */
    public int addSelected(List<SimplePhotoEntity> simplePhotoModels) {
        for (int i = 0; i < simplePhotoModels.size(); i++) {
            if (selected.indexOf(simplePhotoModels.get(i)) == -1)
                selected.add(simplePhotoModels.get(i));
        }
        return selected.size();
    }

    public void clearSelected() {
        selected.clear();
    }

    /**
     * Hands the listener the live shared list, not a copy; does nothing when no listener is set.
     */
    public void onResult() {
        if (mResultListener != null)
            mResultListener.onResult(selected);
    }

    public interface OnResultListener {
        public void onResult(List<SimplePhotoEntity> photoModels);
    }
}
