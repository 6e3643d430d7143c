/*
 * Binds AmountDetailsModel entries to item_income_details rows for an income list, showing the job
 * title, the creation time and the signed amount with the unit_rmb suffix; KJAdapter creates and
 * recycles the rows and calls convert for each one.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.AmountDetailsModel;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class ComIncomeAdapter extends KJAdapter<AmountDetailsModel> {

    public ComIncomeAdapter(AbsListView view, Set<AmountDetailsModel> data) {
        super(view, data, R.layout.item_income_details);
    }

    @Override
    public void convert(AdapterHolder helper, AmountDetailsModel item, boolean isScrolling) {

        helper.setText(R.id.item_income_job_name, item.getJobTitle());

        helper.setText(R.id.item_income_job_time, item.getCreateTime());

        String symbol = item.getSymbol();
        String amount = item.getTransAmount();
        TextView tvAmount = helper.getView(R.id.item_income_amount_text);
        // Unlike the frozen-amount adapter, this one sets no text color, so the amount keeps the
        // color the layout defines.
        tvAmount.setText(symbol + amount + tvAmount.getContext().getString(R.string.unit_rmb));
    }
}
