/*
 * Stand-in for KJFrame's activity stack (org.kymjs.kjframe.ui.KJActivityStack).
 */
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈：KJActivity 创建时入栈、销毁时出栈，appExit 结束全部界面。
 */
public final class KJActivityStack {

    private static final KJActivityStack INSTANCE = new KJActivityStack();

    private final List<Activity> mActivities = new ArrayList<Activity>();

    private KJActivityStack() {
    }

    /** 获取唯一的栈 */
    public static KJActivityStack create() {
        return INSTANCE;
    }

    /** 入栈 */
    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /** 出栈（不结束该界面） */
    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 退出应用：结束栈中所有界面。
     * The process is left alone (no System.exit), finishing every screen is the exit.
     */
    public void appExit(Context context) {
        List<Activity> all = new ArrayList<Activity>(mActivities);
        mActivities.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
