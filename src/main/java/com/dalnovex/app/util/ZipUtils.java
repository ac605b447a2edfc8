/*
 * Extracts a zip archive into a directory. unzip creates the target, walks every entry, skips
 * entries that resolve outside it and creates folders for directory entries. It hands each file
 * entry's stream to copyStream, which copies it in 1024-byte chunks and closes both ends. A file
 * already at an entry's path is replaced.
 */
package com.dalnovex.app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    public ZipUtils() {
    }

    /**
     * Takes ownership of in and closes it together with the buffered streams once copying ends or
     * fails. Errors while closing are ignored.
     */
    static void copyStream(InputStream in, File outFile) throws IOException {
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;

        try {
            bos = new BufferedOutputStream(new FileOutputStream(outFile));
            bis = new BufferedInputStream(in);
            int size = 1024;
            byte buffer[] = new byte[size];

            while (true) {
                int read = bis.read(buffer, 0, size);
                // A read of -1 marks the end of the stream, so the output is flushed before
                // returning.
                if (read == -1) {
                    bos.flush();
                    return;
                }

                bos.write(buffer, 0, read);
            }
        } finally {
            try {
                bos.close();
                bis.close();
                in.close();
            } catch (Exception ex) {
                ;
            }

        }
    }

    public static void unzip(String inFile, String outDir) throws IOException {
        File file = new File(outDir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        ZipFile zipFile = new ZipFile(inFile);
        try {
            // The trailing separator keeps a sibling such as "out2" from passing the prefix test
            // for "out".
            String outRoot = file.getCanonicalPath() + File.separator;

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // An entry named "../x" resolves to the parent of outDir and so fails the check
                // below.
                String path = outDir + File.separator + entry.getName();
                // skip entries whose names lead outside the target directory
                if (!new File(path).getCanonicalPath().startsWith(outRoot)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    new File(path).mkdirs();
                    continue;
                }
                File outFile = new File(path);
                // An existing file is deleted first so the copy writes a fresh one.
                if (outFile.exists()) {
                    outFile.delete();
                }
                // an archive need not list a file's folders as entries of their own
                outFile.getParentFile().mkdirs();
                copyStream(zipFile.getInputStream(entry), outFile);
            }
        } finally {
            // The archive is closed even when an entry fails to copy.
            zipFile.close();
        }

    }
}
