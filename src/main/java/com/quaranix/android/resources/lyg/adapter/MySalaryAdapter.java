/*
 * Binds each salary record's title, company name and creation time into the salary item layout.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.widget.AbsListView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.MySalaryModel;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class MySalaryAdapter extends KJAdapter<MySalaryModel> {

	public MySalaryAdapter(AbsListView view, Collection<MySalaryModel> data) {
		super(view, data, R.layout.item_my_salary);
	}

	@Override
	public void convert(AdapterHolder helper, MySalaryModel item, boolean isScrolling) {
		// setText returns the holder, so the three calls chain.
		helper.setText(R.id.mText_title, item.getTitle()).setText(R.id.mText_company, item.getCompanyName())
				.setText(R.id.mText_time, item.getCreateTime());

	}

}
