/*
 * Binds PtMgtListItemModel entries to item_pt_manage_employing rows, showing the type, title,
 * area, creation time, a tinted type badge and an enrolled/recruit count. The row's buttons open
 * details, employment management, edit or publish screens directly. The only Handler message comes
 * from the deadline-registration button, which posts what 1002 with the job ID.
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
import android.widget.RelativeLayout;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.PtMgtListItemModel;
import com.quaranix.android.resources.lyg.ui.member.company.ComEmployMgtActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComPtDetailsActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComPublishPtNewActivity;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class EmployingAdapter extends KJAdapter<PtMgtListItemModel> {

    /**
     * Receives the 1002 message; onDeadlineRClick is the only user.
     */
    private Handler mHandler;

    public EmployingAdapter(AbsListView view, Set<PtMgtListItemModel> data, Handler handler) {
        super(view, data, R.layout.item_pt_manage_employing);
        mHandler = handler;
    }

    @Override
    public void convert(AdapterHolder helper, final PtMgtListItemModel item, boolean isScrolling) {

        // 设置兼职类型
        helper.setText(R.id.pt_manage_employing_type_text, item.getJobTypeName());
        // 设置兼职名称
        helper.setText(R.id.pt_manage_employing_job_name, item.getJobTitle());
        // 设置兼职区域
        helper.setText(R.id.pt_manage_employing_job_area, item.getAreaName());
        // 设置兼职创建时间
        helper.setText(R.id.pt_manage_employing_job_time, item.getCreateDt());

        // 设置兼职类型背景颜色
        String logoColor = item.getLogoColor();
        ImageView img = helper.getView(R.id.pt_manage_employing_type_bg);
        if (!TextUtils.isEmpty(logoColor)) {
            // A non-empty logoColor is parsed by Color.parseColor, which throws on a malformed
            // string; otherwise colorFFA000 is used. Both branches apply a filter, so a recycled
            // row never keeps the old tint.
            img.setColorFilter(Color.parseColor(logoColor));
        } else {
            img.setColorFilter(img.getContext().getResources().getColor(R.color.colorFFA000));
        }

        // 设置报名人数/招聘人数
        String jobNum = item.getEnrollment() + "/" + item.getRecruitNum();
        // Enrollment and recruit number are joined by a slash, so 3 and 10 give "3/10".
        helper.setText(R.id.pt_manage_employing_gw_num, jobNum);

        final String jobId = item.getJobID();
        // 查看兼职详情
        RelativeLayout jobDescLayout = helper.getView(R.id.pt_manage_employing_job_desc_layout);
        // The description area and the look-over button below both open ComPtDetailsActivity with
        // the same job ID.
        toPtDetailsClick(jobDescLayout, jobId);

        // 查看兼职详情
        Button toLookOverPtBtn = helper.getView(R.id.pt_manage_employing_look_over_pt);
        toPtDetailsClick(toLookOverPtBtn, jobId);
        // 跳转到录用管理
        Button toEmployMgtBtn = helper.getView(R.id.pt_manage_employing_employ_manage);
        toEmployMgtClick(toEmployMgtBtn, item);
        // This button posts message 1002 with the job ID instead of starting an activity, so the
        // owning screen handles the action.
        Button onDeadlineRBtn = helper.getView(R.id.pt_manage_employing_deadline_registration);
        onDeadlineRClick(onDeadlineRBtn, jobId);


        // 跳转到编辑兼职界面
        Button toEditJob = helper.getView(R.id.pt_manage_deadline_edit_job);
        // Edit uses flag 2 and publish uses flag 1 in the same ComPublishPtNewActivity, and both
        // carry the job ID and the full model.
        toEditJobMgClick(toEditJob, item);

        // 跳转到发布兼职界面
        Button toPublicJob = helper.getView(R.id.pt_manage_deadline_public_job);
        toPublicJobMgClick(toPublicJob, item);
    }

    private void toPublicJobMgClick(View view, final PtMgtListItemModel item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model extra requires PtMgtListItemModel to be Serializable or Parcelable.
                // Flag 1 is what separates this launch from the edit launch.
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
                // Only the job ID is passed; the other launches also attach the model.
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
                // Passes the ID and the full model under the jobId and PtMgtListItemModel keys.
                Intent intent = new Intent(v.getContext(), ComEmployMgtActivity.class);
                intent.putExtra("jobId", item.getJobID());
                intent.putExtra("PtMgtListItemModel", item);
                v.getContext().startActivity(intent);
            }
        });
    }

    private void onDeadlineRClick(View view, final String jobId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind replaces this listener, so a tap always posts the ID of the item the
                // row currently shows.
                Message msg = new Message();
                msg.what = 1002;
                msg.obj = jobId;
                mHandler.sendMessage(msg);
            }
        });
    }
}
