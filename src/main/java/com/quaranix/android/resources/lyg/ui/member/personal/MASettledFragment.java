package com.quaranix.android.resources.lyg.ui.member.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.quaranix.android.resources.lyg.adapter.MAPtSettledAdapter;
import com.quaranix.android.resources.lyg.model.MyApplicationModel;
import com.quaranix.android.resources.lyg.ui.member.company.ComEvaluateActivity;

import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 我的应聘-已结算
 * The list of MAToPoFragment for JobStatus "3" with MAPtSettledAdapter, whose comment button
 * (message 1018, obj UserPartJobID) opens ComEvaluateActivity for the job seeker to rate the company.
 * A rating sent reloads the list, where the row then shows as rated.
 */
public class MASettledFragment extends MAToPoFragment {

    private static final int REQUEST_EVALUATE = 118;

    @Override
    protected String jobStatus() {
        return "3";
    }

    @Override
    protected KJAdapter<MyApplicationModel> newAdapter() {
        return new MAPtSettledAdapter(mList, mAllListShow, mHandler);
    }

    @Override
    protected void onRowMessage(Message msg) {
        super.onRowMessage(msg);
        if (msg.what == 1018) {
            Intent intent = new Intent(getActivity(), ComEvaluateActivity.class);
            intent.putExtra("UserPartJobID", (String) msg.obj);
            intent.putExtra("per_or_company", "personal");
            startActivityForResult(intent, REQUEST_EVALUATE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EVALUATE && resultCode == Activity.RESULT_OK) {
            refresh(1);
        }
    }
}
