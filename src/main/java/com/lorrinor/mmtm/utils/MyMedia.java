package com.lorrinor.mmtm.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents for picking a photo from the album or taking one with the camera.
 */
public class MyMedia {

    public static Intent getOpenPhotoAlbumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setType clears the data uri set in the constructor, so the picker is chosen by the type
        // alone.
        intent.setType("image/*");
        return intent;
    }

    /**
     * @return the file path of the image picked with getOpenPhotoAlbumIntent
     */
    public static String getPhotoPath(Context context, Intent data) {
        // data and its uri must not be null; the result of a cancelled pick must not come here.
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // content uri: the path comes from the provider's DATA column; null when there is no
        // cursor or no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Throws IllegalArgumentException if the provider has no DATA column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Camera intent that writes the photo to dirPath/fileName; from Android 7 the file is handed
     * over through the app's FileProvider (authority packageName + ".provider").
     */
    public static Intent getTakePhotoIntent(Context context, String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = UpgradeApp.getUriFromFile(file, context);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app gets write access to the content uri through these flags.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
