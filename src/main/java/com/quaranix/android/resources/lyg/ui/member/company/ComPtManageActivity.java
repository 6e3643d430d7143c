/*
 * Hosts one of two job-list fragments in com_pt_manage_content and highlights the chosen tab's
 * label. initWidget opens on the recruiting tab. Both fragments are created once with the
 * activity, and the same objects go to changeFragment on every switch.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.view.View;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * PT管理
 * Two tabs: recruiting jobs (ComEmployingFragment) and closed ones (ComDFRFragment). changeFragment
 * calls onChange on a tab shown again, which reloads it when the other tab has flagged it.
 */
public class ComPtManageActivity extends TitleBarActivity {

    @BindView(id = R.id.com_pt_manage_employing_tab, click = true)
    private TextView mEmployingTab;
    @BindView(id = R.id.com_pt_manage_dfr_tab, click = true)
    private TextView mDFRTab;

    /**
     * Built at construction, so repeated taps hand the same instances to changeFragment rather
     * than new ones.
     */
    private ComEmployingFragment mEmployingFragment = new ComEmployingFragment();
    private ComDFRFragment mDFRFragment = new ComDFRFragment();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_pt_manage);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The recruiting tab is the one shown first.
        showTab(mEmployingFragment, mEmployingTab, mDFRTab);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.pt_management));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_pt_manage_employing_tab:
                showTab(mEmployingFragment, mEmployingTab, mDFRTab);
                break;
            case R.id.com_pt_manage_dfr_tab:
                showTab(mDFRFragment, mDFRTab, mEmployingTab);
                break;
            default:
                break;
        }
    }

    /**
     * 显示一个标签页
     */
    private void showTab(KJFragment fragment, TextView chosenTab, TextView otherTab) {
        // The fragment is swapped first, then the chosen label gets colorFFA000 and the other gets
        // color636363. Tapping the closed-jobs tab, for example, recolours mDFRTab and greys
        // mEmployingTab.
        changeFragment(R.id.com_pt_manage_content, fragment);
        chosenTab.setTextColor(getResources().getColor(R.color.colorFFA000));
        otherTab.setTextColor(getResources().getColor(R.color.color636363));
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Finishing returns to the screen that opened job management.
        finish();
    }
}
