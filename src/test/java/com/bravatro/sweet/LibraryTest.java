/*
 * These tests exercise the library tab (tv_person) and the book and comment screens opened from
 * it. The @Before step serves the stub data, goes to main, switches tab and waits until the paged
 * grid holds ten books, so every test starts from there. Helpers read state back from the views:
 * items lists the adapter items of a pull-to-refresh list, covers lists the Book tagged on each
 * cover, and categoryColor gives the text colour that marks the picked category. Server hit counts
 * per path are taken before and after an action to prove that a request was, or was not, sent.
 */
package com.bravatro.sweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.model.AppContext;
import com.app.model.protocol.bean.Book;
import com.app.model.protocol.bean.CommentP;
import com.bravatro.sweet.activity.BookDetailActivity;
import com.bravatro.sweet.activity.CommetListActivity;
import com.bravatro.sweet.activity.LoginActivity;
import com.bravatro.sweet.host.Host;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LibraryTest {
    private final Host host = new Host();

    @Before
    public void serve() {
        Host.serve("stubs/data.json");
        host.toMain();
        host.click("tv_person");
        host.waitFor("the library", 10000, () -> items("pull_refresh_list").size() == 10);
    }

    /** The names (or contents) of the items a list or grid shows, header cells left out. */
    private List<String> items(String id) {
        // Header cells return null from getItemAtPosition and are skipped. Any other item is read
        // as a Book, or else as a CommentP.
        AdapterView<?> list = (AdapterView<?>) ((PullToRefreshBase<?>) host.view(id)).getRefreshableView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o != null) {
                names.add(o instanceof Book ? ((Book) o).getName() : ((CommentP) o).getContent());
            }
        }
        return names;
    }

    private List<String> covers() {
        RecyclerView flow = (RecyclerView) host.view("list_book");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < flow.getAdapter().getItemCount(); i++) {
            // The names come from the Book tagged on each cover's image, so every adapter position
            // must already have a bound view holder.
            names.add(((Book) flow.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img_book).getTag()).getName());
        }
        return names;
    }

    private int categoryColor(int i) {
        View row = ((RecyclerView) host.view("recycler_category")).findViewHolderForAdapterPosition(i).itemView;
        // The picked category is shown by its name's text colour, which is yellow in the checks
        // below.
        return ((TextView) row.findViewById(R.id.tv_name)).getCurrentTextColor();
    }

    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.tv_comment_likecount)).getText().toString();
    }

    private String shown(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private void openBook(int cover) {
        host.tapItem("list_book", cover);
        host.waitFor(BookDetailActivity.class);
        // layout_content becomes visible only once the book has loaded.
        host.waitFor("the book", 10000, () -> host.view("layout_content").isShown());
    }

    @Test
    public void libraryShowsDateCategoriesCoverFlowAndPagedGridFilteredByCategory() {
        assertTrue(host.text().contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        host.waitFor("the categories", 10000, () -> host.text().contains("Novels") && host.text().contains("Business"));
        // The cover flow shows three books in this order, so cover 1 is Paper Lanterns and cover 2
        // is North Road.
        assertEquals(Arrays.asList("The Quiet Harbour", "Paper Lanterns", "North Road"), covers());

        // Tapping category 1 narrows the grid to its five Business books and colours that row
        // yellow.
        host.tapItem("recycler_category", 1);
        List<String> business = Arrays.asList("Small Shops", "Ten Minutes a Day", "The Honest Ledger", "Meetings That Work", "Open on Sunday");
        host.waitFor("Business books", 10000, () -> items("pull_refresh_list").equals(business));
        int yellow = host.current().getResources().getColor(R.color.yellow);
        assertEquals(yellow, categoryColor(1));
        // "All books" brings back the ten-book first page and removes the yellow from every row.
        host.click("tv_read_allbook");
        host.waitFor("all books", 10000, () -> items("pull_refresh_list").size() == 10);
        assertTrue(categoryColor(0) != yellow && categoryColor(1) != yellow);
        int asked = Host.server.hits("/api/book_categories");
        // A pull from the top refreshes. The wait needs both a new categories request and the end
        // of the refresh spinner before the colours are checked.
        host.pull("pull_refresh_list", false);
        host.waitFor("a refresh", 10000, () -> Host.server.hits("/api/book_categories") > asked
                && !((PullToRefreshBase<?>) host.view("pull_refresh_list")).isRefreshing());
        assertTrue("no category is picked again", categoryColor(1) != yellow);

        // Page 2 adds two books, giving 12.
        host.pull("pull_refresh_list", true);
        host.waitFor("page 2", 10000, () -> items("pull_refresh_list").size() == 12);
        int pages = Host.server.hits("/api/books");
        // There is no page 3, so this pull only shows the last-page toast and sends no further
        // /api/books request. Advancing 300 ms lets the toast appear.
        host.pull("pull_refresh_list", true);
        host.advance(300);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(pages, Host.server.hits("/api/books"));

        // Position 10 is the eleventh book.
        host.tapItem("pull_refresh_list", 10);
        host.waitFor(BookDetailActivity.class);
        host.waitFor("book 11", 10000, () -> host.text().contains("Open on Sunday"));
    }

    @Test
    public void bookOpensWithTabsAndCountsAndOnlyALoggedInUserLikesIt() {
        openBook(1);
        String text = host.text();
        assertTrue(text, text.contains("Paper Lanterns") && text.contains("音频") && text.contains("视频") && text.contains("图文"));
        // The detail pager has three pages, matching the audio, video and text tabs.
        assertEquals(3, ((ViewPager) host.view("viewPager")).getAdapter().getCount());
        assertEquals("2", shown("tv_comment_number"));
        assertEquals("0", shown("tv_like_number"));
        // A swipe does not change the page. Only a tab click moves the pager, and the text tab is
        // page 2, which loads the book's web page.
        host.swipe("viewPager"); // a swipe leaves page and tabs as they are
        assertEquals(0, ((ViewPager) host.view("viewPager")).getCurrentItem());
        host.click("layout_pic_and_article");
        assertEquals(2, ((ViewPager) host.view("viewPager")).getCurrentItem());
        assertEquals(Host.server.url() + "/m/books/detail?id=2", shadowOf((WebView) host.view("webView")).getLastLoadedUrl());

        // A guest's like is sent to LoginActivity. After logging in, the like must not have
        // reached the server.
        int likes = Host.server.hits("/api/books/like");
        host.click("tv_like_number");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.login("13900000002");
        host.waitFor(BookDetailActivity.class);
        assertEquals("a guest's like is not sent", likes, Host.server.hits("/api/books/like"));
        assertEquals(View.INVISIBLE, host.view("iv_down_load").getVisibility());

        host.click("tv_like_number");
        // A like sets the count to 1 and selects the view, and the next click undoes both.
        host.waitFor("liked", 10000, () -> shown("tv_like_number").equals("1") && host.view("tv_like_number").isSelected());
        host.click("tv_like_number");
        host.waitFor("unliked", 10000, () -> shown("tv_like_number").equals("0") && !host.view("tv_like_number").isSelected());
    }

    @Test
    public void failedBookLoadShowsEmptyViewAndRetryLoadsIt() {
        String url = System.getProperty("sweet.server.url");
        // Port 1 on the loopback address is expected to refuse the connection. The property is
        // restored in finally, so the retry below reaches the real server.
        System.setProperty("sweet.server.url", "http://127.0.0.1:1");
        try {
            host.tapItem("list_book", 0);
            host.waitFor(BookDetailActivity.class);
            host.waitFor("the failed load", 10000, () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("sweet.server.url", url);
        }
        // After the failure, the content layout stays hidden behind the retry view.
        assertTrue(!host.view("layout_content").isShown());
        host.click("tv_net_empty_refresh");
        host.waitFor("the book", 10000, () -> host.view("layout_content").isShown() && host.text().contains("The Quiet Harbour"));
        assertTrue(!host.view("layout_no_content").isShown());
    }

    @Test
    public void commentsListPagePostAndLikeWithGuestsSentToLogin() throws Exception {
        openBook(2);
        host.click("tv_comment_number");
        host.waitFor(CommetListActivity.class);
        // Book 3 starts with a single comment.
        host.waitFor("comments", 10000, () -> items("pull_refresh_comment_list").equals(Arrays.asList("Made me want to travel.")));
        host.waitFor("the book's header", 10000, () -> host.text().contains("North Road")
                && host.text().contains("作者： Ivo Berg") && host.text().contains("出版社： Northwind Press"));

        int posts = Host.server.hits("/api/comments/create");
        // The extra argument taps the like icon inside row 0 rather than the row itself. For a
        // guest this opens LoginActivity, and iv_close goes back.
        host.tapItem("pull_refresh_comment_list", 0, "iv_comment_islike");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.click("iv_close");
        host.waitFor(CommetListActivity.class);
        // A guest's comment also leads to login and is not posted.
        host.click("rl_comment_input");
        host.type("et_comment_input", "Hello");
        host.click("tv_comment_publish");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.login("13900000003");
        host.waitFor(CommetListActivity.class);
        assertEquals("a guest's comment is not sent", posts, Host.server.hits("/api/comments/create"));

        // Ten comments are posted straight to the server as a form body carrying the sid, so the
        // book ends up with more than one page of comments.
        for (int i = 1; i <= 10; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(Host.server.url() + "/api/comments/create").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("book_id=3&content=Note+" + i + "&sid=" + AppContext.getInstance().getLoginSid()).getBytes("UTF-8"));
            assertEquals(200, c.getResponseCode());
        }
        // An empty comment must not be sent.
        host.type("et_comment_input", "");
        host.click("tv_comment_publish");
        host.type("et_comment_input", "A lovely walk");
        host.click("tv_comment_publish");
        host.waitFor("my comment on top", 10000, () -> items("pull_refresh_comment_list").size() == 10
                && items("pull_refresh_comment_list").get(0).equals("A lovely walk"));
        // The expected count is posts + 11: the ten direct posts plus "A lovely walk", with the
        // empty attempt adding nothing.
        assertEquals("an empty comment is not sent", posts + 11, Host.server.hits("/api/comments/create"));
        host.pull("pull_refresh_comment_list", true);
        // Twelve comments in all: ten on page 1 with the newest first, and on page 2 the oldest
        // comment last, at index 11.
        host.waitFor("page 2", 10000, () -> items("pull_refresh_comment_list").size() == 12
                && items("pull_refresh_comment_list").get(11).equals("Made me want to travel."));

        host.tapItem("pull_refresh_comment_list", 0, "iv_comment_islike");
        // The like count in row 0 goes 0 to 1 to 0 as the icon is tapped twice.
        host.waitFor("liked", 10000, () -> likes(host.item("pull_refresh_comment_list", 0)).equals("1"));
        host.tapItem("pull_refresh_comment_list", 0, "iv_comment_islike");
        host.waitFor("unliked", 10000, () -> likes(host.item("pull_refresh_comment_list", 0)).equals("0"));
    }

}
