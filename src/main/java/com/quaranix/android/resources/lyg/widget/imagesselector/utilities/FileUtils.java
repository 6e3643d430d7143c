/*
 * Builds android.resource URIs for drawables in the app's own package, so image loaders that take
 * a Uri can show local resources.
 */
package com.quaranix.android.resources.lyg.widget.imagesselector.utilities;

import android.content.ContentResolver;
import android.net.Uri;

import com.quaranix.android.resources.lyg.AppContext;

/**
 * 图片选择用到的文件工具
 */
public class FileUtils {

    /**
     * 应用内图片资源的 Uri
     *
     * @param drawableRes 资源 id，如 R.drawable.default_head_img
     * @return android.resource://包名/资源id
     */
    public static Uri getUriByResId(int drawableRes) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + AppContext.getInstance().getPackageName() + "/" + drawableRes);
    }
}
