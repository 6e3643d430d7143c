/*
 * Checks the widgets behind the job lists. The select-city list is sorted by pinyin letter, with a
 * side bar that jumps to a letter and a search box that filters by pinyin prefix. The filter
 * popups on the all-jobs screen allow multiple or single choice. A multipart upload sends JSON and
 * a file, and the same bytes come back from the returned URL. The popup helpers dig the ListView
 * out of the latest PopupWindow and lay it out, so that its rows exist before they are tapped.
 */
package com.quaranix.android.resources.lyg;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quaranix.android.resources.lyg.model.BasicDataModel;
import com.quaranix.android.resources.lyg.model.SelCitySortModel;
import com.quaranix.android.resources.lyg.ui.home.AllPtActivity;
import com.quaranix.android.resources.lyg.ui.home.SelectCityActivity;
import com.quaranix.android.resources.lyg.utils.PinyinUtils;
import com.quaranix.android.resources.lyg.utils.TextPictureUploadUtils;
import com.quaranix.android.resources.lyg.widget.SelCitySideBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The pieces the job lists rest on: the A-Z city list, the filter popups, the multipart upload.
 */
public class ListsTest extends AppTest {

    /** Cities come in pinyin order; the side bar jumps to a letter; the search matches pinyin. */
    @Test
    public void cityListFollowsPinyinAndItsIndex() {
        final Activity activity = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        final ListView list = (ListView) activity.findViewById(R.id.select_city_list);
        // More than one row means the cities have loaded, not just a first header row.
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        // Only city rows carry a sort letter. Header rows are skipped, so the list holds one
        // letter per city.
        List<String> letters = letters(list.getAdapter());
        List<String> sorted = new ArrayList<String>(letters);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, letters);
        assertTrue(letters.contains("S"));

        SelCitySideBar sideBar = (SelCitySideBar) activity.findViewById(R.id.select_city_side_bar);
        // The side bar is taken to show exactly the distinct letters in alphabetical order.
        List<String> index = new ArrayList<String>(new java.util.TreeSet<String>(letters));
        int s = index.indexOf("S");
        // Touches the middle of the S slot. For example, with 20 letters, S at index 15 and a
        // height of 800: 800 × 15.5 / 20 = 620.
        float y = sideBar.getHeight() * (s + 0.5f) / index.size();
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        // the header row comes first, then the first city under S
        assertEquals(letters.indexOf("S") + 1, list.getSelectedItemPosition());

        ((EditText) activity.findViewById(R.id.select_city_input_edit)).setText("su");
        // Lets the text watcher's filtering finish before the rows are read.
        AppDriver.idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SelCitySortModel) {
                String name = ((SelCitySortModel) item).getName();
                // Each remaining city's pinyin starts with SU. Header rows are not checked.
                assertTrue(name, PinyinUtils.getPingYin(name).toUpperCase().startsWith("SU"));
            }
        }
    }

    private static List<String> letters(ListAdapter adapter) {
        List<String> letters = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SelCitySortModel) {
                letters.add(((SelCitySortModel) item).getSortLetters());
            }
        }
        return letters;
    }

    /** The type popup chooses several, where 不限 excludes the rest; the sort popup chooses one. */
    @Test
    public void filterPopupsChooseAsTheirListsSay() {
        Activity activity = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), AllPtActivity.class));
        AppDriver.click(activity, R.id.all_pt_type_filter);
        ListView types = popupList();
        // Picking the second and third options leaves the first, 不限, unchecked.
        tap(types, 1);
        tap(types, 2);
        assertArrayEquals(new boolean[]{false, true, true}, chosen(types, 3));
        // Picking 不限 clears the other two.
        tap(types, 0);
        assertArrayEquals(new boolean[]{true, false, false}, chosen(types, 3));

        AppDriver.click(activity, R.id.all_pt_c_sort_filter);
        PopupWindow sort = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sort.isShowing());
        // A single choice in the sort popup closes it.
        tap(popupList(), 1);
        assertFalse(sort.isShowing());
    }

    private static ListView popupList() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup content is a FrameLayout wrapping a LinearLayout, and the list is the first
        // child of that LinearLayout.
        LinearLayout panel = (LinearLayout) ((FrameLayout) popup.getContentView()).getChildAt(0);
        ListView list = (ListView) panel.getChildAt(0);
        // Measuring and laying the list out creates its child rows, so getChildAt in tap() returns
        // a view.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static void tap(ListView list, int position) {
        // Passes the position as the row ID, which is enough for these adapters' item clicks.
        list.performItemClick(list.getChildAt(position), position, position);
        AppDriver.idle();
    }

    private static boolean[] chosen(ListView list, int count) {
        boolean[] chosen = new boolean[count];
        for (int i = 0; i < count; i++) {
            // Reads the chosen flag from each option's model, not from the row views.
            chosen[i] = ((BasicDataModel) list.getAdapter().getItem(i)).isChosen();
        }
        return chosen;
    }

    /** A picture upload carries the JSON under ParameKey and the file, which the server keeps. */
    @Test
    public void uploadCarriesJsonAndFile() throws Exception {
        AppDriver.signUpPersonal("13800000020");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        // The content is not a real PNG. The test only checks that the server keeps the bytes
        // unchanged.
        byte[] bytes = "not really a png".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        JSONObject json = new JSONObject();
        json.put("UserID", AppConfig.mUserModel.getUserID());
        json.put("Token", AppConfig.mUserModel.getToken());
        JSONObject answer = new JSONObject(TextPictureUploadUtils.uploadTextPictureData(
                AppConfig.SERVER_URL + "UploadPhoto", file, "ParameKey", json.toString(), "UploadPhoto"));
        assertEquals("100", answer.getString("ApiState"));
        // The server answers with the stored file's URL under Avatar.
        String url = answer.getJSONArray("data").getJSONObject(0).getString("Avatar");
        InputStream in = new URL(url).openStream();
        byte[] back = new byte[bytes.length];
        int read = 0;
        // read() can return fewer bytes than asked for, so the loop keeps reading until the buffer
        // is full.
        while (read < back.length) {
            read += in.read(back, read, back.length - read);
        }
        in.close();
        assertArrayEquals(bytes, back);
    }
}
