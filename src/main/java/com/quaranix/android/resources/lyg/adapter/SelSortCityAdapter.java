/*
 * Shows cities grouped by first letter, with a letter header on the first row of each group, and
 * gives the same grouping to a side index through SectionIndexer. A section is the first char of
 * an item's sortLetters, so every item needs a non-empty sortLetters.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.SelCitySortModel;

import java.util.List;

/**
 * A-Z 城市列表适配器
 * The list is sorted by sortLetters; the first city of each letter shows the letter above it.
 * A section is the letter's char: getPositionForSection('B') is the first "B" row, or -1.
 */
public class SelSortCityAdapter extends BaseAdapter implements SectionIndexer {

    private final LayoutInflater mLayoutInflater;
    /**
     * Replaced, not copied, by updateListView.
     */
    private List<SelCitySortModel> mList;

    public SelSortCityAdapter(Context context, List<SelCitySortModel> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    /**
     * 数据变化时（如搜索过滤）刷新列表
     */
    public void updateListView(List<SelCitySortModel> list) {
        // Takes the new list by reference, for example a filtered one, and redraws; no sorting
        // happens here.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_sel_sort_city, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.item_sel_sort_city_letter);
            holder.name = (TextView) convertView.findViewById(R.id.item_sel_sort_city_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelCitySortModel model = mList.get(position);
        // 该字母的第一行显示字母标题
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(model.getSortLetters());
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(model.getName());
        return convertView;
    }

    /**
     * @param section 字母的 char 值
     * @return 该字母第一行的位置，没有时为 -1
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < mList.size(); i++) {
            // The int section is compared with the char directly, so 'B' and 66 match the same
            // rows.
            if (mList.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return 该行字母的 char 值
     */
    @Override
    public int getSectionForPosition(int position) {
        return mList.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private static class ViewHolder {
        TextView letter;
        TextView name;
    }
}
