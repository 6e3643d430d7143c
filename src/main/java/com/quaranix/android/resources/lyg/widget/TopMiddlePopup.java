package com.quaranix.android.resources.lyg.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.PopupAdapter;
import com.quaranix.android.resources.lyg.adapter.SinglePopupAdapter;
import com.quaranix.android.resources.lyg.model.BasicDataModel;

import java.util.List;

/**
 * 顶部筛选弹出框
 * A filter list that drops down under the anchor and dims the rest of the screen below it.
 * Multi mode shows PopupAdapter rows (check boxes) and a confirm button; single mode shows
 * SinglePopupAdapter rows and no button, the caller dismisses it on an item click. A tap on the
 * dimmed area dismisses it.
 */
public class TopMiddlePopup extends PopupWindow {

    private final Context mContext;

    /** 多选适配器，单选模式下为空 */
    private PopupAdapter mPopupAdapter;

    /** 单选适配器，多选模式下为空 */
    private SinglePopupAdapter mSinglePopupAdapter;

    /**
     * @param context              所在的 Activity
     * @param itemClickListener    列表项点击
     * @param confirmClickListener 确定按钮点击，单选模式下可为空
     * @param modelList            选项
     * @param single               true 单选，false 多选
     */
    public TopMiddlePopup(Context context, AdapterView.OnItemClickListener itemClickListener,
                          View.OnClickListener confirmClickListener, List<BasicDataModel> modelList,
                          boolean single) {
        super(context);
        mContext = context;

        ListView listView = new ListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.colorFFFFFF));
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.colorDDDDDD)));
        listView.setDividerHeight(1);
        if (single) {
            mSinglePopupAdapter = new SinglePopupAdapter(context, modelList);
            listView.setAdapter(mSinglePopupAdapter);
        } else {
            mPopupAdapter = new PopupAdapter(context, modelList);
            listView.setAdapter(mPopupAdapter);
        }
        listView.setOnItemClickListener(itemClickListener);

        // The list has weight 1, so a long list shrinks and the confirm button stays on screen.
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(context.getResources().getColor(R.color.colorFFFFFF));
        panel.setClickable(true);
        panel.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (!single) {
            Button confirmBtn = new Button(context);
            confirmBtn.setText(R.string.confirm);
            confirmBtn.setOnClickListener(confirmClickListener);
            panel.addView(confirmBtn, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(context.getResources().getColor(R.color.color55000000));
        root.addView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 显示多选弹出框
     *
     * @param anchor 弹出框显示在它的下方
     */
    public void show(View anchor) {
        showUnder(anchor);
    }

    /**
     * 显示单选弹出框
     *
     * @param anchor 弹出框显示在它的下方
     */
    public void showSingle(View anchor) {
        showUnder(anchor);
    }

    /**
     * 刷新选项的选中状态
     */
    public void refreshAdapter(List<BasicDataModel> modelList) {
        if (mPopupAdapter != null) {
            mPopupAdapter.refreshAfterClick(modelList);
        } else {
            mSinglePopupAdapter.refreshAfterClick(modelList);
        }
    }

    /** 从锚点下沿铺到屏幕底部 */
    private void showUnder(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenH = mContext.getResources().getDisplayMetrics().heightPixels;
        setHeight(Math.max(screenH - location[1] - anchor.getHeight(), 0));
        showAsDropDown(anchor);
    }
}
