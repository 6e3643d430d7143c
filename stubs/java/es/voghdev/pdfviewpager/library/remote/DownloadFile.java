/*
 * Stand-in for PDFViewPager's download contract (es.voghdev.pdfviewpager.library.remote.DownloadFile).
 */
package es.voghdev.pdfviewpager.library.remote;

/**
 * 文件下载。
 */
public interface DownloadFile {

    /**
     * 下载进度与结果（主线程）。
     */
    interface Listener {

        /** 下载完成，destinationPath 为本地文件 */
        void onSuccess(String url, String destinationPath);

        /** 下载失败 */
        void onFailure(Exception e);

        /** 已下载 progress 字节，共 total 字节（未知时为 -1） */
        void onProgressUpdate(int progress, int total);
    }
}
