/*
 * Shows the users already picked, passed in as a parcelable list, and lets the company remove them
 * one at a time. ChosenPtUserAdapter is given mHandler; a message whose what is 1008 is treated as
 * a delete request for the row at arg1. That request opens a confirm dialog, which removes the
 * entry from the same list the adapter shows and updates the count text. Leaving by the title-bar
 * back or the hardware back key returns the possibly shortened list as RESULT_OK under the key it
 * arrived with.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.ChosenPtUserAdapter;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.BindView;

/**
 * 类说明: 企业已选择用户显示列表
 */
public class ComChosenPtUserActivity extends TitleBarActivity {

    @BindView(id = R.id.com_chosen_pt_user_text)
    private TextView mCCPUTopText;// 共选中多少名用户

    @BindView(id = R.id.com_chosen_pt_user_list)
    private ListView mCCPUListView;

    private ChosenPtUserAdapter mChosenPtUserAdapter;

    /**
     * 已选中兼职用户列表数据
     */
    private ArrayList<JobRegInfoModel> mJobRegInfoModelArrayList;


    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so messages
     * run there. A delete request is refused with a toast while only one entry is left.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1008) {
                if (mJobRegInfoModelArrayList != null && mJobRegInfoModelArrayList.size() == 1) {
                    CommonUtils.showShortToast(getApplicationContext(), "请至少保留一名用户");
                    return;
                }
                alertConfirmDialog("确定删除该用户？", msg.arg1);
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_chosen_pt_user);
    }

    @Override
    public void initData() {
        super.initData();
        Intent i = getIntent();
        if (i != null) {
            // The count text and adapter are set only when the extra holds a list.
            mJobRegInfoModelArrayList = i.getParcelableArrayListExtra("jobRegInfoModelArrayList");
            if (mJobRegInfoModelArrayList != null) {
                mCCPUTopText.setText("共选中" + mJobRegInfoModelArrayList.size() + "名用户");
                mChosenPtUserAdapter = new ChosenPtUserAdapter(this, mJobRegInfoModelArrayList, mHandler);
                mCCPUListView.setAdapter(mChosenPtUserAdapter);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.chosen_pt_user));
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        setResultBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key-down so the default handling does not run, and the list is
        // returned instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResultBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setResultBack() {
        // Sends back the current list under the same key it arrived with, with RESULT_OK whether
        // or not anything was removed.
        Intent i = new Intent();
        i.putParcelableArrayListExtra("jobRegInfoModelArrayList", mJobRegInfoModelArrayList);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * 删除选中用户
     */
    private void alertConfirmDialog(String prompt, final int position) {
        final Dialog dialog = new Dialog(this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_confirm_cancel_prompt);
        TextView promptText = (TextView) dialog.findViewById(R.id.dialog_cc_prompt_text);
        promptText.setText(prompt);
        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cc_cancel_btn);
        Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_cc_confirm_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The bounds check skips removal when the position no longer fits the list; the
                // count and adapter are refreshed either way.
                if (position < mJobRegInfoModelArrayList.size()) {
                    mJobRegInfoModelArrayList.remove(position);
                }
                mCCPUTopText.setText("共选中" + mJobRegInfoModelArrayList.size() + "名用户");
                mChosenPtUserAdapter.refreshAfterClick(mJobRegInfoModelArrayList);
            }
        });
        dialog.show();
    }

}
