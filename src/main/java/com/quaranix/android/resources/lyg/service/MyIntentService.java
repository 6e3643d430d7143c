/*
 * Receives callbacks from the push SDK's intent service and turns transmitted payloads into system
 * notifications. A payload is decoded as a JSON object, and its "type" field decides whether the
 * notification is shown for the logged-in user's type and which screen a tap opens. The client id
 * the SDK reports is forwarded to AppContext as a Message, and command results are only logged.
 * The static counters are shared by every delivery in the process, so each notification and each
 * job-detail tap intent gets its own number.
 */
package com.quaranix.android.resources.lyg.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.AppContext;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.home.ComMainActivity;
import com.quaranix.android.resources.lyg.ui.home.MainActivity;
import com.quaranix.android.resources.lyg.ui.home.RecommendPtDetailsActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComMyWalletActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComPtManageActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.MyApplicationActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.MyWalletActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.RealNameActivity;
import com.quaranix.android.resources.lyg.ui.sociality.ApplyFriendActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 继承 GTIntentService 接收来自个推的消息
 * onReceiveMessageData 处理透传消息
 * onReceiveClientId 接收 cid
 * onReceiveOnlineState cid 离线上线通知
 * onReceiveCommandResult 各种事件处理回执
 */
public class MyIntentService extends GTIntentService {
    /**
     * Each posted notification takes the next id, 1000, then 1001 and so on, so notifications
     * stack rather than replace each other; the counter restarts at 1000 in a new process.
     */
    private static int mNotifyId = 1000;
    /**
     * Used only for JobInfo taps; a fresh request code gives each notification its own
     * PendingIntent, so with FLAG_UPDATE_CURRENT a newer job's jobId extra does not overwrite the
     * one held by an older notification.
     */
    private static int mRequestCode = 10000;

    /**
     * Counts test payloads so each one gets its own numeric suffix.
     */
    private static int cnt;

    /**
     * 用来接收 SDK 服务的 pid
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        KJLoger.debug("onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The SDK metadata read here is only logged; the routing below depends on the payload
        // alone.
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        Log.d("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid);
        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            // Decodes the bytes with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Log.d("GTIntentService", "receiver payload = " + data);
            Log.d("chh", "-------data=" + data);
            // The first test payload becomes the text with "-0" appended, the next with "-1"; the
            // result is not a JSON object, so parsing below throws and the catch block handles it.
            if (data.equals("收到一条透传测试消息")) {
                data += "-" + cnt;
                cnt++;
            }
            try {
                // A payload that is not a JSON object throws JSONException here, so no
                // notification is shown for it.
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject != null) {
                    // optString returns an empty string for a missing key, so a payload without
                    // "type" matches no branch, and one without "message" or "JobID" passes empty
                    // strings on.
                    String type = jsonObject.optString("type");
                    String message = jsonObject.optString("message");
                    String jobID = jsonObject.optString("JobID");
                    KJLoger.debug("jsonObject===========" + jsonObject.toString());

                    // Nothing is shown while nobody is logged in. Types not listed here,
                    // or ones arriving for the other user type, are dropped silently.
                    // WithdrawAudit, AdjustAudit and both friend types are shown to either user
                    // type.
                    if (AppConfig.isLogin()) {
                        //申请职位的通知
                        if ("PushAuditUser".equals(type) && CommonUtils.getUserType(context).equals("0")) {
                            sendNotification(context, type, message, jobID);
                        }
                        //有人报名的通知
                        else if ("PushSign".equals(type) && CommonUtils.getUserType(context).equals("1")) {
                            sendNotification(context, type, message, jobID);
                        }
                        //实名制的通知
                        else if ("UserAudit".equals(type) && CommonUtils.getUserType(context).equals("0")) {
                            sendNotification(context, type, message, jobID);
                        }
                        //审核企业的通知
                        else if ("ComAudit".equals(type) && CommonUtils.getUserType(context).equals("1")) {
                            sendNotification(context, type, message, jobID);
                        }
                        //提现的通知
                        else if ("WithdrawAudit".equals(type) || "AdjustAudit".equals(type)) {
                            sendNotification(context, type, message, jobID);
                        }
                        //求推荐的通知
                        else if ("JobInfo".equals(type) && CommonUtils.getUserType(context).equals("0")) {
                            sendNotification(context, type, message, jobID);
                        }
                        //好友请求
                        else if ("PushFriendsApply".equals(type)) {
                            sendNotification(context, type, message, jobID);
                        }
                        //通过好友请求
                        else if ("AdoptFriendsApply".equals(type)) {
                            sendNotification(context, type, message, jobID);
                        }
                    }
                }
            } catch (JSONException e) {
                // Only the stack trace is printed; nothing is shown to the user and feedback has
                // already been sent.
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送通知
     *
     * @param context
     * @param type    类型，用于页面跳转
     * @param message 通知消息
     * @param jobID   用于求推荐的页面跳转，非必填项
     */
    public void sendNotification(Context context, String type, String message, String jobID) {
        // Uses the service itself as the Context for the manager, the builder and the intents; the
        // context argument is only used to read the user type.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("通知");
        builder.setContentText(message);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);// 通知带声音震动
        builder.setAutoCancel(true); // 通知点击后自动取消
        builder.setSmallIcon(R.mipmap.ic_launcher);//设置状态栏中的小图片

