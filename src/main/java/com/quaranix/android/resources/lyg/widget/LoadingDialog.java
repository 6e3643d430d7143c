package com.quaranix.android.resources.lyg.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 加载中对话框，每个 Activity 一个
 * Shows and dismisses are counted: the dialog closes when every show
 * has had its dismiss, so a show inside onSuccess outlives the same request's onFinish (the
 * third-party sign-in in PersonalLoginActivity). Extra dismisses are harmless, and dismiss may be
 * called from any thread. Cancelling with the back key closes it whatever the count.
 */
public class LoadingDialog {

    /** 每个 Activity 的对话框和未配对的 show 次数 */
    private static final Map<Activity, Entry> sEntries = new HashMap<Activity, Entry>();

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static class Entry {
        Dialog dialog;
        int count;
    }

    /**
     * 显示加载中对话框
     */
    public static void show(Activity activity) {
        // Entries of destroyed activities are dropped, so their dialogs can be collected.
        Iterator<Activity> iterator = sEntries.keySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isDestroyed()) {
                iterator.remove();
            }
        }
        Entry entry = sEntries.get(activity);
        if (entry == null) {
            entry = new Entry();
            entry.dialog = createDialog(activity);
            sEntries.put(activity, entry);
        }
        entry.count++;
        if (!entry.dialog.isShowing() && !activity.isFinishing()) {
            entry.dialog.show();
        }
    }

    /**
     * 关闭加载中对话框
     */
    public static void dismiss(final Activity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss(activity);
                }
            });
            return;
        }
        Entry entry = sEntries.get(activity);
        if (entry == null) {
            return;
        }
        entry.count--;
        if (entry.count <= 0) {
            sEntries.remove(activity);
            if (entry.dialog.isShowing()) {
                entry.dialog.dismiss();
            }
        }
    }

    private static Dialog createDialog(final Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText("加载中...");
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                sEntries.remove(activity);
            }
        });
        return dialog;
    }
}
