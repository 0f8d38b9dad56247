/*
 * Lets an activity pick, crop and upload an avatar image. pickFromGallery and startCrop launch
 * activities for a result, and the host passes each result to handleActivityResult, which turns it
 * into a bitmap and hands it to uploadBitmap. uploadBitmap writes that bitmap as a JPEG in the
 * cache folder, sends it as a multipart upload and shows a progress dialog. onUploadSuccess or
 * showUploadError later dismiss that dialog. The picker keeps the dialog and the optional callback
 * between these calls.
 */
package com.norrevik.fabi.bussiness.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.util.ToastUtil;

import eu.janmuller.android.simplecropimage.CropImage;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.net.response.DmItemOtherResponse;

import text.TextJoiner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AvatarPicker {
    private static final String TAG = "h0";
    public static final int REQUEST_PICK = 1;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_CROP = 3;
    public static final int REQUEST_ALT = 4;
    /**
     * Width and height, in pixels, of each bitmap from the crop and 999/998 branches. The gallery
     * branch keeps the decoded size.
     */
    public static final int OUTPUT_SIZE = 500;

    /**
     * Set by uploadBitmap and read by the static result handlers. It stays null until the first
     * upload starts.
     */
    private ProgressDialog progressDialog;
    private MessageListener callback;
    private Activity activity;

    public AvatarPicker(Activity activity) {
        this.activity = activity;
    }

    public final void pickFromGallery() {
        // If no app handles ACTION_PICK, starting it throws, and the catch shows the gallery error
        // toast instead of crashing.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The result reaches the host activity's onActivityResult, which must pass it to
            // handleActivityResult with REQUEST_PICK.
            activity.startActivityForResult(intent, REQUEST_PICK);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastResId(R.string.gallary_error);
        }
    }

    public final void setCallback(MessageListener callback) {
        this.callback = callback;
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick does nothing. An exception in a branch shows
     * the camera error toast, except in the gallery branch, which catches its own errors and shows
     * the gallery error toast.
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            try {
                if (requestCode == REQUEST_PICK) {
                    try {
                        final File tempFile;
                        // Uses external storage when it is mounted, otherwise the app's files
                        // folder. startCrop makes the same test, so both name the same temp file.
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            tempFile = new File(Environment.getExternalStorageDirectory(), "tem_posmobile.jpg");
                        } else tempFile = new File(activity.getFilesDir(), "tem_posmobile.jpg");
                        // Copies the picked content into a real file because decodeFile and
                        // ExifInterface below are given a file path.
                        final InputStream in = activity.getContentResolver().openInputStream(data.getData());
                        // The nested finally blocks close the output before the input, and each
                        // stream is closed even when the copy throws.
                        try {
                            final FileOutputStream out = new FileOutputStream(tempFile);
                            try {
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
                            } finally {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                        bitmap = BitmapFactory.decodeFile(tempFile.getPath());
                        String path = tempFile.getPath();
                        int orientation = 0;
                        // Missing or unreadable EXIF leaves orientation at 0, so the image is used
                        // unrotated.
                        try {
                            ExifInterface exif = new ExifInterface(new File(path).getAbsolutePath());
                            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                            // Turns EXIF codes into degrees, e.g. ORIENTATION_ROTATE_90 gives 90.
                            // Flipped, normal or unknown codes give 0.
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    orientation = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    orientation = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    orientation = 270;
                                    break;
                                default:
                                    orientation = 0;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The gallery image is rotated but not scaled, so it uploads at its
                        // decoded size.
                        bitmap = eu.janmuller.android.simplecropimage.Util.rotateImage(bitmap, orientation);
                        uploadBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        e.getMessage();
                        ToastUtil.showToastResId(R.string.gallary_error);
                    }
                } else if (requestCode == REQUEST_CAMERA) {
                    // This branch only launches the crop. The upload happens when the crop result
                    // returns as REQUEST_CROP.
                    startCrop(activity);
                } else if (requestCode == 999 || requestCode == 998) {
                    // For codes 999 and 998 the image arrives as a bitmap under the "data" extra.
                    // With no extras, nothing is uploaded.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        bitmap = extras.getParcelable("data");
                        // Scales to 500 by 500 whatever the aspect ratio, so an 800 by 600 bitmap
                        // is stretched. false turns off filtering.
                        bitmap = Bitmap.createScaledBitmap(bitmap, OUTPUT_SIZE, OUTPUT_SIZE, false);
                        uploadBitmap(bitmap);
                    }
                } else if (requestCode == REQUEST_CROP) {
                    String imagePath = data.getStringExtra("image-path");
                    // Without an image-path extra there is nothing to upload, so the method
                    // returns with no toast.
                    if (imagePath == null) return;

                    bitmap = BitmapFactory.decodeFile(new File(imagePath).getPath());
                    int w1 = bitmap.getWidth();
                    int h1 = bitmap.getHeight();
                    bitmap = Bitmap.createScaledBitmap(bitmap, OUTPUT_SIZE, OUTPUT_SIZE, false);
                    int w2 = bitmap.getWidth();
                    int h2 = bitmap.getHeight();
                    uploadBitmap(bitmap);
                }
            } catch (Exception e) {
                final String errorMessage = activity.getString(R.string.camera_error);
                ToastUtil.showToastWithDuration(Toast.LENGTH_LONG, errorMessage);
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so any activity can start the crop. It crops the same tem_posmobile.jpg path that
     * the gallery branch writes.
     */
    public static void startCrop(Activity activity) {
        File tempFile;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(Environment.getExternalStorageDirectory(), "tem_posmobile.jpg");
        } else {
            tempFile = new File(activity.getFilesDir(), "tem_posmobile.jpg");
        }
        final String imagePath = tempFile.getPath();
        Intent cropIntent = new Intent(activity, CropImage.class);
        cropIntent.putExtra("image-path", tempFile.getPath());
        cropIntent.putExtra("scale", true);
        // aspectX and aspectY of 2 and 2 ask for a square crop.
        cropIntent.putExtra("aspectX", 2);
        cropIntent.putExtra("aspectY", 2);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public final void uploadBitmap(Bitmap bitmap) {
        // Every upload reuses one cache file, image.jpg. FileOutputStream truncates it, so each
        // write replaces the last image.
        final File f = new File(activity.getCacheDir(), "image.jpg");
        try {
            boolean b = f.createNewFile();
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // JPEG at quality 100, the highest setting, for every source branch.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();
            final FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(bitmapdata);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.Companion.parse("multipart/form-data"), f);
        // The part name and the file name are both image.jpg.
        MultipartBody.Part part = MultipartBody.Part.Companion.createFormData(f.getName(), f.getName(), requestBody);
        final PosApiService service = PosHelper.posApi();
        ApiRequest request = new ApiRequest();
        // Dismisses any dialog left from an earlier upload, so only one is on screen.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.connections_sync_avatar), true, true);
        // The back key can still cancel the dialog (the last show argument is true), but taps
        // outside it are ignored.
        progressDialog.setCanceledOnTouchOutside(false);
        // Two separate UpdateCallback objects each wrap this picker.
        request.enqueue(service.uploadImage(part), new UpdateCallback(this), new UpdateCallback(this));
    }

    /**
     * Dismisses the dialog shown by uploadBitmap. The callback, if set, receives the uploaded
     * image URL.
     */
    public static void onUploadSuccess(AvatarPicker avatar, DmItemOtherResponse response) {
        // Assumes uploadBitmap ran first. progressDialog is null until then.
        avatar.progressDialog.dismiss();
        if (avatar.callback != null) avatar.callback.onMessage(response.getData().getImageUrl());
    }

    public static void showUploadError(AvatarPicker avatar, ApiException e) {
        avatar.progressDialog.dismiss();
        // The error toast goes through PosHelper, with a prefix built from R.string.error.
        PosHelper.toastWithError(e, TextJoiner.join(avatar.activity.getString(R.string.error), " \n"));
    }

}
