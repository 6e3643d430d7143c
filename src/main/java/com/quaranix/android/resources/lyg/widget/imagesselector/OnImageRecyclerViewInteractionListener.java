/*
 * Callback through which the image grid reports a tapped image; ImagesSelectorActivity implements
 * it to toggle the selection.
 */
package com.quaranix.android.resources.lyg.widget.imagesselector;

import com.quaranix.android.resources.lyg.widget.imagesselector.models.ImageItem;

/**
 * 图片网格的点击回调
 */
public interface OnImageRecyclerViewInteractionListener {

    void onImageItemInteraction(ImageItem item);
}
