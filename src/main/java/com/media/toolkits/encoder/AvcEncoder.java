/*
 * Pulls bitmaps one at a time from the provider, converts each to YUV and feeds it to a MediaCodec
 * H.264 encoder, while draining encoded buffers into a MediaMuxer MP4 file. start is the only
 * entry point; it runs the whole encode on the calling thread. The loop alternates between queuing
 * input and taking output. After the last bitmap it queues an empty end-of-stream buffer, and it
 * keeps draining until an output buffer carries the end-of-stream flag. Progress is reported after
 * each queued frame as a percent of the provider's size.
 */
package com.media.toolkits.encoder;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.media.toolkits.task.IProvider;
import com.media.toolkits.task.Processable;

import java.io.File;
import java.io.IOException;

/**
 * Encodes the provider's bitmaps as H.264 at fps frames a second into an MP4 file, and reports
 * the percent of frames encoded. The first bitmap sets the video's size.
 */
public class AvcEncoder {
    private static final String MIME_TYPE = "video/avc";
    /**
     * Each dequeue waits at most 10,000 µs (10 ms), so one side never blocks the other for long.
     */
    private static final long TIMEOUT_US = 10000;

    private final IProvider<Bitmap> mProvider;
    private final int fps;
    private final File mOutFile;
    /**
     * A value of zero or less means the bit rate is derived from the frame size.
     */
    private final int bitRate;
    private final Processable mProcessable;

    public AvcEncoder(IProvider<Bitmap> provider, int fps, File outFile, int bitRate, Processable processable) {
        mProvider = provider;
        this.fps = fps;
        mOutFile = outFile;
        this.bitRate = bitRate;
        mProcessable = processable;
    }

    public void start() {
        try {
            encode();
        } catch (IOException e) {
            // IOException from creating the codec or muxer is rethrown unchecked, with the cause
            // kept.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private void encode() throws IOException {
        // The size is read before the first next() and is used only as the progress denominator.
        int total = mProvider.size();
        // This first bitmap fixes the width and height of the whole video, so the provider must
        // supply at least one bitmap.
        Bitmap bitmap = mProvider.next();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // The semi-planar format matches the layout that toYuv420 produces. A 720x1280 frame with
        // no bit rate given gets 720*1280*4 = 3,686,400 bits/s.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // With no bit rate given, 4 bits a pixel a second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate > 0 ? bitRate : width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        // An interval of 1 asks for one key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        MediaCodec codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        MediaMuxer muxer = new MediaMuxer(mOutFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The track stays -1 until the output format is known; samples are written only after that
        // point.
        int track = -1;
        int frame = 0;
        boolean inputDone = false;
        boolean outputDone = false;
        while (!outputDone) {
            if (!inputDone) {
                int in = codec.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    // The 1000000L literal makes the product long. For example, at fps 30, frame
                    // 45 gets 45*1000000/30 = 1,500,000 µs.
                    long presentationTimeUs = frame * 1000000L / fps;
                    if (bitmap == null) {
                        // End of input is an empty buffer with the end-of-stream flag, stamped one
                        // frame after the last real frame.
                        codec.queueInputBuffer(in, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        byte[] yuv = toYuv420(bitmap, width, height);
                        // Each bitmap is recycled right after conversion, so the caller cannot
                        // reuse the bitmaps it provides.
                        bitmap.recycle();
                        codec.getInputBuffer(in).put(yuv);
                        codec.queueInputBuffer(in, 0, yuv.length, presentationTimeUs, 0);
                        frame++;
                        // Integer percent: with total 120, frame 30 gives 30*100/120 = 25.
                        mProcessable.onProcess(frame * 100 / total);
                        // The next bitmap is fetched ahead of time; null means there are no more
                        // frames.
                        bitmap = mProvider.hasNext() ? mProvider.next() : null;
                    }
                }
            }
            // Output is drained on every pass, even while input is still being fed, so the codec
            // does not stall with full buffers.
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track must be added and the muxer started before any write; this happens on
                // the format change, which comes before the first encoded frame.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (out >= 0) {
                // Codec-config buffers (SPS/PPS) are skipped because the muxer takes them from the
                // output format passed to addTrack.
                if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(track, codec.getOutputBuffer(out), info);
                }
                // Every output buffer is returned to the codec, including the skipped ones.
                codec.releaseOutputBuffer(out, false);
                // The loop ends only when an output buffer carries the end-of-stream flag.
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        }
        codec.stop();
        codec.release();
        // muxer.stop finishes writing the MP4 file; the file is not complete before this call.
        muxer.stop();
        muxer.release();
    }

    /**
     * ARGB pixels to YUV420 semi-planar (BT.601): the Y plane, then U and V interleaved, one pair
     * for each 2x2 block of pixels.
     */
    private static byte[] toYuv420(Bitmap bitmap, int width, int height) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // Y takes width*height bytes and UV takes half that. For example, a 4x2 frame gives 8 + 4
        // = 12 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        // Chroma is written right after the Y plane.
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                // Alpha is dropped; only red, green and blue are used.
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                // Limited-range luma: white (255,255,255) gives (220*255+128)>>8 = 219, plus 16 =
                // 235; black gives 16.
                yuv[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Each 2x2 block takes its chroma from its top-left pixel alone, without
                // averaging. For gray, both sums are zero, so U and V are 128.
                if (y % 2 == 0 && x % 2 == 0) {
                    // U is written before V in each pair.
                    yuv[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }
}
