package com.media.toolkits.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MediaUtil {
    private static final String VIDEO_TYPE = "video/mp4";

    // Adds the video to the device's media store, where galleries find it.
    public static void saveMediaFile(File file) {
        MediaScannerConnection.scanFile(Cocos2dxActivity.getContext(), new String[]{file.getAbsolutePath()},
                new String[]{VIDEO_TYPE}, null);
    }

    // Offers the video to other apps through a send chooser.
    public static void shareVideoFile(File file) {
        Context context = Cocos2dxActivity.getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(VIDEO_TYPE);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        Intent chooser = Intent.createChooser(intent, "Share");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
