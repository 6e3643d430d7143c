/*
 * Binds each expenditure record into the expenditure item layout as a job title, a time and a
 * signed amount.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.AmountDetailsModel;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class PerExpendAdapter extends KJAdapter<AmountDetailsModel> {

    public PerExpendAdapter(AbsListView view, Set<AmountDetailsModel> data) {
        super(view, data, R.layout.item_expenditure_details);
    }


    @Override
    public void convert(AdapterHolder helper, AmountDetailsModel item, boolean isScrolling) {
        //兼职名称，兼职时间
        helper.setText(R.id.item_expenditure_job_name, item.getJobTitle())
                .setText(R.id.item_expenditure_job_time, item.getCreateTime());
        //金额
        String symbol = item.getSymbol();
        String transAmount = item.getTransAmount();
        TextView transAmountTv = helper.getView(R.id.item_expenditure_amount_text);
        // Sign, amount and the unit_rmb string are joined with no separators, so symbol "-" and
        // amount "20.00" give "-20.00" followed by the unit.
        transAmountTv.setText(symbol + transAmount + transAmountTv.getContext().getString(R.string.unit_rmb));
    }
}
