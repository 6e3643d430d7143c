package com.quaranix.android.resources.lyg.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片处理
 * Loads a picture scaled down to at most 1280 px a side and saves it as a JPEG under a size limit,
 * in the app's cache folder (the original file is left alone).
 */
public class FileUtils {

    /** 加载图片的最长边 */
    private static final int MAX_SIDE = 1280;

    /**
     * 按路径加载图片，大图按 2 的幂缩小
     *
     * @return 图片，不能解码时为 null
     */
    public static Bitmap getBitmapByPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 压缩后保存图片：JPEG 质量从 90 逐步降低，直到不超过 maxSizeKb（最低 10）
     *
     * @param bitmap    图片
     * @param path      原图路径，用来取文件名
     * @param maxSizeKb 大小上限，单位 KB
     * @return 缓存目录下压缩后的文件
     */
    public static File BitmapToFile(Bitmap bitmap, String path, int maxSizeKb) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        while (bos.size() > maxSizeKb * 1024 && quality > 10) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        // 不同目录下的同名图片用路径的散列区分
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File file = new File(System.getProperty("java.io.tmpdir"),
                "upload_" + Integer.toHexString(path.hashCode()) + "_" + name + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bos.writeTo(out);
        } finally {
            out.close();
        }
        return file;
    }
}
