package com.jin.rainbow.utils.file;

import java.io.File;

public class FileUtil {

    /** The file name inside dir; dir is created when missing. */
    public static File getExpectFile(String name, String dir) {
        File folder = new File(dir);
        folder.mkdirs();
        return new File(folder, name);
    }
}
