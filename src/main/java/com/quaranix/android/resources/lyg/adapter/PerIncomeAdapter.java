/*
 * Binds each income record into the income item layout as a job title, a time and a signed amount.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.AmountDetailsModel;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class PerIncomeAdapter extends KJAdapter<AmountDetailsModel> {

    public PerIncomeAdapter(AbsListView view, Set<AmountDetailsModel> data) {
        super(view, data, R.layout.item_income_details);
    }


    @Override
    public void convert(AdapterHolder helper, AmountDetailsModel item, boolean isScrolling) {
        //兼职名称，兼职时间
        helper.setText(R.id.item_income_job_name, item.getJobTitle())
                .setText(R.id.item_income_job_time, item.getCreateTime());
        //金额
        String symbol = item.getSymbol();
        String transAmount = item.getTransAmount();
        TextView transAmountTv = helper.getView(R.id.item_income_amount_text);
        // With symbol "+" and amount "80.00", the text is "+80.00" followed by the unit_rmb
        // string; it always uses the layout's text colour.
        transAmountTv.setText(symbol + transAmount + transAmountTv.getContext().getString(R.string.unit_rmb));
    }
}
