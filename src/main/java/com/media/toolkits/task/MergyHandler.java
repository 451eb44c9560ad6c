/*
 * Logs each task callback and, when the task finishes, publishes the source video into a PaintA
 * folder under the public Movies directory. The constructor creates that folder, deletes any
 * existing file with the destination name and keeps its absolute path. onFinish deletes that file
 * again, copies the source there, then hands it to MediaUtil for saving and, if requested,
 * sharing.
 */
package com.media.toolkits.task;

import android.os.Environment;
import android.util.Log;

import com.media.toolkits.handler.CreatorExecuteResponseHander;
import com.media.toolkits.util.FileUtil;
import com.media.toolkits.util.MediaUtil;

import java.io.File;

public class MergyHandler implements CreatorExecuteResponseHander {
    String _sPath, _dPath;
    boolean _bShare = false;
    static final String TAG = "LibqvideoMergyHandler";

    public MergyHandler(String sPath, String dPath, boolean bShare) {
        _sPath = sPath;
        _dPath = dPath;
        File paintaFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "PaintA");
        if (!paintaFolder.exists()) {
            paintaFolder.mkdirs();
        }
        // dPath is treated as a file name inside the PaintA folder, not as a full path.
        File targetVideoFile = new File(paintaFolder, dPath);
        if (targetVideoFile.exists()) {
            targetVideoFile.delete();
        }
        _dPath = targetVideoFile.getAbsolutePath();
        _bShare = bShare;
    }

    @Override
    public void onSuccess(Object result) {
        Log.i(TAG, "onSuccess: " + result.toString());
    }

    @Override
    public void onProgress(Object progress) {
        Log.i(TAG, "onProgress: " + progress.toString());
    }

    @Override
    public void onFailure(Object message) {
        Log.i(TAG, "onFailure: " + message.toString());
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart: 123 go");
    }

    @Override
    public void onFinish() {
        Log.i(TAG, "onFinish: 123 ok");
        File df = new File(_dPath);
        if (df.exists()) {
            df.delete();
        }
        // The copy runs on every finish, whether success or failure was reported.
        FileUtil.copyFile(_sPath, _dPath);

        MediaUtil.saveMediaFile(df);
        if (_bShare) {
            MediaUtil.shareVideoFile(df);
        }

    }
}
