/*
 * Stand-in for PDFViewPager's file helper (es.voghdev.pdfviewpager.library.util.FileUtil).
 */
package es.voghdev.pdfviewpager.library.util;

/**
 * 文件名工具。
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** 取 URL 最后一段路径作为文件名 */
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
