/*
 * Checks the shared plumbing that several screens depend on: bottom-bar clicks that start
 * activities, tab fragments swapped in one activity, and the order of RxVolley callbacks. The tab
 * check uses shown() to find the single visible tab fragment. The callback check uses callbacks(),
 * which posts a request and records each callback in the order it arrives. callbacks() blocks in
 * AppDriver.waitFor until onFinish has run. requestCallbacksComeInOrder stops the server between
 * its two calls, so its second call gets no answer.
 */
package com.quaranix.android.resources.lyg;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.ui.home.HomeFragment;
import com.quaranix.android.resources.lyg.ui.home.MainActivity;
import com.quaranix.android.resources.lyg.ui.home.SelectActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComLoginActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.MemberFragment;
import com.quaranix.android.resources.lyg.utils.CommonUtils;

import org.junit.Test;
import org.kymjs.kjframe.ui.SupportFragment;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The frame the screens rest on: bound views and click routing, tab fragments, request callbacks.
 */
public class FrameTest extends AppTest {

    /** A guest's member tab leads to choosing a side, which saves the type and opens its login. */
    @Test
    public void choosingASideOpensItsLogin() {
        Activity main = AppDriver.start();
        // As a guest, the member tab opens SelectActivity instead of a member fragment; follow
        // returns that newly started screen.
        AppDriver.click(main, R.id.bottom_bar_content_member);
        Activity select = AppDriver.follow(main);
        assertEquals(SelectActivity.class, select.getClass());
        AppDriver.click(select, R.id.select_company_btn);
        assertEquals(ComLoginActivity.class, AppDriver.follow(select).getClass());
        // The company button saves user type "1", the same value the company login in HiringTest
        // sends as UserType.
        assertEquals("1", CommonUtils.getUserType(RuntimeEnvironment.getApplication()));
    }

    /** The tabs swap one set of fragments: the shown one is visible, the others hidden and kept. */
    @Test
    public void tabsShowOneFragmentAndKeepTheOthers() throws Exception {
        // Signs up a personal user first, so MainActivity opens signed in.
        AppDriver.signUpPersonal("13800000010");
        FragmentActivity main = (FragmentActivity) AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Fragment home = shown(main);
        assertTrue(home instanceof HomeFragment);
        AppDriver.click(main, R.id.bottom_bar_content_member);
        assertTrue(shown(main) instanceof MemberFragment);
        // The home fragment is hidden rather than removed, so the later assertSame can find the
        // same instance.
        assertTrue(home.isHidden());
        AppDriver.click(main, R.id.bottom_bar_content_home);
        assertSame(home, shown(main));
    }

    /**
     * Returns the one tab fragment that is not hidden, or null if every tab is hidden. The assert
     * fails as soon as a second visible tab turns up.
     */
    private static Fragment shown(FragmentActivity activity) {
        Fragment visible = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // the tabs, not the fragments that image loading adds
            if (f instanceof SupportFragment && !f.isHidden()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }

    /** Any answer of the server goes to onSuccess, no answer to onFailure; onFinish comes last. */
    @Test
    public void requestCallbacksComeInOrder() throws Exception {
        // An unknown API name still gets an HTTP answer, so it counts as success. The recorded
        // code is the ApiState taken from the body.
        assertEquals("[success:101, finish]", callbacks("NoSuchApi"));
        // Once the server is stopped nothing answers, so the API name in the next call no longer
        // matters.
        server.stop();
        assertEquals("[failure, finish]", callbacks("SearchCity"));
    }

    private static String callbacks(String apiName) {
        final List<String> seen = new ArrayList<String>();
        HttpParams params = new HttpParams();
        params.putJsonParams("{}");
        RxVolley.jsonPost(CommonUtils.getRequestUrl(apiName), params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                // The regex swaps the whole body for the digits captured from ApiState. If the
                // pattern does not match, for example because the body spans lines, the full body
                // is recorded unchanged.
                seen.add("success:" + t.replaceAll(".*\"ApiState\":\"(\\d+)\".*", "$1"));
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                seen.add("failure");
            }

            @Override
            public void onFinish() {
                seen.add("finish");
            }
        });
        // Callbacks arrive asynchronously. Waiting for "finish" means the list is complete before
        // it is read.
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return seen.contains("finish");
            }
        });
        assertFalse(seen.isEmpty());
        return seen.toString();
    }
}
