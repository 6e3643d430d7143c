/*
 * Builds a centred, white, vertical placeholder from an image, a spinner and a text, all created
 * in code. setErrorType picks what is shown and makes the layout visible; dismiss hides it again.
 * Taps reach the retry listener only in the no-network, no-data and server-error states. The
 * no-data text, no-data image and prompt text are read inside setErrorType, so set them before
 * calling it.
 */
package com.quaranix.android.resources.lyg.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表的空布局：无网络、加载中、无数据、服务器异常、提示
 * Covers the list while it has nothing to show. Hidden until setErrorType is called; a tap in the
 * no-network, no-data and server-error states goes to the listener (the caller retries there).
 */
public class EmptyLayout extends LinearLayout {

    /** 无网络 */
    public static final int NETWORK_ERROR = 1;
    /** 加载中 */
    public static final int NETWORK_LOADING = 2;
    /** 无数据 */
    public static final int NODATA = 3;
    /** 服务器异常 */
    public static final int SERVER_ERROR = 5;
    /** 提示 */
    public static final int PROMPT = 6;

    private final ImageView mImage;
    private final ProgressBar mProgress;
    private final TextView mText;

    /**
     * The type last passed to setErrorType, or 0 after dismiss. 0 matches no state, so clicks are
     * then ignored.
     */
    private int mErrorType;
    private String mNoDataContent = "暂无数据";
    /**
     * A platform icon is used until setNoDataImg supplies another.
     */
    private int mNoDataImg = android.R.drawable.ic_dialog_info;
    private String mPromptContent = "";
    private OnClickListener mLayoutClickListener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        mImage = new ImageView(context);
        addView(mImage);
        mProgress = new ProgressBar(context);
        addView(mProgress);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mText);
        // This is registered through super. Calling setOnClickListener on this view later would
        // replace this filter, so retry handlers belong in setOnLayoutClickListener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutClickListener != null && (mErrorType == NETWORK_ERROR || mErrorType == NODATA
                        || mErrorType == SERVER_ERROR)) {
                    mLayoutClickListener.onClick(v);
                }
            }
        });
        // The layout stays hidden until the first setErrorType.
        setVisibility(GONE);
    }

    /**
     * 显示某种状态：1 无网络，2 加载中，3 无数据，5 服务器异常，6 提示
     */
    public void setErrorType(int type) {
        mErrorType = type;
        // Only the loading state shows the spinner. The image keeps its previous resource while
        // loading but is hidden.
        mProgress.setVisibility(type == NETWORK_LOADING ? VISIBLE : GONE);
        mImage.setVisibility(type == NETWORK_LOADING ? GONE : VISIBLE);
        switch (type) {
            case NETWORK_ERROR:
                mImage.setImageResource(android.R.drawable.ic_dialog_alert);
                mText.setText("网络不可用，点击重试");
                break;
            case NETWORK_LOADING:
                mText.setText("加载中...");
                break;
            case NODATA:
                mImage.setImageResource(mNoDataImg);
                mText.setText(mNoDataContent);
                break;
            case SERVER_ERROR:
                mImage.setImageResource(android.R.drawable.ic_dialog_alert);
                mText.setText("服务器异常，点击重试");
                break;
            // Covers PROMPT and any other value, such as 4 or 0, with the search icon and the
            // prompt text.
            default:
                mImage.setImageResource(android.R.drawable.ic_menu_search);
                mText.setText(mPromptContent);
                break;
        }
        setVisibility(VISIBLE);
    }

    /** 隐藏空布局 */
    public void dismiss() {
        mErrorType = 0;
        setVisibility(GONE);
    }

    /** 无数据时的文字 */
    public void setNoDataContent(String noDataContent) {
        // Takes effect on the next setErrorType(NODATA), not on the state already showing.
        mNoDataContent = noDataContent;
    }

    /** 无数据时的图片 */
    public void setNoDataImg(int imgResource) {
        mNoDataImg = imgResource;
    }

    /** 提示状态的文字 */
    public void setPromptContent(String promptContent) {
        mPromptContent = promptContent;
    }

    /** 点击重试 */
    public void setOnLayoutClickListener(OnClickListener listener) {
        mLayoutClickListener = listener;
    }
}
