package com.quaranix.android.resources.lyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.model.ChooseCityModel;

import java.util.List;

/**
 * 热门城市网格适配器
 * Each cell (a layout whose root is a TextView, e.g. item_sel_city_grid) shows the city name.
 */
public class SelHotCityAdapter extends ArrayAdapter<ChooseCityModel> {

    public SelHotCityAdapter(Context context, int resource, List<ChooseCityModel> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getCityName());
        return view;
    }
}
