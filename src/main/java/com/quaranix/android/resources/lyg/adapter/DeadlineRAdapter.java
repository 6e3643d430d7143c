/*
 * Binds PtMgtListItemModel entries to item_pt_manage_deadline rows, showing the type, title, area,
 * creation time, close text and a tinted type badge. Several buttons start activities directly:
 * details, employment management, and edit or publish in ComPublishPtNewActivity. The put-on and
 * close buttons instead post Messages with what 1000 or 1001 and the job ID to the Handler given
 * to the constructor. The item's availableIndex decides whether put-on and close can be used.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.PtMgtListItemModel;
import com.quaranix.android.resources.lyg.ui.member.company.ComEmployMgtActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComPtDetailsActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComPublishPtNewActivity;

import java.util.Set;

import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class DeadlineRAdapter extends KJAdapter<PtMgtListItemModel> {

    /**
     * Target for the put-on and close messages; it must be non-null by the time either button is
     * tapped.
     */
    private Handler mHandler;

    public DeadlineRAdapter(AbsListView view, Set<PtMgtListItemModel> data, Handler handler) {
        super(view, data, R.layout.item_pt_manage_deadline);
        this.mHandler = handler;
    }

    @Override
    public void convert(AdapterHolder helper, final PtMgtListItemModel item, boolean isScrolling) {

        // 设置兼职类型
        helper.setText(R.id.pt_manage_deadline_type_text, item.getJobTypeName());
        // 设置兼职名称
        helper.setText(R.id.pt_manage_deadline_job_name_text, item.getJobTitle());
        // 设置兼职区域
        helper.setText(R.id.pt_manage_deadline_job_area, item.getAreaName());
        // 设置兼职创建时间
        helper.setText(R.id.pt_manage_deadline_job_time, item.getCreateDt());
        // 设置截止说明文字
        helper.setText(R.id.pt_manage_deadline_gw_text, item.getCloseText());

        // 设置兼职类型背景颜色
        String logoColor = item.getLogoColor();
        ImageView img = helper.getView(R.id.pt_manage_deadline_type_bg);
        if (!TextUtils.isEmpty(logoColor)) {
            // A non-empty logoColor must be in a form Color.parseColor accepts, such as #RRGGBB or
            // #AARRGGBB, or it throws IllegalArgumentException. Null or empty falls back to the
            // colorFFA000 resource.
            img.setColorFilter(Color.parseColor(logoColor));
        } else {
            img.setColorFilter(img.getContext().getResources().getColor(R.color.colorFFA000));
        }

        final String jobId = item.getJobID();
        // 查看招聘详情
        RelativeLayout jobDescLayout = helper.getView(R.id.pt_manage_deadline_job_desc_layout);
        toPtDetailsClick(jobDescLayout, jobId);

        LinearLayout jobPutOnLayout = helper.getView(R.id.pt_manage_deadline_job_on_layout);
        Button jobPutOnBtn = helper.getView(R.id.pt_manage_deadline_job_put_on);
        // These defaults are applied before the listener is set, and then set again by the
        // availableIndex branch below, which decides the final look.
        jobPutOnLayout.setBackgroundResource(R.drawable.com_pt_manage_employing_operate);
        jobPutOnBtn.setTextColor(jobPutOnBtn.getContext().getResources().getColor(R.color.colorFFA000));
        // 发布兼职(上架)
        onJobPutOnClick(jobPutOnBtn, jobId);

        // 关闭兼职(下架)
        Button closeJobBtn = helper.getView(R.id.pt_manage_deadline_close_job);
        onCloseJobClick(closeJobBtn, jobId);

        // 设置是否可点击
        int availableIndex = item.getAvailableIndex();
        // Only the values 15 and 16 hide the close button, switch the put-on area to the
        // unclickable background and use color636363; every other value restores the clickable
        // look. Both branches set every property, because a recycled row may carry the other
        // state. setClickable(false) runs after setOnClickListener, which makes a view clickable
        // again, so this order is what keeps the button disabled.
        if (availableIndex == 15 || availableIndex == 16) { // 不可点击
            closeJobBtn.setVisibility(View.GONE);
            jobPutOnLayout.setBackgroundResource(R.drawable.com_pt_manage_deadline_unclick);
            jobPutOnBtn.setClickable(false);
            jobPutOnBtn.setTextColor(jobPutOnBtn.getContext().getResources().getColor(R.color.color636363));
        } else {
            closeJobBtn.setVisibility(View.VISIBLE);
            jobPutOnLayout.setBackgroundResource(R.drawable.com_pt_manage_employing_operate);
            jobPutOnBtn.setClickable(true);
            jobPutOnBtn.setTextColor(jobPutOnBtn.getContext().getResources().getColor(R.color.colorFFA000));
        }

        // 查看兼职详情
        Button toLookOverPtBtn = helper.getView(R.id.pt_manage_deadline_look_over_pt);
        // The description layout and this button both open ComPtDetailsActivity with the same job
        // ID.
        toPtDetailsClick(toLookOverPtBtn, jobId);
        // 跳转到录用管理
        Button toEmployMgtBtn = helper.getView(R.id.pt_manage_deadline_employ_manage);
        toEmployMgtClick(toEmployMgtBtn, item);

        // 跳转到编辑兼职界面
        Button toEditJob = helper.getView(R.id.pt_manage_deadline_edit_job);
        toEditJobMgClick(toEditJob, item);

        // 跳转到发布兼职界面
        Button toPublicJob = helper.getView(R.id.pt_manage_deadline_public_job);
        toPublicJobMgClick(toPublicJob, item);
    }

    private void toPublicJobMgClick(View view, final PtMgtListItemModel item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ComPublishPtNewActivity with flag 1, while toEditJobMgClick opens the same
                // activity with flag 2, so the flag is the only extra that tells the two launches
                // apart. Passing the model through putExtra requires PtMgtListItemModel to be
                // Serializable or Parcelable.
                Intent intent = new Intent(v.getContext(), ComPublishPtNewActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("jobId", item.getJobID());
                intent.putExtra("PtMgtListItemModel", item);
                v.getContext().startActivity(intent);
            }
        });
    }

    private void toEditJobMgClick(View view, final PtMgtListItemModel item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ComPublishPtNewActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("jobId", item.getJobID());
                intent.putExtra("PtMgtListItemModel", item);
                v.getContext().startActivity(intent);
            }
        });
    }

    private void toPtDetailsClick(View view, final String jobId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the job ID is passed here; the other activity launches also attach the
                // whole model.
                Intent intent = new Intent(v.getContext(), ComPtDetailsActivity.class);
                intent.putExtra("jobId", jobId);
                v.getContext().startActivity(intent);
            }
        });
    }

    private void toEmployMgtClick(View view, final PtMgtListItemModel item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both the ID and the full model, under the same jobId and
                // PtMgtListItemModel keys that the publish launches use.
                Intent intent = new Intent(v.getContext(), ComEmployMgtActivity.class);
                intent.putExtra("jobId", item.getJobID());
                intent.putExtra("PtMgtListItemModel", item);
                v.getContext().startActivity(intent);
            }
        });
    }

    private void onJobPutOnClick(View view, final String jobId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KJLoger.debug("onJobPutOnClick================>" + jobId);
                // Each tap builds a new Message with what 1000 and the job ID captured at bind
                // time. Rebinding replaces the listener, so the ID always belongs to the row's
                // current item.
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = jobId;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void onCloseJobClick(View view, final String jobId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 1001;
                msg.obj = jobId;
                mHandler.sendMessage(msg);
            }
        });
    }
}
