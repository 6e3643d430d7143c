package com.quaranix.android.resources.lyg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.server.StandInServer;
import com.quaranix.android.resources.lyg.ui.home.WelcomeActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshList;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Drives the app as a user and Android would: starts the backend stand-in, opens the launcher
 * activity, follows the activities the app starts, and waits for the server's answers.
 */
public class AppDriver {

    /** A condition to wait for on the main thread. */
    public interface Condition {
        boolean holds();
    }

    /**
     * Starts the backend stand-in on a free loopback port and points the app at it (also for
     * WeChat's user-info service, which it stands in for).
     */
    public static StandInServer startServer() throws IOException {
        StandInServer server = new StandInServer();
        server.start();
        AppConfig.SERVER_URL = server.getBaseUrl() + "/";
        AppConfig.WX_API_URL = server.getBaseUrl() + "/";
        return server;
    }

    /**
     * Sends one request as the app does (RxVolley to CommonUtils.getRequestUrl) and returns the
     * server's answer.
     */
    public static JSONObject post(String apiName, String... keyValues) throws JSONException {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put(keyValues[i], keyValues[i + 1]);
        }
        HttpParams params = new HttpParams();
        params.putJsonParams(body.toString());
        final String[] answer = new String[1];
        RxVolley.jsonPost(CommonUtils.getRequestUrl(apiName), params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                answer[0] = t;
            }
        });
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return answer[0] != null;
            }
        });
        return new JSONObject(answer[0]);
    }

    /**
     * Registers a job seeker with the stand-in and saves the user on the device as the app's
     * parser does after a registration (profile not completed yet).
     */
    public static void signUpPersonal(String mobile) throws JSONException {
        String code = post("SendValiCodeForRegister", "PhoneNum", mobile).getJSONObject("data").getString("Code");
        JSONObject answer = post("UserRegister", "UserName", mobile, "UserPwd", "abc123", "Code", code,
                "UserType", "0");
        ParserUtils.parseUserRegister(RuntimeEnvironment.getApplication(), "", answer.toString());
        CommonUtils.saveUserType(RuntimeEnvironment.getApplication(), "0");
    }

    /**
     * Registers a company with the stand-in and saves it on the device as the app does.
     */
    public static void signUpCompany(String mobile) throws JSONException {
        String code = post("SendValiCodeForRegister", "PhoneNum", mobile).getJSONObject("data").getString("Code");
        JSONObject answer = post("CompanyRegister", "UserName", mobile, "UserPwd", "abc123", "Code", code,
                "CompanyName", "快乐超市", "LinkMan", "王经理", "LinkPhone", mobile, "Address", "人民路1号");
        ParserUtils.parseUserRegister(RuntimeEnvironment.getApplication(), "", answer.toString());
        CommonUtils.saveUserType(RuntimeEnvironment.getApplication(), "1");
    }

    /**
     * Opens WelcomeActivity as the launcher does, lets the splash finish, and returns the activity
     * it leads to.
     */
    public static Activity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return follow(welcome);
    }

    /**
     * Opens the activity that the app started last, with the intent it started it with.
     */
    public static Activity follow(Activity from) {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return open(next);
    }

    /**
     * Opens the activity an intent names, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds (server answers arrive from worker threads),
     * for 10 seconds at most.
     */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idleBriefly();
        }
    }

    /**
     * Lets pending requests and posted work finish: runs the main looper for half a second.
     */
    public static void idle() {
        for (int i = 0; i < 25; i++) {
            idleBriefly();
        }
    }

    private static void idleBriefly() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a view of the activity.
     */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " in " + activity.getClass().getSimpleName());
        }
        view.performClick();
        idle();
    }

    /**
     * Drags a pull-to-refresh list down past its pull distance and lets go.
     */
    public static void pullDown(View refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 50, 300, 0));
        idle();
    }

    private static NetworkInfo network;

    /**
     * Takes the phone off the network, or puts it back.
     */
    public static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (off && cm.getActiveNetworkInfo() != null) {
            network = cm.getActiveNetworkInfo();
        }
        Shadows.shadowOf(cm).setActiveNetworkInfo(off ? null : network);
    }

    /**
     * Scrolls a list to its last row and lets it come to rest, which loads the next page.
     */
    public static void pullUp(PullToRefreshList refresh) {
        ListView list = refresh.getRefreshView();
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        Shadows.shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    /**
     * Writes a PNG of the activity's window.
     */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
