/*
 * BaseAdapter over a list of chosen workers, built on the registration row. The check box and
 * shift count are hidden, and the call text is relabeled as a delete action. Deletion does not
 * happen here: a tap on delete sends what=1008 with the row position to the screen's handler.
 * refreshAfterClick then takes the resulting list and redraws the rows.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 已选择用户列表适配器
 * Rows of the chosen workers on the registration row layout: no check box, and the right-hand
 * text reads "删除". Tapping it sends what=1008 with arg1 = the row position to the handler.
 */
public class ChosenPtUserAdapter extends BaseAdapter {

    private final LayoutInflater mLayoutInflater;
    /**
     * The caller's list is held by reference; changes made to it elsewhere show only after
     * notifyDataSetChanged.
     */
    private ArrayList<JobRegInfoModel> mModelList;
    private final Handler mHandler;

    public ChosenPtUserAdapter(Context context, ArrayList<JobRegInfoModel> modelList, Handler handler) {
        mLayoutInflater = LayoutInflater.from(context);
        mModelList = modelList;
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return mModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in a ViewHolder tag; later binds
        // reuse them.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_registration_details_registration, parent, false);
            holder = new ViewHolder();
            holder.headImg = (CircleImageView) convertView.findViewById(R.id.item_reg_details_reg_header);
            holder.name = (TextView) convertView.findViewById(R.id.item_reg_details_reg_name);
            holder.gender = (ImageView) convertView.findViewById(R.id.item_reg_details_reg_gender);
            holder.intro = (TextView) convertView.findViewById(R.id.item_reg_details_reg_intro);
            holder.workDate = (TextView) convertView.findViewById(R.id.item_reg_details_reg_work_date);
            holder.delete = (TextView) convertView.findViewById(R.id.item_reg_details_reg_call);
            // These are hidden only when the row is inflated. getView never shows them again, so
            // recycled rows stay hidden.
            convertView.findViewById(R.id.item_reg_details_reg_check_layout).setVisibility(View.GONE);
            convertView.findViewById(R.id.item_reg_details_pt_times).setVisibility(View.GONE);
            holder.delete.setText(R.string.delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JobRegInfoModel model = mModelList.get(position);
        holder.name.setText(model.getRealName());
        holder.intro.setText(model.getSelfIntroduction());
        holder.workDate.setText("上班日期: " + model.getJobTime());
        // "2" 为女
        holder.gender.setImageResource("2".equals(model.getGender())
                ? R.drawable.registration_female_img : R.drawable.registration_male_img);
        String avatar = model.getAvatar();
        Bitmap bitmapCache = BitmapCore.getMemoryBitmap(avatar);
        if (bitmapCache != null) {
            holder.headImg.setImageBitmap(bitmapCache);
        } else {
            new BitmapCore.Builder().shouldCache(true).view(holder.headImg).url(avatar)
                    .loadResId(R.drawable.default_head_img).errorResId(R.drawable.default_head_img).doTask();
        }
        // The listener is replaced on every bind so that it captures this call's position, not the
        // position the recycled row first had.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 1008;
                // arg1 is an index into the list as it stands now. After a removal, the remaining
                // rows need a redraw before another tap, or the positions they captured are stale.
                msg.arg1 = position;
                mHandler.sendMessage(msg);
            }
        });
        return convertView;
    }

    /**
     * 删除后刷新
     */
    public void refreshAfterClick(ArrayList<JobRegInfoModel> modelList) {
        // Replaces the list reference and redraws, which rebinds every delete listener to its new
        // position.
        mModelList = modelList;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        CircleImageView headImg;
        TextView name;
        ImageView gender;
        TextView intro;
        TextView workDate;
        TextView delete;
    }
}
