/*
 * Builds one full-size, center-cropped ImageView per news item for a dynamic pager and loads each
 * item's image from the in-memory bitmap cache, or starts a network load when it is not cached. It
 * also attaches a click handler that routes by the item's news type, either to a web page screen
 * or to a job detail screen. The constructor keeps a reference to the caller's list rather than a
 * copy, so getCount and getView read whatever that list holds when the pager asks.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.model.NewsItemModel;
import com.quaranix.android.resources.lyg.ui.home.RecommendPtDetailsActivity;
import com.quaranix.android.resources.lyg.ui.home.WebViewActivity;
import com.quaranix.android.resources.lyg.widget.rollviewpager.adapter.DynamicPagerAdapter;

import java.util.List;

/**
 * 自动轮播图页面适配器
 */
public class HomeImageAdapter extends DynamicPagerAdapter {

    private List<NewsItemModel> newsItemModelList;

    public HomeImageAdapter(List<NewsItemModel> newsList) {
        newsItemModelList = newsList;
    }

    @Override
    public int getCount() {
        return newsItemModelList.size();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final NewsItemModel model = newsItemModelList.get(position);
        final String imageUrl = model.getNewsImage();
        // Only a non-empty URL starting with "http" is loaded; any other value leaves the
        // ImageView blank, but the page is still shown and still clickable.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
            // A memory-cache hit sets the bitmap at once, so a page that is rebuilt does not start
            // another load task for an image it already has.
            Bitmap bitmapCache = BitmapCore.getMemoryBitmap(imageUrl);
            if (bitmapCache != null) {
                view.setImageBitmap(bitmapCache);
            } else {
                // On a cache miss, a load task is started that targets this view by URL, with
                // caching requested.
                new BitmapCore.Builder()
                        .shouldCache(true)
                        .view(view)
                        .url(imageUrl)
                        .doTask();
            }
        }
        // The click handler is attached whether or not an image was loaded.
        toNewsClick(view, model);

        return view;
    }


    /**
     * Type "0" opens WebViewActivity with the custom URL and title as "webUrl"/"webTitle". Type
     * "1" opens RecommendPtDetailsActivity with "jobId". Any other type, including null, does
     * nothing. Comparing as "0".equals(...) keeps a null type from throwing.
     */
    private void toNewsClick(View view, final NewsItemModel model) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(model.getNewsType())) {
                    String customUrl = model.getCustomUrl();
                    String newsTitle = model.getNewsTitle();

                    Intent intentW = new Intent(v.getContext(), WebViewActivity.class);
                    intentW.putExtra("webUrl", customUrl);
                    intentW.putExtra("webTitle", newsTitle);
                    v.getContext().startActivity(intentW);
                } else if ("1".equals(model.getNewsType())) {
                    String jobId = model.getJobID();

                    Intent intent = new Intent(v.getContext(), RecommendPtDetailsActivity.class);
                    intent.putExtra("jobId", jobId);
                    v.getContext().startActivity(intent);
                }
            }
        });
    }


}
