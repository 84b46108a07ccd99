/*
 * Robolectric tests that drive the account screens through Host, clicking views by id name and
 * waiting for activities, toasts or text. They cover phone login with a texted code, the refusals
 * and countdown of the code button, WeChat and QQ sign-ins that lead to binding a phone, profile
 * edits with logout, and the VIP menu. No code is guessed: the tests read the last code that
 * Host.server recorded for a number, and they count its requests to prove that refused input sent
 * nothing.
 */
package com.bravatro.sweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.app.model.AppContext;
import com.app.model.UserManager;
import com.bravatro.sweet.activity.BindPhoneNumberActivity;
import com.bravatro.sweet.activity.BookDetailActivity;
import com.bravatro.sweet.activity.EditPersonActivity;
import com.bravatro.sweet.activity.LoginActivity;
import com.bravatro.sweet.activity.MainActivity;
import com.bravatro.sweet.activity.NickNameActivity;
import com.bravatro.sweet.host.Host;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {
    private final Host host = new Host();

    @Before
    public void serve() {
        Host.serve("stubs/data.json");
    }

    /**
     * Casts to TextView, so it fits only ids of text views; any other view throws
     * ClassCastException.
     */
    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /**
     * isShown is false when the view or any of its parents is not visible, so a row in a hidden
     * menu section reads as not shown.
     */
    private boolean shown(String id) {
        return host.view(id).isShown();
    }

    /** Binds the phone on the bind screen that a first WeChat or QQ sign-in opens. */
    private void bindPhone(String mobile) {
        host.type("et_input_phone", mobile);
        host.click("tv_get_verification_code");
        // Waits up to 10000 ms for the code-sent toast; lastSms then reads the code the server
        // recorded for this number, so the test types the real code without knowing it in advance.
        host.waitFor("code sent", 10000, () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        host.type("et_verification_code", Host.server.lastSms(mobile));
        host.click("tv_bind_phone");
        host.waitFor(MainActivity.class);
    }

    /** Opens the side menu and waits until it shows the user whose nickname starts so. */
    private void menu(String nickname) {
        host.click("iv_top_left");
        // startsWith lets callers pass only a prefix, as the social sign-ins do with "weixin user
        // " and "qq user ", whose rest the test does not fix.
        host.waitFor("the menu of " + nickname, 10000, () -> text("tv_slider_nickname").startsWith(nickname));
    }

    @Test
    public void phoneLoginWithTheTextedCodeShowsMyNicknameInTheMenu() {
        host.toMain();
        menu("请登录");
        host.click("layout_settings");
        host.login("13800001234");
        host.waitFor(MainActivity.class);
        // The nickname is "User " plus the phone's last four digits: 13800001234 gives "User
        // 1234", and the same holds for 2222 and 3333 below.
        menu("User 1234");
        assertTrue(shown("layout_info") && shown("layout_vip_status"));
        // A logged-in user without VIP sees neither the settings row nor the download list and
        // logo that the VIP test shows.
        assertFalse(shown("layout_settings") || shown("layout_download_list") || shown("img_vip_logo"));
    }

    @Test
    public void loginRefusesEmptyPhoneEmptyCodeAndAWrongCodeWhileTheCodeButtonCountsDown() {
        host.toMain();
        menu("请登录");
        host.click("layout_settings");
        host.click("tv_get_verification_code");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        host.type("et_phone", "13800005678");
        host.click("tv_login");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        host.click("tv_get_verification_code");
        host.waitFor("code sent", 10000, () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = Host.server.lastSms("13800005678");
        // Types a code sure to differ from the sent one: a sent 1234 gets 4321 and anything else
        // gets 1234, so the server always answers "wrong auth code".
        host.type("et_verification_code", code.equals("1234") ? "4321" : "1234");
        host.click("tv_login");
        host.waitFor("refusal", 10000, () -> "wrong auth code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppContext.getInstance().isLogin());
        // The successful code request started the countdown: after 1 s the button is disabled and
        // counting, and only after a further 59 s, 60 s in all, does it read "获取验证码" and accept
        // taps again.
        host.advance(1000);
        assertTrue(text("tv_get_verification_code").endsWith("秒后重新获取"));
        assertFalse(host.view("tv_get_verification_code").isEnabled());
        host.advance(59000);
        assertEquals("获取验证码", text("tv_get_verification_code"));
        assertTrue(host.view("tv_get_verification_code").isEnabled());
    }

    @Test
    public void weChatLoginAsksAUserWithoutMobileToBindOneAndASecondSignInReachesTheSameAccount() {
        host.toMain();
        menu("请登录");
        host.click("layout_settings");
        host.click("iv_weixin");
        host.waitFor(BindPhoneNumberActivity.class);
        assertTrue(host.shown.contains(com.bravatro.sweet.wxapi.WXEntryActivity.class));
        // The WeChat sign-in logs in before the phone is bound; the id is kept to compare with the
        // second sign-in.
        assertTrue(AppContext.getInstance().isLogin());
        String id = UserManager.getInstance().getUser().getId();
        bindPhone("13900008888");
        menu("weixin user ");
        host.click("layout_info");
        host.click("tv_login_out");
        host.waitFor(MainActivity.class);

        menu("请登录");
        host.click("layout_settings");
        host.click("iv_weixin");
        host.waitFor(MainActivity.class);
        assertEquals(id, UserManager.getInstance().getUser().getId());
        // The bind screen opened only once across both sign-ins, so the second time the bound
        // account went straight to MainActivity.
        assertEquals(1, host.shown.stream().filter(BindPhoneNumberActivity.class::equals).count());
    }

    @Test
    public void theBindScreensCodeButtonComesBackAfterAFailedRequestAndItsCountdownEndsWithTheScreen() {
        host.toMain();
        host.current().startActivity(new android.content.Intent(host.current(), BindPhoneNumberActivity.class));
        host.waitFor(BindPhoneNumberActivity.class);
        host.type("et_input_phone", "13900007777");
        // While offline, the code request fails with the network toast; the second click then
        // succeeding shows that the button became usable again.
        host.offline(true);
        host.click("tv_get_verification_code");
        host.waitFor("the failed request", 10000, () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        host.offline(false);
        host.click("tv_get_verification_code");
        host.waitFor("code sent", 10000, () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        TextView button = (TextView) host.view("tv_get_verification_code");
        host.click("iv_close");
        host.waitFor(MainActivity.class);
        String closedAt = button.getText().toString();
        host.advance(5000);
        // The text staying unchanged for 5 s after closing shows that the countdown stopped with
        // its screen.
        assertEquals(closedAt, button.getText().toString());
    }

    @Test
    public void aQqUserBindsAPhoneAndThenTheVipRowOpensThePaymentPageWhoseScriptOpensAppScreens() throws Exception {
        host.toMain();
        menu("请登录");
        host.click("layout_settings");
        host.click("iv_qq");
        host.waitFor(BindPhoneNumberActivity.class);
        bindPhone("13900009999");
        menu("qq user ");
        host.click("layout_vip_status");
        host.waitFor(WebActivity.class);
        WebView page = (WebView) ((ViewGroup) host.current().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Host.server.url() + "/m/payment_channels", shadowOf(page).getLastLoadedUrl());
        // as the page's script calls app.getClientUrl(url), on the WebView's bridge thread (Robolectric runs no script)
        Object app = shadowOf(page).getJavascriptInterface("app");
        // getMethod finds only public methods, and the annotation is what lets a WebView expose
        // the method to page script.
        Method getClientUrl = app.getClass().getMethod("getClientUrl", String.class);
        assertTrue(getClientUrl.isAnnotationPresent(JavascriptInterface.class));
        // The call runs on its own thread, as a bridge call would, and join waits for it to return
        // before the test waits for the detail screen.
        Thread bridge = new Thread(() -> {
            try {
                // This app URL with id=2 must open the detail of book 2, recognised by its title
                // "Paper Lanterns".
                getClientUrl.invoke(app, "app://books/detail?id=2");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        bridge.start();
        bridge.join();
        host.waitFor(BookDetailActivity.class);
        host.waitFor("book 2", 10000, () -> host.text().contains("Paper Lanterns"));
    }

    @Test
    public void profileNicknameAndAvatarReachTheServerAndLogoutReturnsToTheGuestMenu() throws Exception {
        host.toMain();
        host.login("13800002222");
        host.waitFor(MainActivity.class);
        menu("User 2222");
        host.click("layout_info");
        host.waitFor(EditPersonActivity.class);
        String id = text("tv_id");
        assertEquals("User 2222", text("et_nickname"));

        host.click("layout_nickname");
        host.waitFor(NickNameActivity.class);
        // Update requests are counted before the refused names, to prove afterwards that neither
        // name reached the server.
        int updates = Host.server.hits("/api/users/update");
        // "   " is blank once trimmed, and "Fern Ivy Oak Elm" has 16 characters, over the limit of
        // 12.
        for (String refused : new String[]{"   ", "Fern Ivy Oak Elm"}) {
            ShadowToast.reset();
            host.type("et_nickname", refused);
            host.click("tv_save");
            assertEquals(refused, "昵称不能为空，且不超过12个字", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(updates, Host.server.hits("/api/users/update"));
        // Trimmed, this becomes "Fern Ivy Oak", exactly 12 characters, so it is accepted and saved
        // without the spaces.
        host.type("et_nickname", "  Fern Ivy Oak  ");
        host.click("tv_save");
        host.waitFor(EditPersonActivity.class);
        assertEquals("Fern Ivy Oak", text("et_nickname"));

        host.click("layout_avatar");
        host.waitFor("avatar saved", 10000, () -> "资料保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The avatar is read back from the server's files by user id and must be 480 by 480
        // pixels.
        BufferedImage avatar = ImageIO.read(new URL(Host.server.url() + "/files/avatar/" + id + ".jpg"));
        assertEquals(480, avatar.getWidth());
        assertEquals(480, avatar.getHeight());

        host.click("view_top_left");
        host.waitFor(MainActivity.class);
        menu("Fern Ivy Oak");
        host.click("layout_info");
        host.click("tv_login_out");
        host.waitFor(MainActivity.class);
        assertFalse(AppContext.getInstance().isLogin());
        menu("请登录");
        assertTrue(shown("layout_settings"));
        // After logout the menu is the guest's again: the settings row is shown and the info and
        // VIP rows are hidden.
        assertFalse(shown("layout_info") || shown("layout_vip_status"));
    }

    @Test
    public void theVipMenuShowsItsDaysAndTheDownloadList() {
        host.toMain();
        host.login("13800003333");
        host.vipOnServer();
        host.launch();
        host.advance(1600);
        host.waitFor(MainActivity.class);
        menu("User 3333");
        host.waitFor("vip", 10000, () -> host.view("img_vip_logo").isShown());
        assertEquals("30天后到期", text("tv_vip_status"));
        assertTrue(shown("layout_download_list") && shown("img_vip_logo") && shown("layout_vip_status"));
    }
}
