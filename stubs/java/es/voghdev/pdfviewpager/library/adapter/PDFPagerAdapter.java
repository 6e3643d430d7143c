/*
 * Stand-in for PDFViewPager's PDFPagerAdapter (es.voghdev.pdfviewpager.library.adapter): a plain
 * page renderer that shows the page number on each page.
 */
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PDF 页面适配器：打开缓存目录中的 fileName，每页显示 "第 N 页"。
 * Pages are counted from the file's "/Type /Page" objects.
 */
public class PDFPagerAdapter extends PagerAdapter {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final Context mContext;
    private final int mCount;

    public PDFPagerAdapter(Context context, String fileName) {
        mContext = context;
        mCount = countPages(new File(context.getCacheDir(), fileName));
    }

    /** 数出文件中的页对象，读不到文件时为 0 */
    private static int countPages(File file) {
        byte[] data = new byte[(int) file.length()];
        try {
            InputStream in = new FileInputStream(file);
            try {
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                    off += n;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return 0;
        }
        // Pages are counted by matching page objects in the raw bytes, whereas PDFViewPager takes
        // the count from Android's PdfRenderer.
        Matcher matcher = PAGE.matcher(new String(data, StandardCharsets.ISO_8859_1));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(mContext);
        page.setGravity(Gravity.CENTER);
        // Shows only a page number as text, whereas PDFViewPager draws each page as an image with
        // PdfRenderer.
        page.setText("第 " + (position + 1) + " 页");
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
