/*
 * Checks where starting the app lands, depending on the user saved on the device and the saved
 * user type. With no user it lands on MainActivity, after a personal sign-up on
 * PerfectInfoActivity, after a company sign-up on ComMainActivity, and with an empty saved type on
 * SelectActivity. Each routing test first sets its state through AppDriver and only then calls
 * AppDriver.start(), whose result is checked by class. A separate test clears AppConfig.mUserModel
 * and checks that five screens needing a login close and start WelcomeActivity.
 */
package com.quaranix.android.resources.lyg;

import android.app.Activity;

import com.quaranix.android.resources.lyg.ui.home.ComMainActivity;
import com.quaranix.android.resources.lyg.ui.home.MainActivity;
import com.quaranix.android.resources.lyg.ui.home.SelectActivity;
import com.quaranix.android.resources.lyg.ui.home.WelcomeActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComMyWalletActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.MyApplicationActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.MyWalletActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.PerfectInfoActivity;
import com.quaranix.android.resources.lyg.ui.sociality.ApplyFriendActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start routes by the user saved on the device and the saved user type.
 */
public class StartTest extends AppTest {

    @Test
    public void noSavedUserLandsOnTheHomeTab() {
        assertEquals(MainActivity.class, AppDriver.start().getClass());
    }

    @Test
    public void personalUserWithoutProfileCompletesItFirst() throws Exception {
        // Signing up saves this personal user, and nothing fills in the profile before start()
        // routes by it.
        AppDriver.signUpPersonal("13800000002");
        assertEquals(PerfectInfoActivity.class, AppDriver.start().getClass());
    }

    @Test
    public void companyUserLandsOnTheCompanyScreen() throws Exception {
        AppDriver.signUpCompany("13900000001");
        assertEquals(ComMainActivity.class, AppDriver.start().getClass());
    }

    /** A screen that needs a login, opened without one, leads to the welcome screen and closes. */
    @Test
    public void screensWithoutLoginLeadToTheWelcome() {
        // Clearing the in-memory user means every screen in the list runs with no login, whatever
        // state an earlier step left.
        AppConfig.mUserModel = null;
        for (Class<? extends Activity> screen : Arrays.asList(ComMainActivity.class, ComMyWalletActivity.class,
                ApplyFriendActivity.class, MyWalletActivity.class, MyApplicationActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create();
            // as Android, which goes on only with a screen not finishing
            if (!controller.get().isFinishing()) {
                controller.start().resume();
            }
            // The screen's simple name is the failure message, so a failing run names which of the
            // five screens stayed open.
            assertTrue(screen.getSimpleName(), controller.get().isFinishing());
            // getNextStartedActivity takes the recorded intent off Robolectric's list, so each
            // loop pass reads the intent started by its own screen.
            assertEquals(WelcomeActivity.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void unknownUserTypeChoosesASide() throws Exception {
        AppDriver.signUpPersonal("13800000003");
        // The signed-up user stays saved while its type becomes empty, so start() cannot tell
        // which side applies and lands on SelectActivity.
        CommonUtils.saveUserType(RuntimeEnvironment.getApplication(), "");
        assertEquals(SelectActivity.class, AppDriver.start().getClass());
    }
}
