/*
 * Binds each AmountDetailsModel in a KJAdapter-backed list to one item_expenditure_details row,
 * showing the job title, the creation time and a combined amount label; KJAdapter supplies the row
 * holder and calls convert for each bound item.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.AmountDetailsModel;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class ComExpendAdapter extends KJAdapter<AmountDetailsModel> {

    public ComExpendAdapter(AbsListView view, Set<AmountDetailsModel> data) {
        super(view, data, R.layout.item_expenditure_details);
    }

    @Override
    public void convert(AdapterHolder helper, AmountDetailsModel item, boolean isScrolling) {

        helper.setText(R.id.item_expenditure_job_name, item.getJobTitle());

        helper.setText(R.id.item_expenditure_job_time, item.getCreateTime());

        String symbol = item.getSymbol();
        String amount = item.getTransAmount();
        TextView tvAmount = helper.getView(R.id.item_expenditure_amount_text);
        // The label is the symbol, then the amount, then the unit_rmb string, with no separators;
        // a symbol "-" and amount "12.50" give "-12.50" followed by the unit text, and a null part
        // is concatenated as the text "null".
        tvAmount.setText(symbol + amount + tvAmount.getContext().getString(R.string.unit_rmb));
    }
}
