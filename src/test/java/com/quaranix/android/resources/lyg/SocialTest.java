/*
 * Robolectric tests that drive the app's social screens through their real views while the
 * server's social store records what each action sent. Each test creates its users over the API
 * first. The user created last is the one the app is logged in as, because each makeUser logs in
 * and overwrites AppConfig.mUserModel. A test then opens the main screen on a tab, clicks through,
 * and checks both the screen text and the store's lists and maps. Asynchronous work is awaited by
 * polling with AppDriver.waitFor and draining with AppDriver.idle rather than by fixed sleeps.
 */
package com.quaranix.android.resources.lyg;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.server.Social;
import com.quaranix.android.resources.lyg.ui.home.PubSocialityActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.ImagePreviewActivity;
import com.quaranix.android.resources.lyg.ui.sociality.ApplyFriendActivity;
import com.quaranix.android.resources.lyg.ui.sociality.FriendInfoActivity;
import com.quaranix.android.resources.lyg.ui.sociality.SttDetailsActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.LocationUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.TextPictureUploadUtils;
import com.quaranix.android.resources.lyg.widget.EmptyLayout;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshList;

import io.rong.imkit.RongIM;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Social: the feed with likes, forwards and comments, publishing a post with pictures and
 * its place, the hall and a user's page, friend requests, the friends list, chat and removing a friend.
 * Pictures are compressed for real, so the graphics are native.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest extends AppTest {

    /**
     * The server's social records (articles, requests, friends, reports), read directly so the
     * tests can check what the app sent.
     */
    private Social social;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Fetched again before each test from the server that AppTest provides, so every test
        // reads the store of its own server.
        social = server.getStore().social;
    }

    /** A post shows with its picture; like once, forward, open its detail and comment. */
    @Test
    public void feedLikesForwardsAndComments() throws Exception {
        String[] b = makeUser("13800000101", "李娜", "2", "1998-05-01");
        release(b, "周末去爬山", picture("hill.png"));
        // Made after 李娜, so 王强 is the logged-in viewer and 李娜's post is someone else's.
        makeUser("13800000102", "王强", "1", "1995-01-01");
        Activity main = socialTab(R.id.bottom_bar_content_sociality);
        ListView feed = list(main, R.id.sociality_list, 1);
        View row = row(feed, 0);
        assertEquals("李娜", text(row, R.id.item_stt_name));
        assertEquals("周末去爬山", text(row, R.id.item_stt_content_text));

        GridView pictures = (GridView) row.findViewById(R.id.item_stt_img_grid);
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        Activity preview = AppDriver.follow(main);
        assertEquals(ImagePreviewActivity.class, preview.getClass());
        preview.finish();

        // The only article in the store, the one released above; its likes, comments and fields
        // are checked against the UI.
        final Social.Article article = social.articles.values().iterator().next();
        row.findViewById(R.id.item_stt_praise_layout).performClick();
        waitFor(article.likes, 1);
        // row() builds a fresh view from the adapter, so the row is rebuilt to show the updated
        // count; the old view keeps its old text.
        row = row(feed, 0);
        assertEquals("1", text(row, R.id.item_stt_praise_num));
        // A second like must be refused on the client: the toast appears and the store still holds
        // one like.
        row.findViewById(R.id.item_stt_praise_layout).performClick();
        AppDriver.idle();
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, article.likes.size());

        row.findViewById(R.id.item_stt_forwarding_layout).performClick();
        AppDriver.idle();
        assertEquals("1", article.f.get("ForwardCount"));
        // getNextStartedActivity pops the queued intent, so this checks that forwarding opened a
        // share chooser.
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(main).getNextStartedActivity().getAction());
        assertEquals("1", text(row(feed, 0), R.id.item_stt_forwarding_num));

        row.findViewById(R.id.item_stt_comment_layout).performClick();
        AppDriver.idle();
        Activity detail = AppDriver.follow(main);
        assertEquals(SttDetailsActivity.class, detail.getClass());
        // Two rows are needed before reading row 1, which carries the like by the viewer.
        ListView comments = list(detail, R.id.stt_details_list, 2);
        waitText(row(comments, 1), "王强 觉得很赞");
        AppDriver.click(detail, R.id.stt_details_send_btn);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.stt_details_comment_edit)).setText("注意安全");
        AppDriver.click(detail, R.id.stt_details_send_btn);
        waitFor(article.comments, 1);
        // Waits for the new comment to show as a third row; `comments` is the same ListView, so
        // rows 0 and 2 are read from it afterwards.
        list(detail, R.id.stt_details_list, 3);
        assertEquals("注意安全", text(row(comments, 2), R.id.item_stt_comment_content));
        assertEquals("1", text(row(comments, 0), R.id.item_stt_comment_num));

        // back in the feed, the post shows its comment
        Shadows.shadowOf(main).receiveResult(detail.getIntent(), Shadows.shadowOf(detail).getResultCode(), null);
        AppDriver.idle();
        assertEquals("1", text(row(feed, 0), R.id.item_stt_comment_num));
    }

    /**
     * Publishing as a company: an empty post is refused; a post with two pictures picked from the
     * album and the located place reaches the stand-in, and heads the feed.
     */
    @Test
    public void publishPostWithPicturesAndPlace() throws Exception {
        AppDriver.signUpCompany("13900000101");
        // The company's id and token are captured now, because release needs them.
        String[] company = {AppConfig.mUserModel.getUserID(), AppConfig.mUserModel.getToken()};
        release(company, "早上好");
        final File[] album = {picture("a.png"), picture("b.png")};
        // Robolectric serves MediaStore queries from this provider, so the album picker lists the
        // two files made above.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Each row fills the projection's first two columns with the file's name and then
                // its path. MatrixCursor.addRow throws unless the query projects exactly two
                // columns.
                MatrixCursor cursor = new MatrixCursor(projection);
                for (File f : album) {
                    cursor.addRow(new Object[]{f.getName(), f.getPath()});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        Activity main = socialTab(R.id.com_bottom_bar_content_sociality);
        // The location is set before the publish screen opens, so that screen starts from a known
        // fix.
        locateAt(120.62, 31.32);
        AppDriver.click(main, R.id.sociality_pub_text);
        Activity pub = AppDriver.follow(main);

        // locate again, now that the address is known
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("江苏省");
        address.setLocality("苏州市");
        address.setSubLocality("姑苏区");
        // Reaches the Geocoder inside PubSocialityActivity's LocationUtils by reflection and makes
        // its lookups return the address. The text must then join admin area, locality and
        // sublocality in that order.
        Shadows.shadowOf((Geocoder) field(field(pub, PubSocialityActivity.class, "mLocationUtils"),
                LocationUtils.class, "mGeocoder")).setFromLocation(Arrays.asList(address));
        AppDriver.click(pub, R.id.pub_sociality_location_layout);
        assertEquals("江苏省苏州市姑苏区", text(pub, R.id.pub_sociality_location_text));

        RecyclerView grid = (RecyclerView) pub.findViewById(R.id.pub_sociality_camera_images_grid);
        // Child 0 of the picture grid holds the camera cell, which opens the image selector.
        grid.getChildAt(0).findViewById(R.id.item_pub_sociality_camera_layout).performClick();
        AppDriver.idle();
        Activity selector = AppDriver.follow(pub);
        GridView images = (GridView) selector.findViewById(R.id.images_selector_grid);
        images.getAdapter().getView(0, null, images).performClick();
        images.getAdapter().getView(1, null, images).performClick();
        AppDriver.click(selector, R.id.images_selector_confirm_btn);
        // Feeds the selector's result intent back to the publish screen as if the selector had
        // returned with RESULT_OK.
        Shadows.shadowOf(pub).receiveResult(selector.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(selector).getResultIntent());
        AppDriver.idle();
        // Once the two picked pictures are added, the grid adapter has three items.
        assertEquals(3, grid.getAdapter().getItemCount());

        AppDriver.click(pub, R.id.title_right_text);
        assertEquals("发布文本不能为空", ShadowToast.getTextOfLatestToast());
        // The refused empty post sent nothing, so only the company's earlier article is in the
        // store.
        assertEquals(1, social.articles.size());

        ((EditText) pub.findViewById(R.id.pub_sociality_content_edit)).setText("新店开业，欢迎光临");
        AppDriver.click(pub, R.id.title_right_text);
        final Activity published = pub;
        // The publish screen finishing is the sign that the upload has completed.
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return published.isFinishing();
            }
        });
        // Takes the second of the store's articles; the first is the one the company released at
        // the start.
        Social.Article post = new ArrayList<Social.Article>(social.articles.values()).get(1);
        assertEquals("新店开业，欢迎光临", post.f.get("Content"));
        assertEquals(2, post.images.size());
        // Downloads the first uploaded image from its stored URL. The 400x300 size checks that
        // compressing it for upload kept the source picture's dimensions.
        BufferedImage sent = ImageIO.read(new URL((String) post.images.get(0).get("ArticleImage")));
        assertEquals(400, sent.getWidth());
        assertEquals(300, sent.getHeight());

        Shadows.shadowOf(main).receiveResult(pub.getIntent(), Activity.RESULT_OK, null);
        ListView feed = list(main, R.id.sociality_list, 2);
        View row = row(feed, 0);
        assertEquals("新店开业，欢迎光临", text(row, R.id.item_stt_content_text));
        assertEquals(2, ((GridView) row.findViewById(R.id.item_stt_img_grid)).getAdapter().getCount());
    }

    /** The hall lists a user near by; her page shows her age; ask to be friends, report her. */
    @Test
    public void hallOpensAUsersPageToAskAndReport() throws Exception {
        String[] b = makeUser("13800000201", "李娜", "2", "1998-05-01");
        // Puts 李娜 in the hall at (120.60, 31.30). The viewer is later located at (120.62, 31.32):
        // 0.02° of latitude is about 2.22 km and 0.02° of longitude at that latitude is about 1.90
        // km, about 2.92 km in a straight line, shown as "2.9km".
        AppDriver.post("SearchHallUserList", "UserID", b[0], "Token", b[1], "Longitude", "120.60", "Latitude", "31.30");
        // 王强 is made last, so he is the viewer who browses the hall.
        String[] a = makeUser("13800000202", "王强", "1", "1995-01-01");
        Activity main = socialTab(R.id.bottom_bar_content_sociality);
        locateAt(120.62, 31.32);
        AppDriver.click(main, R.id.sociality_tab_hall);
        ListView hall = list(main, R.id.sociality_list, 1);
        View row = row(hall, 0);
        assertEquals("李娜", text(row, R.id.item_hall_user_name));
        assertEquals("2.9km", text(row, R.id.item_hall_user_distance));

        hall.performItemClick(row, 0, 0);
        Activity page = AppDriver.follow(main);
        assertEquals(FriendInfoActivity.class, page.getClass());
        // The age is worked out from today's date in whole years, so the day before the birthday
        // in any year still gives the lower count.
        String age = String.valueOf(Period.between(LocalDate.parse("1998-05-01"), LocalDate.now()).getYears());
        assertEquals("年龄：" + age, text(page, R.id.friend_info_age_text));
        assertEquals("学校：暂无", text(page, R.id.friend_info_school_text));
        assertEquals("加为好友", text(page, R.id.friend_info_join));

        AppDriver.click(page, R.id.friend_info_join);
        // Requests are stored as "from:to" user ids, here from the viewer to 李娜.
        assertTrue(social.requests.contains(a[0] + ":" + b[0]));
        assertEquals("已发申请", text(page, R.id.friend_info_join));
        AppDriver.click(page, R.id.friend_info_report);
        assertEquals(1, social.reports.size());
    }

    /** She accepts the request; they are friends both ways and he is saved on her phone. */
    @Test
    public void acceptingARequestMakesFriendsBothWays() throws Exception {
        String[] a = makeUser("13800000301", "王强", "1", "1995-01-01");
        String[] b = makeUser("13800000302", "李娜", "2", "1998-05-01");
        // 王强 asks over the API, and 李娜, made last, is the viewer who sees the request.
        AppDriver.post("AddFriendsApply", "UserID", a[0], "Token", a[1], "FriendsUserID", b[0]);
        Activity main = socialTab(R.id.bottom_bar_content_sociality);
        AppDriver.click(main, R.id.sociality_apply_text);
        Activity requests = AppDriver.follow(main);
        assertEquals(ApplyFriendActivity.class, requests.getClass());
        View row = row(list(requests, R.id.apply_friend_list, 1), 0);
        assertEquals("王强", text(row, R.id.item_apply_friend_name));

        row.findViewById(R.id.item_apply_friend_agree_btn).performClick();
        // Accepting adds one friends entry per direction, so the store is awaited at exactly two.
        waitFor(social.friends, 2);
        assertTrue(social.friends.containsAll(Arrays.asList(a[0] + ":" + b[0], b[0] + ":" + a[0])));
        assertTrue(social.requests.isEmpty());
        // Opens the app's local friend database read-write (flags 0) to check that the accepted
        // friend was saved on the device.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("lyg_friend.db").getPath(), null, 0);
        Cursor saved = db.rawQuery("SELECT real_name FROM friend WHERE user_id = ?", new String[]{a[0]});
        assertTrue(saved.moveToFirst());
        assertEquals("王强", saved.getString(0));
        saved.close();
        db.close();

        // Closes the requests screen so clicks go to the main screen's friend tab.
        requests.finish();
        AppDriver.click(main, R.id.sociality_tab_friend);
        assertEquals("王强", text(row(list(main, R.id.sociality_list, 1), 0), R.id.item_friend_user_name));
    }

    /** A friend's page chats through the IM and removes the friend. */
    @Test
    public void friendsListChatAndRemove() throws Exception {
        String[] b = makeUser("13800000401", "李娜", "2", "1998-05-01");
        String[] a = makeUser("13800000402", "王强", "1", "1995-01-01");
        // The friendship is made wholly over the API: 李娜 asks and 王强 accepts, and 王强 stays the
        // viewer.
        AppDriver.post("AddFriendsApply", "UserID", b[0], "Token", b[1], "FriendsUserID", a[0]);
        AppDriver.post("AdoptFriendsApply", "UserID", a[0], "Token", a[1], "FriendsUserID", b[0]);
        Activity main = socialTab(R.id.bottom_bar_content_sociality);
        AppDriver.click(main, R.id.sociality_tab_friend);
        ListView friends = list(main, R.id.sociality_list, 1);
        friends.performItemClick(row(friends, 0), 0, 0);
        Activity page = AppDriver.follow(main);
        assertEquals("电话：13800000401", text(page, R.id.friend_info_mobile_text));
        assertEquals("删除好友", text(page, R.id.friend_info_join));
        assertEquals("立即聊天", text(page, R.id.friend_info_report));

        AppDriver.click(page, R.id.friend_info_report);
        // The chat button must start an IM conversation as the viewer, aimed at the friend and
        // titled with her name.
        assertEquals(a[0], RongIM.getInstance().getCurrentUserId());
        assertEquals(b[0], RongIM.getInstance().getChatTargetId());
        assertEquals("李娜", RongIM.getInstance().getChatTitle());

        // Removing clears both directions from the store, and the button goes back to offering a
        // friend request.
        AppDriver.click(page, R.id.friend_info_join);
        assertTrue(social.friends.isEmpty());
        assertEquals("加为好友", text(page, R.id.friend_info_join));
        page.finish();
        AppDriver.click(main, R.id.sociality_tab_friend);
        EmptyLayout empty = (EmptyLayout) main.findViewById(R.id.sociality_empty_layout);
        // With no friends left, the empty layout's third child shows the empty-friends message.
        waitText((TextView) empty.getChildAt(2), "暂无好友");
    }

    /** Signs up a job seeker, completes the profile and logs in: the user saved on the device. */
    private String[] makeUser(String mobile, String name, String gender, String birthday) throws Exception {
        // Signs up with the mobile, sets name, gender and birthday, then logs in as user type 0.
        // The returned id and token are the ones AppConfig.mUserModel holds after the login reply
        // is parsed.
        AppDriver.signUpPersonal(mobile);
        AppDriver.post("ModfiyUserInfoForVerif", "UserID", AppConfig.mUserModel.getUserID(), "Token",
                AppConfig.mUserModel.getToken(), "RealName", name, "Gender", gender, "Birthday", birthday);
        JSONObject login = AppDriver.post("UserLogin", "UserName", mobile, "UserPwd", "abc123", "UserType", "0");
        ParserUtils.parseUserLogin(app, login.toString());
        CommonUtils.saveUserType(app, "0");
        return new String[]{AppConfig.mUserModel.getUserID(), AppConfig.mUserModel.getToken()};
    }

    /** A post made on another phone (multipart ReleaseArticle). */
    private void release(String[] user, String content, File... pictures) throws Exception {
        JSONObject json = new JSONObject();
        json.put("UserID", user[0]);
        json.put("Token", user[1]);
        json.put("Content", content);
        // Sends the post through the app's own multipart uploader, with the JSON under the
        // ParameKey part, as another phone would.
        String answer = TextPictureUploadUtils.uploadTextPictureListData(AppConfig.SERVER_URL + "ReleaseArticle",
                new ArrayList<File>(Arrays.asList(pictures)), "ParameKey", json.toString(), "ReleaseArticle");
        // Fails right away unless the reply's ApiState is "100", so a refused upload fails the
        // test here.
        assertEquals("100", new JSONObject(answer).getString("ApiState"));
    }

    /** A 400x300 PNG. */
    private File picture(String name) throws Exception {
        // A new BufferedImage is all black; only its 400x300 size matters to the tests.
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Opens the main screen on one tab after granting location and storage permissions and
     * enabling GPS. This happens before the screen starts so it finds them in place.
     */
    private Activity socialTab(int tabId) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity main = AppDriver.start();
        AppDriver.click(main, tabId);
        return main;
    }

    /** The phone finds itself at a place. */
    private void locateAt(double longitude, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        // The fix is stamped with the current time, then delivered to location listeners; idle()
        // runs whatever the app posts in response.
        location.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        AppDriver.idle();
    }

    /** The list of a screen, once it holds at least this many rows. */
    private static ListView list(Activity activity, int id, final int rows) {
        // PullToRefreshList wraps the ListView; the rows live in the inner refresh view.
        final ListView list = ((PullToRefreshList) activity.findViewById(id)).getRefreshView();
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                // Holds once the adapter exists and has at least `rows` items; more rows also
                // pass.
                return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
            }
        });
        return list;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new view each call, so every call shows the
        // adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitText(final View view, final String text) {
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return text.equals(((TextView) view).getText().toString());
            }
        });
    }

    private static void waitFor(final Collection<?> records, final int size) {
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                // Waits for an exact size, then idles so the UI callbacks that follow the server's
                // change have run before the caller checks.
                return records.size() == size;
            }
        });
        AppDriver.idle();
    }

    private static Object field(Object owner, Class<?> cls, String name) throws Exception {
        // getDeclaredField does not search superclasses, so cls must be the class that declares
        // the field.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
