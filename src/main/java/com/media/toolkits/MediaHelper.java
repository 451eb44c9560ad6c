/*
 * Bridges engine requests for media export: it checks storage permissions, turns a numbered JPEG
 * frame sequence into an MP4 in app-private storage, copies an image to the gallery and shares an
 * image file. Each export first requests permission and re-reads the Cocos context. If permission
 * is still missing right after that request, the export gives up, and the video path reports -1.
 * Video progress goes back to the engine as JSON through AppActivity.CPPNotiFunGL under the event
 * name VMPercent.
 */
package com.media.toolkits;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.media.toolkits.task.AvcExecuteAsyncTask;
import com.media.toolkits.task.BitmapProvider;
import com.media.toolkits.task.MergyHandler;
import com.media.toolkits.util.BitmapUtil;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class MediaHelper {

    /**
     * This request code is passed to EasyPermissions so that the permission result can be matched
     * to this request.
     */
    private static final int RC_STORAGE = 100;

    private static final String TAG = "MediaHelper";
    public static Context  _AppContext ;
    public static String[] _perms = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    
    /**
     * Shows the system prompt only when a context exists and either storage permission is missing.
     * The user's answer arrives later, so a caller that checks straight afterwards may still see
     * the permission missing.
     */
    public static void requestPermissions() {
        _AppContext = Cocos2dxActivity.getContext();
        Activity activity = (Activity) _AppContext;

        String[] perms = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (_AppContext != null && !EasyPermissions.hasPermissions(_AppContext, perms)) {
            EasyPermissions.requestPermissions(activity, "Need permission to save .",
                    RC_STORAGE, perms);
        }
    }

    /*
     * 在 GL 线程向引擎通知保存进度
     */

    public static void notifyVMProgress(int percent) {

        // The engine receives, for example, {"percent":42}; this class sends -1 when permission is
        // missing and 100 on success.
        JSONObject json = new JSONObject();
        try {
            json.put("percent", percent);
            AppActivity.CPPNotiFunGL("VMPercent", json.toString());
        } catch (JSONException e) {

        }

    }


    /**
     * desc:保存序列帧文件至相册 asyn 调用
     *
     * @param dir            序列帧所在目录
     * @param fileNamePrefix 文件名前缀
     * @param framesCount    序列帧个数
     * @param audioMask      传给 MergyHandler 的标志
     */
    public static void saveOverVideoTask(String dir,String fileNamePrefix, int framesCount, boolean audioMask) {

        // If the prompt is shown here, the hasPermissions check below still fails on this call, so
        // the video is made only on a call where permission was already granted.
        requestPermissions();

        _AppContext = Cocos2dxActivity.getContext();
        if (_AppContext != null && !EasyPermissions.hasPermissions( _AppContext, _perms)) {
            notifyVMProgress(-1);
            return;
        }

        // The file is named by the current time in milliseconds and placed in the app's private
        // files directory through getFileStreamPath.
        String fileName = System.currentTimeMillis() + ".mp4";
        String toPath = _AppContext.getFileStreamPath(fileName).getPath();
        List<String> allPath = Collections.synchronizedList(new LinkedList<String>());
        // Frame paths are built as dir/prefix0.jpg through dir/prefix(framesCount-1).jpg. For dir
        // /a, prefix f and 3 frames, this gives /a/f0.jpg, /a/f1.jpg and /a/f2.jpg; a framesCount
        // of 0 leaves the list empty.
        for (int i = 0; i < framesCount; i++) {
            final String videoPicPath = dir + "/" + fileNamePrefix + i + ".jpg";
            allPath.add(videoPicPath);
        }


        // The handler forwards the encoder's callbacks to the engine after running the base
        // MergyHandler behaviour.
        MergyHandler handler = new MergyHandler(toPath,fileName,audioMask) {
            @Override
            public void onProgress(Object progress) {
                super.onProgress(progress);

                // Progress is parsed from its string form, so a value that is not an integer
                // throws NumberFormatException inside the callback.
                Integer percent = Integer.parseInt(progress.toString()); //%
                if(percent != null){
                    Log.v( "video", String.format("save percent:%d", percent));
                    notifyVMProgress(percent);
                }

            }


            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);

                Log.v( "video", "save succeed");
                // Success always reports 100, whatever the last progress value was.
                notifyVMProgress(100);
            }
        };

        // Progress and completion reach the engine only through the handler callbacks; this method
        // itself returns nothing.
        AvcExecuteAsyncTask.execute(new BitmapProvider(allPath, new int[]{512, 512}), 16, handler, toPath);

    }

    /**
     * desc:保存图片至相册 同步 调用
     *
     * @param imageFilePath
     */
    public static boolean savePictureToGallery(String imageFilePath, boolean isToShare) {

        // Returns false without saving when permission is missing. Otherwise sharing runs whenever
        // isToShare is set, whether or not the gallery save succeeded.
        boolean isSaved = false;

        requestPermissions();
        _AppContext = Cocos2dxActivity.getContext();
        if (_AppContext != null && !EasyPermissions.hasPermissions( _AppContext, _perms)) {
            return false;
        }

        isSaved = BitmapUtil.saveImageFileToGallery(imageFilePath);

        if (isToShare) {
            shareImage(imageFilePath);
        }


        return isSaved;
    }


    /**
     * desc:分享图片文件
     *
     * @param imagePath,图片文件路径
     */
    public static boolean shareImage(String imagePath) {
        // Returns true only when the file exists and has been handed to BitmapUtil.shareImageFile;
        // a missing file returns false without sharing.
        File shareFile = new File(imagePath);
        if (shareFile.exists()) {
            BitmapUtil.shareImageFile(shareFile);
            return true;
        }
        return false;
    }

}
