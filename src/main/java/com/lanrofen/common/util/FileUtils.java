package com.lanrofen.common.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * Returns the files directly inside the directory, without subdirectories. A missing or
     * unreadable directory gives an empty list.
     */
    public static List<File> getListOfFiles(File directory) {
        List<File> files = new ArrayList<>();
        File[] entries = directory.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                if (entry.isFile()) {
                    files.add(entry);
                }
            }
        }
        return files;
    }
}
