/*
 * Robolectric tests of audio downloads of book 1 through Host, against a server whose media
 * requests and speed the tests reach through Host.server. Each test logs in, opens the book from
 * the library grid and checks the download on disk byte for byte against StubServer.media. Request
 * counts from mediaAsked show when a click sent nothing and when a download resumed from an
 * offset, and fullSpeed lifts any media limit a test set so that it does not carry into the next
 * test.
 */
package com.bravatro.sweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.util.FilePathUtil;
import com.bravatro.sweet.activity.BookDetailActivity;
import com.bravatro.sweet.activity.DownloadListActivity;
import com.bravatro.sweet.activity.MainActivity;
import com.bravatro.sweet.activity.PlayListActivity;
import com.bravatro.sweet.host.Host;
import com.bravatro.sweet.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Audio downloads: book 1 of stubs/data.json, "The Quiet Harbour", 480000 bytes of audio. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadTest {
    private static final String BOOK = "The Quiet Harbour";
    private final Host host = new Host();
    /**
     * Filled anew for each test by serve; its entries are the media request lines, plain names
     * such as "book-1.mp3" and ranged ones such as "book-1.mp3 bytes=N-".
     */
    private List<String> asked;

    @Before
    public void serve() {
        asked = Host.serve("stubs/data.json").mediaAsked;
    }

    @After
    public void fullSpeed() {
        Host.server.limitMedia(-1);
    }

    private File audio() {
        return audio("book-1.mp3");
    }

    private static File audio(String name) {
        // The path comes from FilePathUtil.getSavePath of the media's server URL, so it follows
        // the server's address.
        return new File(FilePathUtil.getSavePath(Host.server.url() + "/media/" + name));
    }

    /** The full audio (a VIP's) is on disk as served. */
    private boolean served() throws Exception {
        return served("book-1.mp3", 480000);
    }

    private static boolean served(String name, int length) throws Exception {
        // The length is checked first, so a partial file is never read; then every byte must equal
        // what StubServer.media builds for that name and length.
        return audio(name).length() == length
                && Arrays.equals(Files.readAllBytes(audio(name).toPath()), StubServer.media(name, length));
    }

    private long audioAsked() {
        // Counts only exact "book-1.mp3" entries, so a ranged resume request, recorded with its
        // bytes= suffix, is not counted.
        return asked.stream().filter("book-1.mp3"::equals).count();
    }

    private static String toast() {
        // valueOf turns a missing toast into "null", so the equals checks never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Logs in as a VIP and opens book 1 from the library's grid. */
    private void openBook(String mobile) {
        host.toMain();
        host.loginVip(mobile);
        openBook();
    }

    private void openBook() {
        host.click("tv_person");
        // The grid must hold more than 2 books before the first row is tapped.
        host.waitFor("books", 10000, () -> ((AdapterView<?>) host.view("gridview")).getCount() > 2);
        host.tapItem("pull_refresh_list", 0);
        host.waitFor(BookDetailActivity.class);
        host.waitFor("book detail", 10000, () -> host.text().contains(BOOK));
    }

    private void download() {
        host.click("iv_down_load");
        // Asserted at once after the click, with no wait.
        assertEquals("开始下载...", toast());
    }

    /** Back from the book to the main screen, its side menu, the download row. */
    private void openDownloads() {
        host.click("view_top_left");
        host.waitFor(MainActivity.class);
        host.click("tv_read");
        host.click("iv_top_left");
        host.click("layout_download_list");
        host.waitFor(DownloadListActivity.class);
    }

    @Test
    public void vipDownloadsABookToTheEndThenItIsRefusedAndHasNoIcon() throws Exception {
        openBook("13800000701");
        download();
        host.waitFor("the served audio on disk", 10000, this::served);
        long requests = audioAsked();
        host.click("iv_down_load");
        // the tip that shows for a moment
        assertEquals("该音频已在下载列表中", ((TextView) host.view("tv_like_tip")).getText().toString());
        long until = System.currentTimeMillis() + 1000; // time for a second download's request to arrive
        host.waitFor("a second", 5000, () -> System.currentTimeMillis() > until);
        // Equal counts show that the repeated click sent no second request for the audio.
        assertEquals(requests, audioAsked());
        host.click("view_top_left");
        openBook();
        assertFalse("a downloaded book has no download icon", host.view("iv_down_load").isShown());
    }

    @Test
    public void downloadingTabShowsANewDownloadPausedAndResumedFromItsOffset() throws Exception {
        openBook("13800000702");
        Host.server.limitMedia(0); // a slow server: the download starts once the list is open
        download();
        openDownloads();
        // Swipes to the downloading tab; before any media flows, the book's row is not in it.
        host.swipe("viewpager");
        assertFalse(host.text().contains(BOOK));
        Host.server.limitMedia(100000);
        host.waitFor("the new download's row", 10000, () -> host.view("progress") != null
                && ((ProgressBar) host.view("progress")).getProgress() > 0);
        // The progress read at the pause is the byte offset: the resumed request must ask for
        // "bytes=" from that value.
        int offset = ((ProgressBar) host.view("progress")).getProgress();
        assertTrue(host.text().contains(BOOK + "\n"));
        // 480000 bytes of audio are shown as a total of "/480 kB".
        assertTrue(host.text().contains("/480 kB"));
        host.click("img_download_pause");
        host.click("iv_top_left"); // the list again, its rows made anew
        host.click("layout_download_list");
        host.swipe("viewpager");
        ImageView paused = (ImageView) host.view("img_download_pause");
        // The rebuilt row must show the paused icon, so the pause outlasts the list being made
        // anew.
        assertEquals(R.mipmap.icon_download_pause, shadowOf(paused.getDrawable()).getCreatedFromResId());
        Host.server.limitMedia(-1);
        host.click("img_download_pause");
        // Lifting the limit and tapping again resumes the download; the finished toast is the
        // title followed by " 下载完成".
        host.waitFor("the download's end", 10000, () -> toast().equals(BOOK + " 下载完成"));
        assertTrue(asked.contains("book-1.mp3 bytes=" + offset + "-"));
        // Once finished, the row leaves the downloading tab, and the file matches all 480000
        // served bytes.
        assertFalse(host.text().contains("/480 kB"));
        assertTrue(served());
    }

    @Test
    public void finishedTabOpensDeletesAndAddsToThePlayList() throws Exception {
        openBook("13800000703");
        download();
        host.waitFor("the served audio on disk", 10000, this::served);
        openDownloads();
        host.waitFor("the finished row", 10000, () -> host.text().contains(BOOK + "\n480 kB"));
        // Used space is 480000 / 1048576 MB, about 0.458, shown to two places as 0.46MB.
        assertTrue(host.text().contains("已用空间0.46MB"));
        host.tapItem("listview", 0);
        host.waitFor(BookDetailActivity.class);
        host.waitFor("book detail", 10000, () -> host.text().contains(BOOK));
        host.click("view_top_left");
        host.waitFor(DownloadListActivity.class);

        host.click("tv_add_play_list");
        // With nothing selected, both buttons only show a toast, and the audio file stays on disk.
        assertEquals("请选择一个条目", toast());
        host.click("tv_clear");
        assertEquals("请先选择要清除的记录", toast());
        assertTrue(audio().exists());
        // tapItem with "iv_select" taps that child view of row 0, selecting the row.
        host.tapItem("listview", 0, "iv_select");
        host.click("tv_add_play_list");
        assertEquals("已添加到播放列表", toast());
        host.tapItem("listview", 0, "iv_select");
        host.click("tv_clear");
        assertEquals("清除成功", toast());
        assertFalse(host.text().contains(BOOK));
        assertTrue(host.text().contains("暂无内容"));
        assertTrue(host.text().contains("已用空间0.00MB"));
        // Clearing the row deletes the audio file and brings the used space to 0.00MB.
        assertFalse(audio().exists());

        host.click("iv_top_left");
        host.waitFor(MainActivity.class);
        host.click("home_top_media_list");
        host.waitFor(PlayListActivity.class);
        // The play list still shows the cleared book's title in 《》, since it was added before the
        // clear.
        assertTrue(host.text().contains("《" + BOOK + "》"));
    }

    @Test
    public void aDownloadedBookPlaysItsLocalFile() throws Exception {
        openBook("13800000704");
        download();
        host.waitFor("the served audio on disk", 10000, this::served);
        long requests = audioAsked();
        host.click("iv_audio_play");
        host.waitFor("playing", 10000, () -> host.text().contains("00:30"));
        // No new request for book-1.mp3 while 00:30 played shows that playback read the local
        // file.
        assertEquals(requests, audioAsked());
    }

    @Test
    public void onlyAVipSeesThePlayListsDownloadIconsAndARowStartsADownload() throws Exception {
        host.toMain();
        host.login("13800000705");
        openBook();
        host.click("iv_audio_play"); // puts the book in the play list
        host.click("view_top_left");
        host.click("tv_read");
        host.click("home_top_media_list");
        host.waitFor(PlayListActivity.class);
        assertTrue(host.text().contains("《" + BOOK + "》"));
        // Without VIP the row has no download icon; after host.vip the same list shows it.
        assertFalse(host.view("iv_play_list_load").isShown());

        host.click("tv_top_left");
        host.waitFor(MainActivity.class);
        host.vip();
        host.click("home_top_media_list");
        host.waitFor(PlayListActivity.class);
        host.click("iv_play_list_load");
        // showedToast checks every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("开始下载..."));
        assertFalse(host.view("iv_play_list_load").isShown());
        // the row keeps the audio it was played with: the brief one, the user was not VIP then
        host.waitFor("the served audio on disk", 10000, () -> served("book-1-brief.mp3", 384000));
        host.click("tv_top_left");
        host.click("home_top_media_list");
        host.waitFor(PlayListActivity.class);
        assertFalse(host.view("iv_play_list_load").isShown()); // downloaded
    }
}
