/*
 * Checks the share dialog from an article page and from a book page, and that the app's start asks
 * the server for an update. The server must be up before the app is created, so that the start's
 * own requests reach it. Host.hitsBeforeStart records the request counts as the process started.
 */
package com.bravatro.sweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.AdapterView;

import com.bravatro.sweet.activity.AboutOurActivity;
import com.bravatro.sweet.activity.ArticleDetailsActivity;
import com.bravatro.sweet.activity.BookDetailActivity;
import com.bravatro.sweet.activity.MainActivity;
import com.bravatro.sweet.host.Host;
import com.bravatro.sweet.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share dialog and the update check (issue 9, jobs 5 and 6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareAndUpdateTest {
    private final Host host = new Host();

    /** Before the app is created, so that its own start talks to the stand-in too. */
    @BeforeClass
    public static void serveFirst() {
        // Runs before any test creates the app. The @Before call below reuses the same server
        // because the file matches.
        Host.serve("stubs/data.json");
    }

    @Before
    public void serve() {
        Host.serve("stubs/data.json");
    }


    @Test
    public void articleToWeChatAndBookTabToMomentsReachTheResultToastAndCancelCloses() {
        host.toMain();
        host.waitFor("articles", 10000, () -> host.text().contains("Why we read aloud"));
        host.tapItem("pull_refresh_home_list", 0);
        host.waitFor(ArticleDetailsActivity.class);
        final WebView page = (WebView) host.view("webView");
        // Waits until the WebView has loaded some URL before the share button is used.
        host.waitFor("article detail", 10000, () -> shadowOf(page).getLastLoadedUrl() != null);
        host.click("img_article_share");
        // This target brings up WXEntryActivity, which Host records in shown; the success toast
        // follows.
        host.click("tv_wehcat");
        assertTrue(host.shown.contains(WXEntryActivity.class));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        host.click("img_article_share");
        host.click("tv_share_cancel");
        // Cancel must dismiss the dialog rather than leave it showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        host.click("iv_bottom_left");
        host.waitFor(MainActivity.class);
        host.click("tv_person");
        final AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshBase<?>) host.view("pull_refresh_list")).getRefreshableView();
        // getCount() includes any header cells, so the wait is for more than two.
        host.waitFor("books", 10000, () -> grid.getCount() > 2);
        host.tapItem("pull_refresh_list", 0);
        host.waitFor(BookDetailActivity.class);
        host.waitFor("book detail", 10000, () -> host.text().contains("The Quiet Harbour"));
        // Cleared so that the toast checked next comes from this share and not from the article's.
        ShadowToast.reset();
        host.click("img_share");
        host.click("tv_wechat_friend");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAppsStartChecksForAnUpdateAndAboutShowsTheVersion() {
        host.toMain();
        // The count recorded as the process started, or 0 if none; the wait requires a request
        // beyond it, made by this start.
        int before = Host.hitsBeforeStart.getOrDefault("/api/soft_versions/upgrade", 0);
        host.waitFor("this start's update check", 10000, () -> Host.server.hits("/api/soft_versions/upgrade") > before);
        // nothing in the app opens AboutOurActivity (the menu's About row opens the web page): the host does
        host.current().startActivity(new android.content.Intent(host.current(), AboutOurActivity.class));
        host.waitFor(AboutOurActivity.class);
        // Checks the version line on the about screen.
        assertTrue(host.text().contains("当前版本号： 1.0"));
    }
}
