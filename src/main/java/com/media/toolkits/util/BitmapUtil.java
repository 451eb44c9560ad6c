package com.media.toolkits.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BitmapUtil {

    /**
     * Copies the image into the PaintA folder under the shared Pictures directory and adds the
     * copy to the device's media store; true when the copy was made.
     */
    public static boolean saveImageFileToGallery(String path) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PaintA");
        folder.mkdirs();
        File target = new File(folder, new File(path).getName());
        if (!FileUtil.copyFile(path, target.getPath())) {
            return false;
        }
        MediaScannerConnection.scanFile(Cocos2dxActivity.getContext(), new String[]{target.getAbsolutePath()}, null, null);
        return true;
    }

    // Offers the image to other apps through a send chooser.
    public static void shareImageFile(File file) {
        Context context = Cocos2dxActivity.getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        Intent chooser = Intent.createChooser(intent, "Share");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
