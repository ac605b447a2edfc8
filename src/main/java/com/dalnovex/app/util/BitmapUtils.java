package com.dalnovex.app.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public final class BitmapUtils {

    /**
     * Writes the bitmap as JPEG to name.jpg in StorageUtils.imageDir and returns the file.
     */
    public static File saveBitmap(Bitmap bitmap, String name) throws IOException {
        // An existing file with this name is truncated and overwritten.
        File file = new File(StorageUtils.imageDir, name + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90 is on the 0-100 scale. The finally block closes the stream even if
            // compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }
}
