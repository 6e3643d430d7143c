/*
 * Sends one text part and any number of files as a single multipart/form-data POST over
 * HttpURLConnection, then returns the response body decoded as UTF-8. uploadTextPictureData wraps
 * its optional file in a list and delegates to the list method. That method writes the text part,
 * one part per file streamed through copy, and the closing boundary, then reads the whole
 * response. Any IOException is logged and turned into "". This includes the one getInputStream
 * throws for an HTTP error status.
 */
package com.quaranix.android.resources.lyg.utils;

import org.kymjs.kjframe.utils.KJLoger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 文字与图片一起上传 (multipart/form-data)
 * The text parameters go as one JSON string under the textKey field, each file as a part named
 * by the last argument. Blocking: call it on a worker thread.
 */
public class TextPictureUploadUtils {

    private static final String LINE_END = "\r\n";

    /**
     * 上传文字和一个文件（file 可为 null）
     *
     * @return 服务器返回的内容，失败时为 ""
     */
    public static String uploadTextPictureData(String url, File file, String textKey, String textValue, String name) {
        // A null file gives an empty list, so only the text part and the closing boundary are
        // sent.
        ArrayList<File> files = new ArrayList<File>();
        if (file != null) {
            files.add(file);
        }
        return uploadTextPictureListData(url, files, textKey, textValue, name);
    }

    /**
     * 上传文字和多个文件
     *
     * @return 服务器返回的内容，失败时为 ""
     */
    public static String uploadTextPictureListData(String url, ArrayList<File> files, String textKey, String textValue, String name) {
        // The current millis make the boundary differ between calls. The same string separates
        // every part and ends the body.
        String boundary = "----LygFormBoundary" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Connecting may take up to 15 s and each read up to 30 s. Going past either throws,
            // and the caller gets "".
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            OutputStream out = conn.getOutputStream();
            // A blank line (two CRLFs) ends each part header. The CRLF after the text value puts
            // the next boundary on its own line.
            write(out, "--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + textKey + "\"" + LINE_END
                    + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                    + textValue + LINE_END);
            for (File file : files) {
                write(out, "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                // The finally closes the file even when copy fails, before the exception reaches
                // the catch below.
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                // This separates the file bytes from the next boundary line.
                write(out, LINE_END);
            }
            // The trailing "--" marks the last boundary, so the server sees the end of the body.
            write(out, "--" + boundary + "--" + LINE_END);
            out.close();

            // The response is read only after the body is fully written and closed.
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(in, body);
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            KJLoger.debug("uploadTextPictureData: " + e.getMessage());
            return "";
        } finally {
            // This runs on success and on failure, so the connection is released either way.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * UTF-8 keeps Chinese text values and file names intact.
     */
    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    /**
     * Copies in 8 KB chunks until read returns -1. It closes neither stream; the callers do.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
