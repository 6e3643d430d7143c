/*
 * Fills item_income_details rows from AmountDetailsModel entries for a frozen-amount list, showing
 * the job title, the creation time and the signed amount with the unit_rmb suffix, and colors the
 * amount by its sign; KJAdapter calls convert once per bound row.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.AmountDetailsModel;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 冻结金额
 */
public class ComFrozenAdapter extends KJAdapter<AmountDetailsModel> {

    public ComFrozenAdapter(AbsListView view, Set<AmountDetailsModel> data) {
        super(view, data, R.layout.item_income_details);
    }

    @Override
    public void convert(AdapterHolder helper, AmountDetailsModel item, boolean isScrolling) {

        helper.setText(R.id.item_income_job_name, item.getJobTitle());

        helper.setText(R.id.item_income_job_time, item.getCreateTime());

        String symbol = item.getSymbol();
        String amount = item.getTransAmount();
        TextView tvAmount = helper.getView(R.id.item_income_amount_text);
        tvAmount.setText(symbol + amount + tvAmount.getContext().getString(R.string.unit_rmb));
        // 按符号设置金额颜色
        if ("-".equals(symbol)) {
            // Only the exact string "-" picks color279B00; null, empty, "+" or any other symbol
            // falls to colorFF1E01. Both branches set a color, so a recycled row never keeps the
            // previous item's color.
            tvAmount.setTextColor(tvAmount.getContext().getResources().getColor(R.color.color279B00));
        } else {
            tvAmount.setTextColor(tvAmount.getContext().getResources().getColor(R.color.colorFF1E01));
        }
    }
}
