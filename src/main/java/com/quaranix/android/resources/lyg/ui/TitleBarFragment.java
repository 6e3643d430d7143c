package com.quaranix.android.resources.lyg.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;

import org.kymjs.kjframe.ui.KJFragment;

/**
 * 带标题的 Fragment 基类
 * When the fragment is shown (onResume while not hidden, or onChange when changeFragment shows it
 * again) it asks the subclass for its ActionBarRes and puts the title and back image into the
 * host's title bar, if the host has one.
 */
public abstract class TitleBarFragment extends KJFragment {

    /** 标题栏资源 */
    public static class ActionBarRes {
        /** 标题 */
        public String title;
        /** 返回按钮图片 */
        public int backImageId;
    }

    /**
     * 子类在这里填写标题栏资源（先调用 super）
     */
    protected void setActionBarRes(ActionBarRes actionBarRes) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            showActionBarRes();
        }
    }

    @Override
    public void onChange() {
        super.onChange();
        showActionBarRes();
    }

    /** 取得子类的标题栏资源并显示到宿主的标题栏 */
    private void showActionBarRes() {
        ActionBarRes actionBarRes = new ActionBarRes();
        setActionBarRes(actionBarRes);
        Activity host = getActivity();
        View title = host.findViewById(R.id.title_text);
        if (title instanceof TextView && actionBarRes.title != null) {
            ((TextView) title).setText(actionBarRes.title);
        }
        View back = host.findViewById(R.id.title_back_img);
        if (back instanceof ImageView && actionBarRes.backImageId != 0) {
            ((ImageView) back).setImageResource(actionBarRes.backImageId);
        }
    }
}
