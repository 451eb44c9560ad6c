/*
 * Builds an AvcEncoder in doInBackground from a bitmap provider, frame rate, output file and bit
 * rate, and starts it. The encoder gets this task as its Processable, so its percent reports come
 * back through onProcess and _publishProgress.
 */
package com.media.toolkits.task;

import android.graphics.Bitmap;

import com.media.toolkits.encoder.AvcEncoder;
import com.media.toolkits.handler.CreatorExecuteResponseHander;

import java.io.File;

/**
 * AsyncTask implements.
 */

public class AvcExecuteAsyncTask extends BaseExecuteAsyncTask implements Processable {

    private final int bitRate;


    private AvcExecuteAsyncTask(IProvider<Bitmap> provider, int fps, CreatorExecuteResponseHander<String> hander, String path, int bitRate) {
        super(provider, fps, hander, path);
        this.bitRate = bitRate;
    }

    @Override
    protected String doInBackground(Void... params) {
        AvcEncoder videoEncoder = new AvcEncoder(mProvider, fps, new File(mPath), bitRate, this);
        videoEncoder.start();
        // The result string is always empty, so no encoder outcome is returned from here.
        return "";
    }

    public static void execute(IProvider<Bitmap> provider, int fps, CreatorExecuteResponseHander hander, String path, int bitRate) {
        // Exceptions from constructing or launching the task go to hander.onFailure with their
        // message.
        try {
            new AvcExecuteAsyncTask(provider, fps, hander, path, bitRate).execute();
        } catch (Exception e) {
            e.printStackTrace();
            hander.onFailure(e.getMessage());
        }
    }

    public static void execute(IProvider<Bitmap> provider, int fps, CreatorExecuteResponseHander hander, String path) {
        // A bit rate of 0 is passed straight to the encoder.
        execute(provider, fps, hander, path, 0);
    }


    @Override
    public void onProcess(int percent) {
        _publishProgress(percent);
    }


}
