/*
 * Stand-in for RxVolley's image loader (com.kymjs.core.bitmap.client.BitmapCore): loads through
 * Glide 3 and keeps a small memory cache of the loaded bitmaps.
 */
package com.kymjs.core.bitmap.client;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.kymjs.rxvolley.client.HttpCallback;

import java.util.HashMap;

/**
 * 图片加载：getMemoryBitmap 查内存缓存，Builder 把加载交给 Glide。
 */
public final class BitmapCore {

    /** 内存缓存，按字节计，最多占可用内存的 1/8 */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private BitmapCore() {
    }

    /**
     * 从内存缓存取图片
     *
     * @return 缓存的图片，没有时为 null
     */
    public static Bitmap getMemoryBitmap(String url) {
        return url == null ? null : CACHE.get(url);
    }

    /**
     * 加载请求的构建器，各设置方法返回自身。
     */
    public static class Builder {
        private boolean shouldCache;
        private ImageView view;
        private String url;
        private int loadResId;
        private int errorResId;
        private HttpCallback callback;

        /** 加载成功后是否放入内存缓存 */
        public Builder shouldCache(boolean shouldCache) {
            this.shouldCache = shouldCache;
            return this;
        }

        /** 显示图片的 ImageView */
        public Builder view(View view) {
            this.view = (ImageView) view;
            return this;
        }

        /** 图片地址 */
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** 加载中显示的图片 */
        public Builder loadResId(int loadResId) {
            this.loadResId = loadResId;
            return this;
        }

        /** 加载失败显示的图片 */
        public Builder errorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        /** 结果回调：成功 onSuccess(headers, bitmap)，失败 onFailure，之后 onFinish */
        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        /** 开始加载 */
        public void doTask() {
            Glide.with(view.getContext())
                    .load(url)
                    .asBitmap()
                    .placeholder(loadResId)
                    .error(errorResId)
                    .into(new BitmapImageViewTarget(view) {
                        @Override
                        public void onResourceReady(Bitmap resource,
                                                    GlideAnimation<? super Bitmap> animation) {
                            super.onResourceReady(resource, animation);
                            // 缓存一份拷贝：Glide 之后可能复用自己的位图
                            if (shouldCache && url != null) {
                                CACHE.put(url, resource.copy(Bitmap.Config.ARGB_8888, false));
                            }
                            if (callback != null) {
                                // Passes an empty header map, whereas RxVolley passes the headers
                                // of the HTTP response.
                                callback.onSuccess(new HashMap<String, String>(), resource);
                                callback.onFinish();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            if (callback != null) {
                                callback.onFailure(-1, String.valueOf(e));
                                callback.onFinish();
                            }
                        }
                    });
        }
    }
}
