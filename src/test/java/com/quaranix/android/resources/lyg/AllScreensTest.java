/*
 * Checks that every activity the package declares can be created and set up. It signs up a
 * personal user, reads the activity list from PackageManager, and opens each activity through
 * AppDriver.open with one shared set of extras, then finishes it. It gathers every failure instead
 * of stopping at the first.
 */
package com.quaranix.android.resources.lyg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Every activity of the manifest opens, with its layout's views and resources in place.
 */
public class AllScreensTest extends AppTest {

    @Test
    public void everyActivityOpens() throws Exception {
        // Screens that read the saved user find one already registered on the device.
        AppDriver.signUpPersonal("13800000001");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<String>();
        for (ActivityInfo info : activities) {
            try {
                // the extras that every caller of these screens gives
                Intent intent = new Intent().setClassName(info.packageName, info.name)
                        .putExtra("isToSign", "1").putExtra("IsSign", "0").putExtra("ContracUrl", AppConfig.SERVER_URL + "files/none.pdf")
                        .putExtra("perInfoJsonStr", "{}").putExtra("pay_pwd_modify_from", "from_modify");
                Activity activity = AppDriver.open(intent);
                activity.finish();
            } catch (Throwable e) {
                // Recording the failure and going on reports every broken screen in one run.
                failed.add(info.name + ": " + e);
                e.printStackTrace();
            }
        }
        // Comparing with an empty list prints each failed name and error in the assertion message.
        assertEquals(new ArrayList<String>(), failed);
    }
}
