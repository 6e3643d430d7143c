/*
 * Builds one pager page that shows an image fitted to the screen. getInstance puts the URL in the
 * arguments bundle, which the platform keeps when it recreates the fragment. onCreateView reads
 * the URL back and shows a bitmap from BitmapCore's memory cache at once if one is there.
 * Otherwise it starts a load that falls back to default_head_img on failure.
 */
package com.quaranix.android.resources.lyg.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.R;

/**
 * 查看大图的一页
 * Shows the one image URL given to getInstance, fitted into the page.
 */
public class ImagePreviewFragment extends Fragment {

    private static final String KEY_URL = "url";

    /**
     * @param url 图片地址
     */
    public static ImagePreviewFragment getInstance(String url) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The arguments exist only when the fragment was made through getInstance.
        String url = getArguments().getString(KEY_URL);
        // A cache hit shows immediately and starts no load task.
        Bitmap bitmapCache = BitmapCore.getMemoryBitmap(url);
        if (bitmapCache != null) {
            imageView.setImageBitmap(bitmapCache);
        } else {
            new BitmapCore.Builder()
                    .view(imageView)
                    .url(url)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }
        return imageView;
    }
}
