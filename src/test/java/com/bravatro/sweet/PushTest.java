/*
 * Drives the app end to end through Host to check push handling. Each test reaches the main
 * screen, logs in with its own mobile number, hands the app JSON payloads built by msg(), and then
 * reads the status-bar notifications, the notifications screen or the server's request counts. The
 * @Before step must run before toMain(), so that the launched app talks to the server loaded from
 * stubs/data.json. Because the numbers differ, each test's server-side push token and client
 * status checks read only its own user.
 */
package com.bravatro.sweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.app.activity.WebActivity;
import com.bravatro.sweet.activity.BookDetailActivity;
import com.bravatro.sweet.activity.EditPersonActivity;
import com.bravatro.sweet.activity.LoginActivity;
import com.bravatro.sweet.activity.MainActivity;
import com.bravatro.sweet.activity.NotificationActivity;
import com.bravatro.sweet.fragment.ReadFragment;
import com.bravatro.sweet.host.Host;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Push messages, the notifications screen, forced offline and client URLs (issue 9, jobs 1-4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushTest {
    /**
     * Made with each test instance: the constructor adds it to Host's running list, whose members
     * are shut down as the process ends, and registers StatFs figures taken from this machine's
     * disk.
     */
    private final Host host = new Host();

    @Before
    public void serve() {
        // Reuses the running server when the same data file is asked for again; otherwise it
        // starts one on a free port and points the sweet.server.url property at it.
        Host.serve("stubs/data.json");
    }


    /**
     * created_at is in seconds: the screen test expects 1700000000 to show as the time of
     * 1700000000000 ms. The id, title and clientUrl are pasted in unescaped, so they must hold no
     * quote or backslash. The icon URL is the server's /images/icons/<id>.png.
     */
    private static String msg(String id, String title, long createdAt, String clientUrl) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"body\":\"body of " + title + "\",\"created_at\":"
                + createdAt + ",\"client_url\":\"" + clientUrl + "\",\"icon_url\":\"" + Host.server.url() + "/images/icons/" + id + ".png\"}";
    }

    /**
     * Keeps the order in which the notification manager's shadow returns the notifications.
     */
    private static List<String> titles(List<Notification> shown) {
        List<String> titles = new ArrayList<>();
        for (Notification n : shown) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    @Test
    public void pushedMessagesReachTheBarTheBadgeAndTheListNewestFirstAndTheClientIdTheServer() {
        host.toMain();
        host.login("13900000001");
        // The wait below passes only once the server holds this stored client id as this user's
        // push token.
        String cid = RuntimeEnvironment.getApplication().getSharedPreferences("getui_standin", 0).getString("cid", null);
        host.waitFor("the push token on the server", 10000, () -> cid.equals(Host.server.pushToken("13900000001")));

        host.push(msg("a1", "Older", 1700000000, "app://main"));
        host.push(msg("a2", "Newer", 1700000100, "app://main"));
        assertEquals(Arrays.asList("Older", "Newer"), titles(host.notifications()));
        assertTrue(host.view("tv_unread_count").isShown());
        host.click("iv_top_right");
        host.waitFor(NotificationActivity.class);
        String text = host.text();
        assertTrue(text, text.indexOf("Newer") >= 0 && text.indexOf("Newer") < text.indexOf("Older"));
    }

    @Test
    public void leavingAndComingBackEachReportTheClientStatusAndAPushInTheBackgroundSounds() {
        host.toMain();
        host.login("13900000005");
        // Taken before leave(), so that the last assertion can require exactly two more requests:
        // one reporting 0 on leaving and one reporting 1 on coming back.
        int before = Host.server.hits("/api/users/client_status");
        host.leave();
        host.waitFor("client_status 0", 10000, () -> "0".equals(Host.server.clientStatus("13900000005")));
        host.push(msg("e1", "Away", 1700000000, "app://main"));
        host.comeBack();
        host.waitFor("client_status 1", 10000, () -> "1".equals(Host.server.clientStatus("13900000005")));
        host.push(msg("e2", "Here", 1700000100, "app://main"));
        // The first notification, pushed while the screen was stopped, uses the message_back
        // channel; the one pushed after comeBack() uses message.
        assertEquals("message_back", host.notifications().get(0).getChannelId()); // sounds and vibrates
        assertEquals("message", host.notifications().get(1).getChannelId());
        assertEquals(before + 2, Host.server.hits("/api/users/client_status"));
    }

    @Test
    public void notificationsScreenFromTheLibraryBellOpensClearsAndTakesNewMessages() {
        host.toMain();
        host.login("13900000002");
        host.push(msg("b1", "Lanterns", 1700000000, "app://books/detail?id=2"));
        host.click("tv_person");
        // The bell is clicked through ReadFragment's own view. An id lookup on the activity
        // returns the first view with that id, which need not be this fragment's.
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ReadFragment) {
                f.getView().findViewById(R.id.iv_top_right).performClick();
            }
        }
        host.waitFor(NotificationActivity.class);
        // Formatted in the default time zone. The expected block is title, body and time, one line
        // each, as text() joins views.
        String time = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(1700000000000L));
        assertTrue(host.text(), host.text().contains("Lanterns\nbody of Lanterns\n" + time));
        final ImageView icon = (ImageView) host.view("iv_notification_icon");
        // The wait ends only once the image view holds a decoded bitmap 16 pixels wide.
        host.waitFor("icon", 10000, () -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 16);

        host.push(msg("b2", "Arrived", 1700000100, "app://main"));
        // Lets delayed posts of up to 600 ms on the app's clock run before the order is read.
        host.advance(600);
        assertTrue(host.text(), host.text().indexOf("Arrived") < host.text().indexOf("Lanterns"));

        // Index 1 is Lanterns, now below Arrived; its client_url opens book 2.
        host.tapItem("lv_notification", 1);
        host.waitFor(BookDetailActivity.class);
        host.waitFor("book 2", 10000, () -> host.text().contains("Paper Lanterns"));
        host.click("view_top_left");
        host.waitFor(NotificationActivity.class);
        // The first click empties the list; the second, on an empty list, must show the toast
        // checked below.
        host.click("view_top_right");
        assertTrue(host.text(), host.text().contains("暂无通知") && !host.text().contains("Lanterns"));
        host.click("view_top_right");
        assertEquals("列表为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutPayloadShowsTheOfflineDialogWhoseButtonOpensLogin() {
        host.toMain();
        host.login("13900000003");
        host.push(msg("c1", "Offline", 1700000000, "app://users/logout"));
        // text() puts a showing dialog's text after a "[dialog]" line.
        assertTrue(host.text(), host.text().contains("[dialog]\n您的账号已在其他设备登录，请重新登录"));
        host.clickText("确定");
        host.waitFor(LoginActivity.class);
        host.click("iv_close");
        host.waitFor(MainActivity.class);
        assertFalse("logged out: no bell", host.view("iv_top_right").isShown());
    }

    @Test
    public void tappedBarNotificationsGoAwayAndOpenTheirClientUrls() {
        host.toMain();
        host.login("13900000004");
        String[] urls = {"app://users/profile", "app://main", "url://m/about", "https://example.com/page",
                "app://books/detail?uid=7&id=2"};
        for (int i = 0; i < urls.length; i++) {
            host.push(msg("d" + i, "Url" + i, 1700000000 + i, urls[i]));
        }
        Class<?>[] opens = {EditPersonActivity.class, MainActivity.class, WebActivity.class, WebActivity.class,
                BookDetailActivity.class};
        String[] pages = {null, null, Host.server.url() + "/m/about", "https://example.com/page", null};
        for (int i = 0; i < urls.length; i++) {
            // Always taps the first remaining notification. Since the app removes tapped ones,
            // five pushes leave 4, 3, 2, 1, then 0, and get(0) lines up with urls[i].
            host.tap(host.notifications().get(0));
            assertEquals(urls[i], opens[i], host.current().getClass());
            assertEquals(urls.length - 1 - i, host.notifications().size());
            if (pages[i] != null) {
                // The WebView is taken as the first child of the content view.
                WebView page = (WebView) ((ViewGroup) host.current().findViewById(android.R.id.content)).getChildAt(0);
                assertEquals(pages[i], shadowOf(page).getLastLoadedUrl());
            }
        }
        host.waitFor("book 2, not a book 'u7'", 10000, () -> host.text().contains("Paper Lanterns"));
    }
}
