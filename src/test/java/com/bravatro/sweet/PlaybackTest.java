/*
 * These tests play book audio and video through the book detail screen, the home mini player and
 * the play list, using their own stub data file. Each test starts at main. open() starts
 * BookDetailActivity directly with a Book that carries only an id as its "param" extra. Time moves
 * only through host.advance, so playback positions, read in mm:ss from tv_start_time and
 * tv_end_time, are compared before and after fixed intervals. media() returns the audio length and
 * the video file name together, so that what a guest, a user and a VIP are given can be compared.
 */
package com.bravatro.sweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.app.model.UserManager;
import com.app.model.dao.DatabaseManager;
import com.app.model.dao.MsgCache;
import com.app.model.dao.PlayListCache;
import com.app.model.protocol.bean.Book;
import com.bravatro.sweet.activity.BindPhoneNumberActivity;
import com.bravatro.sweet.activity.BookDetailActivity;
import com.bravatro.sweet.activity.MainActivity;
import com.bravatro.sweet.activity.PlayListActivity;
import com.bravatro.sweet.host.Host;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Audio in the app's service, the home mini player, the play list, the video and text tabs (issue 6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaybackTest {
    private final Host host = new Host();

    @Before
    public void start() {
        Host.serve("src/test/resources/playback.json");
        host.toMain();
    }

    /** Opens a book's detail screen as the library does (its Book state as "param"). */
    private void open(String id) {
        Book book = new Book();
        book.setId(id);
        host.current().startActivity(new Intent(host.current(), BookDetailActivity.class).putExtra("param", book));
        host.waitFor(BookDetailActivity.class);
        // host.view gives null until the tabs are built, so the play button's presence marks the
        // screen as ready.
        host.waitFor("the book's tabs", 10000, () -> host.view("iv_audio_play") != null);
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private int seconds(String id) {
        // Minutes may go past 59: "62:00" gives 62*60 + 0 = 3720 seconds.
        String[] t = text(id).split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    private boolean shown(String id) {
        return host.view(id).isShown();
    }

    /** What the open book plays: its audio's shown length (the audio then plays to its end) and its video's file. */
    private String media() throws ReflectiveOperationException {
        host.click("iv_audio_play");
        // After 1000 ms the length is shown. The further 30000 ms plays the shorter audio to its
        // end, so the book is no longer playing afterwards.
        host.advance(1000);
        String length = text("tv_end_time");
        host.advance(30000);
        // The player's private "url" field is read by reflection. Only the last path segment is
        // kept, giving for example "00:20 book-71-brief.mp4".
        java.lang.reflect.Field url = JCVideoPlayer.class.getDeclaredField("url");
        url.setAccessible(true);
        String video = (String) url.get(host.view("jc_video"));
        return length + " " + video.substring(video.lastIndexOf('/') + 1);
    }

    @Test
    public void audioTabPlaysPausesResumesSkipsSeeksAndEnds() {
        // Only a VIP gets the full 62-minute audio of book 71.
        host.loginVip("13900000063"); // the full, hour-long audio
        open("71");
        host.click("iv_audio_play");
        host.advance(3000);
        assertEquals("62:00", text("tv_end_time"));
        assertTrue(seconds("tv_start_time") > 0);

        // A second click pauses the audio, so 5000 ms later the position has not moved.
        host.click("iv_audio_play");
        int paused = seconds("tv_start_time");
        host.advance(5000);
        assertEquals(paused, seconds("tv_start_time"));
        host.click("iv_audio_play");
        host.advance(2000);
        int resumed = seconds("tv_start_time");
        assertTrue(resumed > paused);

        host.click("iv_forward");
        host.advance(1000);
        int forward = seconds("tv_start_time");
        // Forward jumps at least 15 seconds past the resumed position. Going back about 15
        // seconds, with about a second then played, leaves at most forward - 13.
        assertTrue(forward >= resumed + 15);
        host.click("iv_back");
        host.advance(1000);
        assertTrue(seconds("tv_start_time") <= forward - 13);

        // 0.99 of 3720 seconds is about 3683 seconds, which is past the 61-minute mark (3660
        // seconds).
        host.drag("seekbar", 0.99f);
        assertTrue(seconds("tv_start_time") > 61 * 60);
        // Sixty seconds is more than the remaining ~37 seconds, so playback ends and both times
        // reset to 00:00.
        host.advance(60000);
        assertEquals("00:00", text("tv_start_time"));
        assertEquals("00:00", text("tv_end_time"));
    }

    @Test
    public void homePlayerSaysNoAudioThenShowsAndControlsThePlayingBook() {
        host.click("iv_audio_play");
        // With nothing played yet, the home play button shows the no-audio toast.
        assertEquals("暂无可播放的音频", ShadowToast.getTextOfLatestToast());

        open("72");
        host.click("iv_audio_play");
        host.advance(2000);
        host.click("view_top_left");
        host.waitFor(MainActivity.class);
        host.advance(1000);
        assertEquals("Salt and Stone", text("home_top_media_name"));
        // For a guest, book 72's audio is 30 seconds long.
        assertEquals("00:30", text("tv_end_time"));
        host.click("iv_audio_play");
        int paused = seconds("tv_start_time");
        host.advance(3000);
        assertEquals(paused, seconds("tv_start_time"));
        host.click("iv_audio_play");
        host.advance(1000);
        assertTrue(seconds("tv_start_time") > paused);

        // Once the audio ends, the mini player shows its no-audio text, and its play button now
        // opens the play list.
        host.advance(30000);
        assertEquals("暂无音频", text("home_top_media_name"));
        host.click("iv_audio_play");
        host.waitFor(PlayListActivity.class);
    }

    @Test
    public void playListShowsThePlayedBookPausesItOpensItClearsOnceAndShowsABookPlayedAfter() {
        host.loginVip("13900000064");
        open("71");
        host.click("iv_audio_play");
        host.advance(2000);
        host.click("view_top_left");
        host.waitFor(MainActivity.class);
        host.click("home_top_media_list");
        host.waitFor(PlayListActivity.class);
        // The play list shows the played book's title in 《》 brackets.
        assertEquals("《Winter Birds》", text("tv_book_name"));

        host.click("iv_play_list_control");
        ImageView control = (ImageView) host.view("iv_play_list_control");
        // When paused, the control shows its start icon.
        assertEquals(R.mipmap.icon_playlist_start, shadowOf(control.getDrawable()).getCreatedFromResId());
        ListView list = (ListView) host.view("lv_play_list");
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.waitFor(BookDetailActivity.class);
        host.waitFor("the book's tabs", 10000, () -> host.view("tv_end_time") != null);
        // Opening the entry shows the book's full length again, because this user is a VIP.
        assertEquals("62:00", text("tv_end_time"));
        host.click("view_top_left");
        host.waitFor(PlayListActivity.class);

        // The toast count is reset so that exactly one clear-list toast can be asserted.
        ShadowToast.reset();
        host.click("tv_top_right");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("播放列表已清空", ShadowToast.getTextOfLatestToast());
        assertTrue(shown("ll_empty"));
        assertFalse(host.text().contains("Winter Birds"));
        // Clearing the list also stops playback in the service.
        assertFalse(com.app.service.YYServiceMain.instance().isPlayState());

        open("72"); // as a tapped notification opens a book over the play list
        host.click("iv_audio_play");
        host.click("view_top_left");
        host.waitFor(PlayListActivity.class);
        assertTrue(host.text().contains("《Salt and Stone》"));
    }

    @Test
    public void theBookScreenMadeAnewAfterARotationKeepsItsBookAndTabs() {
        open("72");
        // After the activity is recreated, the screen must reload the same book from its intent
        // and still switch tabs.
        host.recreate();
        host.waitFor("the book again", 10000, () -> host.text().contains("Salt and Stone"));
        host.click("layout_video");
        host.click("layout_pic_and_article");
        assertEquals(Host.server.url() + "/m/books/detail?id=72", shadowOf((WebView) host.view("webView")).getLastLoadedUrl());
        host.click("layout_media");
        host.click("iv_audio_play");
        host.advance(2000);
        assertEquals("00:30", text("tv_end_time"));
    }

    @Test
    public void aLoggedInUsersPlayListAndMessagesAreInTheDatabaseThatTheNextStartOpens() {
        host.login("13900000062");
        open("72");
        host.click("iv_audio_play");
        // host.push delivers a message so that there is something for MsgCache to keep.
        host.push("{\"id\":\"k1\",\"title\":\"Kept\",\"body\":\"b\",\"created_at\":1700000000,\"client_url\":\"app://main\"}");
        // the next start: no database open yet, then the app's start restores the saved session
        DatabaseManager.getInstance().clearDbName();
        // Loading the saved user reopens that user's database, where both the play list and the
        // message must still be found.
        UserManager.getInstance().load();
        assertEquals("72", PlayListCache.getInstance().getAll().get(0).getBook_id());
        assertEquals("Kept", MsgCache.getInstance().getMessages().get(0).getTitle());
    }

    @Test
    public void videoStartPausesTheAudioAndTheTextTabLoadsTheBookPage() {
        open("71");
        host.click("iv_audio_play");
        host.advance(2000);
        host.click("layout_video");
        ((JCVideoPlayerStandard) host.view("jc_video")).startButton.performClick();
        host.follow();
        host.click("layout_media");
        int paused = seconds("tv_start_time");
        host.advance(3000);
        assertEquals(paused, seconds("tv_start_time"));

        host.click("layout_pic_and_article");
        assertEquals(Host.server.url() + "/m/books/detail?id=71", shadowOf((WebView) host.view("webView")).getLastLoadedUrl());
    }

    @Test
    public void loginAndOpenVipFollowTheUserVipGoesToPaymentAndOnlyAVipGetsTheFullMedia() throws Exception {
        open("71");
        // A guest gets the 20-second preview audio and the brief video.
        assertEquals("00:20 book-71-brief.mp4", media());
        assertTrue(shown("tv_login"));
        assertFalse(shown("tv_open_vip"));
        host.click("tv_login");
        host.login("13900000061");
        host.waitFor(BookDetailActivity.class);
        assertFalse(shown("tv_login"));
        // After login, the login button is replaced by the open-VIP button, which opens the
        // payment page in WebActivity.
        assertTrue(shown("tv_open_vip"));
        host.click("tv_open_vip");
        host.waitFor(WebActivity.class);
        WebView page = (WebView) ((ViewGroup) host.current().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Host.server.url() + "/m/payment_channels", shadowOf(page).getLastLoadedUrl());
        host.current().finish();
        host.waitFor(BookDetailActivity.class).finish();
        // A logged-in user who is not a VIP still gets only the preview.
        open("71");
        assertEquals("00:20 book-71-brief.mp4", media());

        // Once the server marks the user as VIP, finishing the web screen reloads the user until
        // isLevel reports VIP. After that, both buttons disappear and the full media plays.
        host.vipOnServer();
        host.current().finish();
        host.waitFor("the VIP user reloaded", 10000, () -> UserManager.getInstance().getUser().isLevel());
        open("71");
        assertFalse(shown("tv_login"));
        assertFalse(shown("tv_open_vip"));
        assertFalse(host.text().contains("试听版"));
        assertEquals("62:00 book-71.mp4", media());
    }

    @Test
    public void openVipAsksAUserWithoutMobileToBindOne() {
        open("71");
        host.click("tv_login");
        // This login route comes back with no mobile number, so BindPhoneNumberActivity opens, and
        // open-VIP asks for the binding again.
        host.click("iv_qq");
        host.waitFor(BindPhoneNumberActivity.class);
        host.click("iv_close");
        host.waitFor(BookDetailActivity.class);
        host.click("tv_open_vip");
        host.waitFor(BindPhoneNumberActivity.class);
    }
}