        //我的应聘
        if ("PushAuditUser".equals(type)) {
            Intent intent = new Intent(this, MyApplicationActivity.class);
            // Each fixed type has its own request code, so PendingIntents for different types stay
            // separate, while repeats of one type share a single PendingIntent that
            // FLAG_UPDATE_CURRENT refreshes.
            builder.setContentIntent(PendingIntent.getActivity(this, 0x102, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        //所有职位
        else if ("PushSign".equals(type)) {
            Intent intent = new Intent(this, ComPtManageActivity.class);
            builder.setContentIntent(PendingIntent.getActivity(this, 0x103, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        //实名认证
        else if ("UserAudit".equals(type)) {
            Intent intent = new Intent(this, RealNameActivity.class);
            // CLEAR_TOP means that if this activity is already in the task, the activities above
            // it are finished and it is brought forward instead of a second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.setContentIntent(PendingIntent.getActivity(this, 0x104, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        //企业认证
        else if ("ComAudit".equals(type)) {
            Intent intent = new Intent(this, ComMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // These extras tell ComMainActivity which page to open and that it was reached from a
            // notification.
            intent.putExtra("pageFlag", "member");
            intent.putExtra("isNotification", true);
            builder.setContentIntent(PendingIntent.getActivity(this, 0x105, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        //账户提现
        else if ("WithdrawAudit".equals(type) || "AdjustAudit".equals(type)) {
            Intent intent = new Intent();
            // User type "1" opens the company wallet; any other value, including "0", opens the
            // personal wallet.
            if (CommonUtils.getUserType(context).equals("1")) {
                intent.setClass(this, ComMyWalletActivity.class);
            } else {
                intent.setClass(this, MyWalletActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.setContentIntent(PendingIntent.getActivity(this, 0x106, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        //有人求推荐
        else if ("JobInfo".equals(type) && CommonUtils.getUserType(context).equals("0")) {
            KJLoger.debug("jobId===========" + jobID);
            //跳转到职位详情
            Intent intent = new Intent(this, RecommendPtDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("jobId", jobID);
            // Post-increment, so the first job notification uses request code 10000 and the next
            // uses 10001, each keeping its own jobId.
            builder.setContentIntent(PendingIntent.getActivity(this, mRequestCode++, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        //好友请求
        else if ("PushFriendsApply".equals(type)) {
            Intent intent = new Intent(this, ApplyFriendActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.setContentIntent(PendingIntent.getActivity(this, 0x107, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        //通过好友请求
        else if ("AdoptFriendsApply".equals(type)) {
            Intent intent = new Intent();
            // As with the wallet, type "1" goes to the company main screen and anything else to
            // the personal one, both with pageFlag "sociality".
            if (CommonUtils.getUserType(context).equals("1")) {
                intent.setClass(this, ComMainActivity.class);
            } else {
                intent.setClass(this, MainActivity.class);
            }
            intent.putExtra("pageFlag", "sociality");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.setContentIntent(PendingIntent.getActivity(this, 0x108, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // A type that matched no branch above still reaches this point and is posted with no
        // content intent, so tapping it only dismisses it through auto-cancel.
        Notification notification = builder.build();
        // Post-increment, so the first notification posted in a process uses id 1000.
        notificationManager.notify(mNotifyId++, notification);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The id is then passed to AppContext through sendMessage with what = 1.
        Log.e("MyIntentService:", "onReceiveClientId -> " + "clientid = " + clientid);
        /*个推 对应的clientId*/
        sendMessage(clientid, 1);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GTIntentService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("GTIntentService", "onReceiveCommandResult -> " + cmdMessage);
        // The action code decides which message subtype the command is cast to; any other action
        // is only logged on the line above.
        int action = cmdMessage.getAction();
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /*接口事件*/
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
        // This default text stays for any numeric code the switch does not list.
        String text = "设置标签失败, 未知异常";

        // Integer.valueOf throws NumberFormatException for a null or non-numeric code, so the log
        // line below is reached only for numeric codes.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        // The resolved text is only logged, not shown to the user.
        Log.d("GTIntentService", "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d("GTIntentService", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    private void sendMessage(String data, int what) {
        // Message.obtain takes a Message from the global pool; what carries the caller's code and
        // obj the string, and AppContext.sendMessage decides how they are handled.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
        AppContext.sendMessage(msg);
    }
}
