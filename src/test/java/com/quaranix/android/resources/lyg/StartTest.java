package com.quaranix.android.resources.lyg;

import com.quaranix.android.resources.lyg.ui.home.ComMainActivity;
import com.quaranix.android.resources.lyg.ui.home.MainActivity;
import com.quaranix.android.resources.lyg.ui.home.SelectActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.PerfectInfoActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * J1: the start routes by the user saved on the device and the saved user type.
 */
public class StartTest extends AppTest {

    @Test
    public void noSavedUserLandsOnTheHomeTab() {
        assertEquals(MainActivity.class, AppDriver.start().getClass());
    }

    @Test
    public void personalUserWithoutProfileCompletesItFirst() throws Exception {
        AppDriver.signUpPersonal("13800000002");
        assertEquals(PerfectInfoActivity.class, AppDriver.start().getClass());
    }

    @Test
    public void companyUserLandsOnTheCompanyScreen() throws Exception {
        AppDriver.signUpCompany("13900000001");
        assertEquals(ComMainActivity.class, AppDriver.start().getClass());
    }

    @Test
    public void unknownUserTypeChoosesASide() throws Exception {
        AppDriver.signUpPersonal("13800000003");
        CommonUtils.saveUserType(RuntimeEnvironment.getApplication(), "");
        assertEquals(SelectActivity.class, AppDriver.start().getClass());
    }
}
