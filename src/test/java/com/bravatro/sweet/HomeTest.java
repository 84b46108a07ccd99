/*
 * These tests drive the main screen through the Host helper under Robolectric. Each test hands
 * Host.serve the stub data file, reaches MainActivity with host.toMain, then clicks views by their
 * id names and polls with host.waitFor until the screen or a server answer shows the expected
 * state. The tests cover the guest session and its database, the side menu and the two-press exit,
 * the home list's paging and refresh, the banners, an article's like flow, and an article load
 * that fails. The @After step points the "sweet.server.url" system property back at Host.server,
 * so a test that switched servers leaves nothing behind for the next one.
 */
package com.bravatro.sweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.app.model.AppContext;
import com.app.model.protocol.bean.Banner;
import com.bravatro.sweet.activity.ArticleDetailsActivity;
import com.bravatro.sweet.activity.LoginActivity;
import com.bravatro.sweet.activity.MainActivity;
import com.bravatro.sweet.activity.NotificationActivity;
import com.bravatro.sweet.adapter.BannerPagerAdapter;
import com.bravatro.sweet.host.Host;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.bravatro.sweet.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Start, main screen, home tab and article detail (issue 4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own Host, while
     * the server is shared through the static Host.server.
     */
    private final Host host = new Host();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serve() {
        Host.serve("stubs/data.json");
    }

    @After
    public void online() {
        // articleThatFailsToLoadShowsRetry points this property at a second server and does not
        // set it back, so the reset has to happen here after every test.
        System.setProperty("sweet.server.url", Host.server.url());
    }

    @Test
    public void startKeepsTheServersSidAndOpensItsDatabaseForAGuest() {
        host.toMain();
        // Even a guest who never logs in must get a non-empty sid from the server.
        String sid = AppContext.getInstance().getLoginSid();
        assertFalse(sid == null || sid.isEmpty());
        // The database file is named by the sid itself, so its existence shows that the guest's
        // database was opened under that sid.
        assertTrue(app.getDatabasePath(sid).exists());
    }

    @Test
    public void sideMenuShowsTheGuestRowsAndBackTwiceLeaves() {
        host.toMain();
        // The top-left icon opens the side menu, and the guest's "please log in" prompt marks the
        // menu as ready.
        host.click("iv_top_left");
        host.waitFor("guest profile", 10000, () -> host.text().contains("请登录"));
        assertTrue(host.view("layout_settings").isShown());
        assertTrue(host.view("layout_about_us").isShown());
        // A guest is shown settings and about-us only; the profile, VIP and download rows stay
        // hidden.
        for (String row : new String[]{"layout_info", "layout_vip_status", "layout_download_list"}) {
            assertFalse(row, host.view(row).isShown());
        }
        host.click("layout_settings");
        assertEquals(LoginActivity.class, host.current().getClass());
        // The first back leaves LoginActivity. The second back closes the menu, which is why the
        // about-us text is gone afterwards.
        host.back();
        host.back(); // closes the menu
        assertFalse(host.text().contains("关于我们"));

        // On the main screen the first back only shows a toast, and the activity stays in front.
        host.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(MainActivity.class, host.current().getClass());
        // The second back is sent straight to the activity as a key-down event, without going
        // through host.back.
        host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Exiting starts a service with a "type" extra of 20. The -1 default only shows up if the
        // extra is missing.
        assertEquals(20, shadowOf(app).peekNextStartedService().getIntExtra("type", -1)); // the music stops
        host.follow();
        // A null current activity after following means MainActivity has finished and the app has
        // been left.
        assertNull(host.current());
    }

    @Test
    public void homeShowsBannersAndArticlesPagesToTheLastPageAndRefreshes() {
        host.toMain();
        host.waitFor("articles", 10000, () -> host.text().contains("Why we read aloud"));
        // The home header shows today's date as yyyy-MM-dd, for example 2024-03-05 for 5 March
        // 2024.
        assertTrue(host.text().contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertFalse(host.view("iv_top_right").isShown()); // no bell for a guest
        ListView list = ((PullToRefreshListView) host.view("pull_refresh_home_list")).getRefreshableView();
        // The total is 13 rows: one pull header, one home header, ten page-1 articles and one pull
        // footer.
        assertEquals(1 + 1 + 10 + 1, list.getCount()); // pull header, home header, page 1, pull footer
        // A pull may only scroll to the end of page 1 without loading more, so it is retried up to
        // five times while the count stays at 13.
        for (int i = 0; i < 5 && list.getCount() == 13; i++) {
            host.pull("pull_refresh_home_list", true); // scrolls to the end of page 1, then pulls
        }
        // Page 2 adds one article, which brings the row count to 14.
        host.waitFor("page 2", 10000, () -> list.getCount() == 14);
        // Pulling past the last page loads nothing new. Only the last-page toast shows, so pulls
        // repeat until a toast appears.
        for (int i = 0; i < 5 && ShadowToast.shownToastCount() == 0; i++) {
            host.pull("pull_refresh_home_list", true);
        }
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertTrue(host.text().contains("Short stories"));
        // The last article has no introduction. Its row is reused from an article that had one, so
        // the adapter has to clear that text to "".
        TextView introduction = null; // of the last article, which has none, in a reused row
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_home_title);
            if (title != null && title.getText().toString().equals("Short stories")) {
                introduction = list.getChildAt(i).findViewById(R.id.tv_home_content);
            }
        }
        assertEquals("", introduction.getText().toString());
        // A pull from the top refreshes the list back to page 1, taking the count from 14 to 13.
        for (int i = 0; i < 5 && list.getCount() == 14; i++) {
            host.pull("pull_refresh_home_list", false); // scrolls to the top, then pulls
        }
        host.waitFor("page 1 again", 10000, () -> list.getCount() == 13);
        host.settle(); // each article answer reloads the banners

        ViewPager banners = (ViewPager) host.view("vp_banner");
        // Each banner has one dot, so two dots mean two banners.
        assertEquals(2, ((ViewGroup) host.view("viewGroup")).getChildCount()); // dots
        for (Banner banner : ((BannerPagerAdapter) banners.getAdapter()).getBanners()) {
            for (int i = 0; i < banners.getChildCount(); i++) {
                if (((Banner) banners.getChildAt(i).getTag()).getUrl().equals(banner.getUrl())) {
                    banners.getChildAt(i).performClick();
                    break;
                }
            }
            host.follow();
            if (banner.getUrl().equals("app://books/detail?id=1")) {
                host.waitFor("book", 10000, () -> host.text().contains("The Quiet Harbour"));
            } else {
                assertEquals(WebActivity.class, host.current().getClass());
                assertEquals(Host.server.url() + "/m/about", shadowOf((WebView) ((ViewGroup)
                        host.current().findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
            }
            host.back();
            host.waitFor(MainActivity.class);
        }
        // With no touch, the banner pager moves to another page on its own.
        int page = banners.getCurrentItem();
        host.waitFor("banner turns by itself", 10000, () -> banners.getCurrentItem() != page);
    }

    @Test
    public void articleOpensWithItsPageGuestLikeAsksLoginAndLikeUnlikeCount() {
        host.toMain();
        host.waitFor("articles", 10000, () -> host.text().contains("A book a week"));
        ListView list = ((PullToRefreshListView) host.view("pull_refresh_home_list")).getRefreshableView();
        // Position 0 is the pull header and 1 is the home header, so position 3 is the second
        // article, whose page is /m/articles/2.
        list.performItemClick(null, 3, 0);
        host.waitFor(ArticleDetailsActivity.class);
        WebView page = (WebView) host.view("webView");
        host.waitFor("article page", 10000, () -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(Host.server.url() + "/m/articles/2", shadowOf(page).getLastLoadedUrl());
        assertTrue(host.text().contains("A book a week"));
        TextView likes = (TextView) host.view("tv_like_number");
        assertEquals("0", likes.getText().toString());

        host.click("img_article_share");
        // host.text() renders an open dialog after a "[dialog]" marker, so this checks that the
        // share dialog lists its first target.
        assertTrue(host.text().contains("[dialog]\n微信好友"));
        host.click("tv_share_cancel");

        // A guest's like opens LoginActivity instead. After logging in, the article screen is on
        // top again and the like goes through.
        host.click("tv_like_number");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.login("13800000004");
        assertEquals(ArticleDetailsActivity.class, host.current().getClass());
        host.click("tv_like_number");
        // The like count goes from 0 to 1, and the next click takes it back to 0.
        host.waitFor("liked", 10000, () -> "1".equals(likes.getText().toString()));
        host.click("tv_like_number");
        host.waitFor("unliked", 10000, () -> "0".equals(likes.getText().toString()));

        host.click("iv_bottom_left");
        host.waitFor(MainActivity.class);
        // After login the top-right bell is shown and opens NotificationActivity.
        host.click("iv_top_right"); // the bell, for a logged-in user
        assertEquals(NotificationActivity.class, host.current().getClass());
    }

    @Test
    public void articleThatFailsToLoadShowsRetry() throws Exception {
        host.toMain();
        host.waitFor("articles", 10000, () -> host.text().contains("Why we read aloud"));
        ListView list = ((PullToRefreshListView) host.view("pull_refresh_home_list")).getRefreshableView();
        host.offline(true);
        // Position 2 is the first article, whose page is /m/articles/1, and it is requested while
        // the host is offline.
        list.performItemClick(null, 2, 0);
        host.waitFor(ArticleDetailsActivity.class);
        host.waitFor("failed", 10000, () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the retry view replaces the web view until the retry succeeds.
        assertTrue(host.view("tv_net_empty_refresh").isShown());
        assertFalse(host.view("webView").isShown());
        host.offline(false);
        host.click("tv_net_empty_refresh");
        host.waitFor("article page", 10000, () -> host.view("webView").isShown());
        assertEquals(Host.server.url() + "/m/articles/1", shadowOf((WebView) host.view("webView")).getLastLoadedUrl());
        host.back();

        // the server has removed its articles since the list was loaded
        File data = File.createTempFile("no-articles", ".json");
        // The new server's data holds an empty article list.
        Files.write(data.toPath(), "{\"articles\": []}".getBytes());
        StubServer changed = new StubServer(data.getPath());
        changed.start(0);
        try {
            // The list still shows the old articles, so clicking position 3 asks the new server
            // for an article it no longer has.
            System.setProperty("sweet.server.url", changed.url());
            list.performItemClick(null, 3, 0);
            host.waitFor("no such article", 10000, () -> "no such article".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(host.view("tv_net_empty_refresh").isShown());
        } finally {
            // Stopping the server and deleting its file happen even when an assertion fails. The
            // property still points at this server, and online() resets it.
            changed.stop();
            data.delete();
        }
    }
}
