package com.telbenix.emoji.utils;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Collects bitmaps into an animated GIF written to a stream; the encoding is done by
 * com.squareup:gifencoder. The GIF takes its size from the first frame.
 */
public class AnimatedGifEncoder {
    private OutputStream out;
    private GifEncoder encoder;
    private int repeat;
    private int delay;

    public void start(OutputStream os) {
        out = os;
    }

    /** Loop count: 0 loops forever. */
    public void setRepeat(int iter) {
        repeat = iter;
    }

    /** Time each frame is shown, in milliseconds. */
    public void setDelay(int ms) {
        delay = ms;
    }

    public void addFrame(Bitmap frame) throws IOException {
        int w = frame.getWidth(), h = frame.getHeight();
        if (encoder == null) {
            encoder = new GifEncoder(out, w, h, repeat);
        }
        int[] rgb = new int[w * h];
        frame.getPixels(rgb, 0, w, 0, 0, w, h);
        encoder.addImage(rgb, w, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
    }

    public void finish() throws IOException {
        encoder.finishEncoding();
    }
}
