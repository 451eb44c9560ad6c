package com.media.toolkits.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.List;

/**
 * Decodes the image files in the order given, each scaled to size (width, height).
 */
public class BitmapProvider implements IProvider<Bitmap> {

    private final List<String> mPaths;
    private final int[] mSize;
    private int mIndex = 0;

    public BitmapProvider(List<String> paths, int[] size) {
        mPaths = paths;
        mSize = size;
    }

    @Override
    public int size() {
        return mPaths.size();
    }

    @Override
    public boolean hasNext() {
        return mIndex < mPaths.size();
    }

    @Override
    public Bitmap next() {
        Bitmap bitmap = BitmapFactory.decodeFile(mPaths.get(mIndex++));
        return Bitmap.createScaledBitmap(bitmap, mSize[0], mSize[1], true);
    }
}
