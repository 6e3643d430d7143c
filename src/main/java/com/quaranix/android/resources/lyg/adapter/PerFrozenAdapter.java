/*
 * Binds each frozen-funds record into the income item layout, and colours the signed amount by its
 * sign.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.AmountDetailsModel;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class PerFrozenAdapter extends KJAdapter<AmountDetailsModel> {

    public PerFrozenAdapter(AbsListView view, Set<AmountDetailsModel> data) {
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
        // A null symbol or amount is added to the text as "null", since the parts are joined
        // directly.
        transAmountTv.setText(symbol + transAmount + transAmountTv.getContext().getString(R.string.unit_rmb));
        // The literal comes first, so a null symbol falls to the else branch; "-" shows green and
        // anything else red.
        if("-".equals(symbol)){
            transAmountTv.setTextColor(transAmountTv.getContext().getResources().getColor(R.color.color279B00));
        }else{
            transAmountTv.setTextColor(transAmountTv.getContext().getResources().getColor(R.color.colorFF1E01));
        }
    }
}
