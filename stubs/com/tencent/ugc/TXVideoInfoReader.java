// Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc): reads the clip files that the TXUGCRecord
// stand-in writes (one text line "TXUGC-STANDIN-VIDEO duration=<ms>") and makes small generated frames.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Information and frames of a clip file.
 */
public class TXVideoInfoReader {
    private static final String HEADER = "TXUGC-STANDIN-VIDEO duration=";
    private static TXVideoInfoReader instance;

    private TXVideoInfoReader() {
    }

    public static synchronized TXVideoInfoReader getInstance() {
        if (instance == null) {
            instance = new TXVideoInfoReader();
        }
        return instance;
    }

    /**
     * The clip's length, or null when the file is missing or not a stand-in clip.
     */
    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String videoPath) {
        try (BufferedReader reader = new BufferedReader(new FileReader(videoPath))) {
            String line = reader.readLine();
            if (line == null || !line.startsWith(HEADER)) {
                return null;
            }
            TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
            info.duration = Long.parseLong(line.substring(HEADER.length()).trim());
            return info;
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    /**
     * A 90x160 frame for the time: its colour follows the time, and a bar at the bottom grows with
     * it across the clip.
     */
    public Bitmap getSampleImage(long timeMs, String videoPath) {
        // Nothing is decoded here: any path gives a frame; an unreadable one gets share 0, so hue
        // 0 and an empty bar.
        TXVideoEditConstants.TXVideoInfo info = getVideoFileInfo(videoPath);
        float share = info != null && info.duration > 0 ? Math.min(1f, (float) timeMs / info.duration) : 0f;
        Bitmap frame = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.HSVToColor(new float[]{share * 300f, 0.7f, 0.85f}));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 150, 90 * share, 160, paint);
        return frame;
    }

    static void writeClip(String videoPath, long durationMs) throws IOException {
        try (Writer writer = new FileWriter(videoPath)) {
            writer.write(HEADER + durationMs + "\n");
        }
    }
}
