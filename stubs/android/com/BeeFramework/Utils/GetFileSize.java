// Stand-in for BeeFramework's com.BeeFramework.Utils.GetFileSize: sizes of files and directory
// trees, a readable size text, and emptying a directory.
package com.BeeFramework.Utils;

import java.io.File;
import java.text.DecimalFormat;

public class GetFileSize {

    /** Size in bytes of one file; 0 when it does not exist. */
    public static long getFileSizes(File file) throws Exception {
        if (file == null || !file.exists()) {
            return 0;
        }
        return file.length();
    }

    /** Size in bytes of everything under a directory. */
    public static long getFileSize(File dir) throws Exception {
        long size = 0;
        File[] list = dir.listFiles();
        if (list == null) {
            return 0;
        }
        for (File f : list) {
            size += f.isDirectory() ? getFileSize(f) : f.length();
        }
        return size;
    }

    /** e.g. "0B", "512B", "1.50KB", "3.20MB", "1.00GB". */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }

    /** Deletes everything under a directory (or a single file); the directory itself stays. */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            if (list != null) {
                for (File f : list) {
                    delete(f);
                    f.delete();
                }
            }
        } else {
            file.delete();
        }
    }
}
