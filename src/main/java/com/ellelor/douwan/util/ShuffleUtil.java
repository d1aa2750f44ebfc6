/*
 * Helpers for recording: a random order of three answers, a clip's length, saving cover frames as
 * JPEG files, and deleting segment files. The record temp folder from CacheStorage holds the
 * segments and covers that clearTempFiles and deleteFiles remove.
 */
package com.ellelor.douwan.util;

import android.graphics.Bitmap;

import com.ellelor.douwan.util.cache.CacheStorage;
import com.ellelor.douwan.util.cache.CacheType;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * File and order helpers of the record, process and release screens.
 */
public class ShuffleUtil {
    private static final Random random = new Random();

    /**
     * A random order of the three answers: a permutation of 0 (correct), 1 and 2 (wrong).
     */
    public static int[] shuffle() {
        int[] numbers = {0, 1, 2};
        // Fisher-Yates: each i swaps with a random j in 0..i, so all six orders are equally
        // likely. Starting from {0, 1, 2}, i=2 with j=0 gives {2, 1, 0}, then i=1 with j=1 leaves
        // {2, 1, 0}.
        for (int i = numbers.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int swap = numbers[i];
            numbers[i] = numbers[j];
            numbers[j] = swap;
        }
        return numbers;
    }

    /**
     * The clip's length in milliseconds, as the video info reader reports it; 0 when it cannot be
     * read.
     */
    public static long getVideoDuration(String path) {
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(path);
        // A null info, as for an unreadable file, gives 0.
        return info != null ? info.duration : 0;
    }

    /**
     * Writes the frame as a JPEG to path. The index only names the frame in the log on failure.
     */
    public static void saveBitmap(Bitmap bitmap, String path, int index) {
        // A null frame writes nothing and creates no file.
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // JPEG at quality 90; a failure is logged, not thrown, so the caller cannot tell it
            // apart from a success.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.error("cover frame " + index + " not saved: " + e.getMessage());
        }
    }

    /**
     * Empties the record temp directory: segments, their covers and cover frames.
     */
    public static void clearTempFiles() {
        // listFiles returns null when the folder is missing or unreadable, and nothing is deleted
        // then; only the entries directly in the folder are deleted, and the delete results are
        // ignored.
        File[] files = new File(CacheStorage.getPath(CacheType.TYPE_RECORD_TEMP)).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Deletes the last segment of a non-empty list, its video and the cover beside it, and removes
     * it from the list.
     */
    public static void deleteFiles(List<String> names) {
        // An empty list throws IndexOutOfBoundsException here; the caller's list is changed in
        // place.
        String videoPath = names.remove(names.size() - 1);
        new File(videoPath).delete();
        // The cover has the video's name with a .jpg ending: seg_3.mp4 gives seg_3.jpg. Without a
        // dot past the first character, no cover is deleted.
        int dot = videoPath.lastIndexOf('.');
        if (dot > 0) {
            new File(videoPath.substring(0, dot) + ".jpg").delete();
        }
    }
}
