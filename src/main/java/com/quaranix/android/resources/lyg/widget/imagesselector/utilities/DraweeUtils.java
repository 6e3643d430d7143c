package com.quaranix.android.resources.lyg.widget.imagesselector.utilities;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco 图片显示工具
 */
public class DraweeUtils {

    /**
     * 缩略图边长 (px)
     */
    private static final int THUMB_SIZE = 200;

    /**
     * Shows the image at uri (a file, a resource or an http URL) as a thumbnail decoded at a
     * reduced size, so a grid of pictures stays light.
     */
    public static void showThumb(Uri uri, SimpleDraweeView draweeView) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(THUMB_SIZE, THUMB_SIZE))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }
}
