/*
 * Shows the order number, job salary and bounty passed in as intent extras. The pay button opens
 * the success page, tagged with this class's simple name as page_from, then closes this page.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 推广赏金支付
 * The promotion bounty's order of a job just published (SN, PayAmount, and the job's Amount, from
 * parsePublishPtInfo). Like ComSalarySettleActivity it takes no money: pay goes straight to the
 * success page, and the order stays unpaid.
 */
public class ComPublishPtPayActivity extends TitleBarActivity {

    @BindView(id = R.id.com_publish_pt_pay_sn)
    private TextView mSnText;
    @BindView(id = R.id.com_publish_pt_pay_salary)
    private TextView mSalaryText;
    @BindView(id = R.id.com_publish_pt_pay_amount)
    private TextView mPayAmountText;
    @BindView(id = R.id.com_publish_pt_pay_btn, click = true)
    private Button mPayBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_publish_pt_pay);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // A missing extra concatenates as the text "null".
        mSnText.setText("订单编号：" + intent.getStringExtra("SN"));
        mSalaryText.setText("兼职薪资：" + intent.getStringExtra("Amount") + "元");
        mPayAmountText.setText("推广赏金：" + intent.getStringExtra("PayAmount") + "元");
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.pay));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.com_publish_pt_pay_btn) {
            // 支付成功页，之后到兼职管理
            Intent intent = new Intent(this, ComSalaryPaySuccessActivity.class);
            intent.putExtra("page_from", ComPublishPtPayActivity.class.getSimpleName());
            showActivity(this, intent);
            // Closing here means going back from the success page skips this page.
            finish();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
