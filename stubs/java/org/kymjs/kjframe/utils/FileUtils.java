/*
 * Stand-in for KJFrame's FileUtils (org.kymjs.kjframe.utils.FileUtils).
 */
package org.kymjs.kjframe.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具。
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 获取 SD 卡下的保存目录（不存在时创建）
     *
     * @param folderName 相对 SD 卡根目录的文件夹，如 "LygHumanResourcesPrj/images"
     * @return 目录的绝对路径，不带末尾的 "/"
     */
    public static String getSavePath(String folderName) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }
}
