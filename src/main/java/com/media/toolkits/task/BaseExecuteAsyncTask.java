package com.media.toolkits.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.media.toolkits.handler.CreatorExecuteResponseHander;

import java.util.concurrent.Executor;

/**
 * Runs the work off the main thread and tells the handler about it on the main thread: onStart
 * before the work, onProgress with each percent, onSuccess with the path and then onFinish after
 * it, or onFailure with the message when the work throws.
 */
public abstract class BaseExecuteAsyncTask extends AsyncTask<Void, Integer, String> {

    protected final IProvider<Bitmap> mProvider;
    protected final int fps;
    protected final String mPath;
    private final CreatorExecuteResponseHander<String> mHander;

    protected BaseExecuteAsyncTask(IProvider<Bitmap> provider, int fps, CreatorExecuteResponseHander<String> hander, String path) {
        mProvider = provider;
        this.fps = fps;
        mHander = hander;
        mPath = path;
    }

    /**
     * Starts the work on AsyncTask's serial executor. AsyncTask rethrows what the work throws on
     * its worker thread, wrapped; it is caught there and its cause goes to onFailure.
     */
    public void execute() {
        executeOnExecutor(new Executor() {
            @Override
            public void execute(final Runnable work) {
                SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            work.run();
                        } catch (RuntimeException e) {
                            final Throwable cause = e.getCause() == null ? e : e.getCause();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    mHander.onFailure(String.valueOf(cause.getMessage()));
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    public void _publishProgress(int percent) {
        publishProgress(percent);
    }

    @Override
    protected void onPreExecute() {
        mHander.onStart();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mHander.onProgress(String.valueOf(values[0]));
    }

    @Override
    protected void onPostExecute(String result) {
        mHander.onSuccess(mPath);
        mHander.onFinish();
    }
}
