/*
 * Manages app directories. getAppDir and getAppFile resolve paths under the internal files
 * directory, creating the folder on demand. initDirs builds a Cache, Cache/Images and Download
 * tree under a package-named folder on external storage and publishes their paths in static
 * fields, which stay null until it runs. deleteRecursively removes a file or a folder tree.
 */
package com.dalnovex.app.util;

import android.os.Environment;

import com.dalnovex.app.BaseApplication;

import java.io.File;

public class StorageUtils {
    public static String downloadDir;
    public static String cacheDir;
    public static String imageDir;

    public StorageUtils() {
    }

    public static File getAppDir(String name) {
        File filesDir = BaseApplication.getInstance().getFilesDir();
        File dir = new File(filesDir, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public static File getAppFile(String dir, String name) {
        File dirFile = getAppDir(dir);
        return new File(dirFile, name);
    }

    /**
     * Each level uses mkdir, which creates one folder only, so parents must be made before
     * children, in this order.
     */
    public static final void initDirs() {
        File sdcardPath = Environment.getExternalStorageDirectory();
        File appPath = new File(sdcardPath, BaseApplication.getInstance().getPackageName());
        if (!appPath.exists()) {
            appPath.mkdir();
        }

        File cacheFile = new File(appPath, "Cache");
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }

        File imageFile = new File(cacheFile, "Images");
        if (!imageFile.exists()) {
            imageFile.mkdir();
        }

        File downloadFile = new File(appPath, "Download");
        if (!downloadFile.exists()) {
            downloadFile.mkdir();
        }

        downloadDir = downloadFile.getPath();
        cacheDir = cacheFile.getPath();
        imageDir = imageFile.getPath();
    }

    public static void deleteRecursively(File file) {
        if (file.exists()) {
            int i;
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();

                // Children are removed before the folder itself, since a non-empty directory
                // cannot be deleted.
                for (i = 0; i < files.length; ++i) {
                    deleteRecursively(files[i]);
                }
            }

            file.delete();
        }

    }
}
