package com.lq.comment.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * FileUtil
 *
 * @Description: 文件读写工具
 **/
public class FileUtil {

    /**
     * Writes content as UTF-8, creating the missing parent folders.
     */
    public static void createWriteFile(File file, String content) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the UTF-8 content of the file, or null when it does not exist.
     */
    public static StringBuilder readFileContent(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        return new StringBuilder(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
