/*
 * These tests call the app's HTTPCaller and ImageLoader directly, with no screen, against the
 * server set up by Host.serve. The private call helper turns each callback request into a blocking
 * call: it passes in a DataCallback that records the answer, then polls host.waitFor until that
 * callback has run. The tests check that the sid set on AppContext reaches the server on gets and
 * on form posts, how failures arrive (as a bean with error fields, or as null), and the image
 * loader's placeholder and bitmaps. The @After step clears the sid so that a login does not carry
 * over into the next test.
 */
package com.bravatro.sweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.app.controller.DataCallback;
import com.app.image.ImageLoader;
import com.app.model.AppContext;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.bean.CommentP;
import com.app.model.protocol.bean.SmsCode;
import com.app.model.protocol.bean.User;
import com.bravatro.sweet.host.Host;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's HTTP layer (HTTPCaller, ImageLoader) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HttpLayerTest {
    private final Host host = new Host();
    /**
     * HTTPCaller and AppContext come from static accessors, so their state can outlive a test.
     * That is why forgetSession clears the sid.
     */
    private final HTTPCaller http = HTTPCaller.Instance();
    private final AppContext ctx = AppContext.getInstance();

    @Before
    public void serve() {
        Host.serve("stubs/data.json");
    }

    @After
    public void forgetSession() {
        ctx.setSid(null);
    }

    @Test
    public void getAndFormPostReachTheServerWithTheSession() throws Exception {
        String mobile = "13800000303";
        // Login takes the code the server recorded for this mobile, read through lastSms, together
        // with the token from the send-code answer.
        SmsCode sms = call(cb -> http.post(SmsCode.class, ctx.buildUrl("/api/users/send_auth_code"),
                pairs("mobile", mobile), cb));
        User user = call(cb -> http.post(User.class, ctx.buildUrl("/api/users/login"), pairs("mobile", mobile,
                "auth_code", Host.server.lastSms(mobile), "sms_token", sms.getSms_token()), cb));
        ctx.setSid(user.getSid());
        // the sid header goes with each request: the server knows the user on a get and on a form post
        assertEquals(user.getId(), this.<User>call(cb -> http.get(User.class, ctx.buildUrl("/api/users/profile"), cb)).getId());
        CommentP comment = call(cb -> http.post(CommentP.class, ctx.buildUrl("/api/comments/create"),
                pairs("content", "好书 & more=1", "book_id", "1"), cb));
        assertEquals("好书 & more=1", comment.getContent());
    }

    @Test
    public void failuresReachTheCallerAsNullOrAsErrorFields() throws Exception {
        // The pair list and the callback are both null here, and the call must still return
        // without throwing.
        http.post(User.class, ctx.buildUrl("/api/users/logout"), null, null); // a null callback is allowed
        // Without a sid, the profile request comes back as a User whose error and error_code are
        // both 401, with a non-empty reason, rather than as null.
        User anonymous = call(cb -> http.get(User.class, ctx.buildUrl("/api/users/profile"), cb));
        assertEquals(401, anonymous.getError());
        assertEquals(401, anonymous.getError_code());
        assertTrue(anonymous.getError_reason().length() > 0);

        int port;
        // Binding to port 0 yields a free port. Closing the socket at once leaves nothing
        // listening on it, so the connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // When the connection fails, the callback receives null.
        assertNull(this.<User>call(cb -> http.get(User.class, "http://127.0.0.1:" + port + "/api/users/profile", cb)));
    }

    @Test
    public void imageLoaderShowsPlaceholderThenPictureAndHandsBitmaps() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new ImageLoader(R.mipmap.ic_launcher).load(Host.server.url() + "/images/loader/2.png", view);
        // The placeholder resource is set synchronously, before the download finishes.
        assertEquals(R.mipmap.ic_launcher, shadowOf(view.getDrawable()).getCreatedFromResId());
        // The loaded bitmap is recognised by its first pixel, which has to match the colour
        // derived from the image's path.
        host.waitFor("picture", 10000, () -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) == colour("/images/loader/2.png"));

        Bitmap bitmap = call(cb -> new ImageLoader(-1).loadBitmap(Host.server.url() + "/images/articles/3.png", cb));
        assertEquals(colour("/images/articles/3.png"), bitmap.getPixel(0, 0));
    }

    // the stand-in paints each picture in one colour made from its path
    private static int colour(String path) {
        // An opaque alpha byte is combined with the low 24 bits of the path's hash code. For
        // example, a hash of 0x12345678 gives 0xff345678.
        return 0xff000000 | (path.hashCode() & 0xffffff);
    }

    /**
     * The arguments alternate between name and value, so ("mobile", "1", "x", "2") gives two
     * pairs. An odd count fails on the last name.
     */
    private static List<NameValuePair> pairs(String... kv) {
        List<NameValuePair> l = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) {
            l.add(new NameValuePair(kv[i], kv[i + 1]));
        }
        return l;
    }

    @SuppressWarnings("unchecked")
    private <T> T call(Consumer<DataCallback<T>> request) {
        // Slot 0 holds the answer and slot 1 marks that the callback ran. A separate flag is
        // needed because null is itself a valid answer after a failure. An array is used because
        // the anonymous class can only capture effectively final variables.
        final Object[] got = {null, false};
        request.accept(new DataCallback<T>() {
            @Override
            public void dataCallback(T t) {
                got[0] = t;
                got[1] = true;
            }
        });
        // The wait gives up after 10000 ms, and the answer is cast back to the type the caller
        // expects.
        host.waitFor("answer", 10000, () -> (Boolean) got[1]);
        return (T) got[0];
    }
}
