package com.quaranix.android.resources.lyg.ui.member.company;

/**
 * 选择在岗用户批量签退（已录用标签页的批量支付工资）
 * The same chooser as ComChooseSignOutActivity, whose views it shares: the hired workers of
 * "jobId" (JobStatus "1"), select some or all, then ComConfirmPaySalaryActivity in batch mode.
 */
public class ComChoosePtUserActivity extends ComChooseSignOutActivity {
}
