package com.bravatro.sweet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.a.a.a.f;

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
import com.bravatro.sweet.stub.StubServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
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
    private final HTTPCaller http = HTTPCaller.Instance();
    private final AppContext ctx = AppContext.getInstance();
    private final long[] progress = new long[3]; // start total, last numBytes, finished

    @Before
    public void serve() {
        Host.serve("stubs/data.json");
    }

    @After
    public void forgetSession() {
        ctx.setSid(null);
    }

    @Test
    public void getFormPostMultipartAndRangedDownloadReachTheServer() throws Exception {
        String mobile = "13800000303";
        SmsCode sms = call(cb -> http.post(SmsCode.class, ctx.buildUrl("/api/users/send_auth_code"),
                pairs("mobile", mobile), cb));
        User user = call(cb -> http.post(User.class, ctx.buildUrl("/api/users/login"), pairs("mobile", mobile,
                "auth_code", Host.server.lastSms(mobile), "sms_token", sms.getSms_token()), cb));
        ctx.setSid(user.getSid());
        // the sid header goes with each request: the server knows the user on a get, a form post, a multipart post
        assertEquals(user.getId(), this.<User>call(cb -> http.get(User.class, ctx.buildUrl("/api/users/profile"), cb)).getId());
        CommentP comment = call(cb -> http.post(CommentP.class, ctx.buildUrl("/api/comments/create"),
                pairs("content", "好书 & more=1", "book_id", "1"), cb));
        assertEquals("好书 & more=1", comment.getContent());

        byte[] avatar = new byte[5000];
        new Random(3).nextBytes(avatar);
        File file = File.createTempFile("avatar", ".jpg");
        Files.write(file.toPath(), avatar);
        List<NameValuePair> parts = Arrays.asList(new NameValuePair("avatar", file.getPath(), true),
                new NameValuePair("nickname", "Ana 小明"));
        User updated = call(cb -> http.postFile(User.class, ctx.buildUrl("/api/users/update"), parts, cb));
        assertEquals("Ana 小明", updated.getNickname());
        File got = new File(file.getPath() + ".got");
        download(updated.getAvatar_small_url(), got, 0);
        assertArrayEquals(avatar, Files.readAllBytes(got.toPath()));

        // resume at byte 100000: the totals count the rest only, the file ends whole
        byte[] media = StubServer.media("book-1.mp3", 480000);
        File part = File.createTempFile("book-1", ".mp3");
        Files.write(part.toPath(), Arrays.copyOf(media, 100000));
        download(Host.server.url() + "/media/book-1.mp3", part, 100000);
        assertEquals(380000, progress[0]);
        assertEquals(380000, progress[1]);
        assertArrayEquals(media, Files.readAllBytes(part.toPath()));
    }

    @Test
    public void failuresReachTheCallerAsNullOrAsErrorFields() throws Exception {
        http.post(User.class, ctx.buildUrl("/api/users/logout"), null, null); // a null callback is allowed
        User anonymous = call(cb -> http.get(User.class, ctx.buildUrl("/api/users/profile"), cb));
        assertEquals(401, anonymous.getError());
        assertEquals(401, anonymous.getError_code());
        assertTrue(anonymous.getError_reason().length() > 0);

        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        assertNull(this.<User>call(cb -> http.get(User.class, "http://127.0.0.1:" + port + "/api/users/profile", cb)));
    }

    @Test
    public void imageLoaderShowsPlaceholderThenPictureAndHandsBitmaps() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new ImageLoader(R.mipmap.ic_launcher).load(Host.server.url() + "/images/loader/2.png", view);
        assertEquals(R.mipmap.ic_launcher, shadowOf(view.getDrawable()).getCreatedFromResId());
        host.waitFor("picture", 10000, () -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) == colour("/images/loader/2.png"));

        Bitmap bitmap = call(cb -> new ImageLoader(-1).loadBitmap(Host.server.url() + "/images/articles/3.png", cb));
        assertEquals(colour("/images/articles/3.png"), bitmap.getPixel(0, 0));
    }

    // the stand-in paints each picture in one colour made from its path
    private static int colour(String path) {
        return 0xff000000 | (path.hashCode() & 0xffffff);
    }

    private static List<NameValuePair> pairs(String... kv) {
        List<NameValuePair> l = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) {
            l.add(new NameValuePair(kv[i], kv[i + 1]));
        }
        return l;
    }

    @SuppressWarnings("unchecked")
    private <T> T call(Consumer<DataCallback<T>> request) {
        final Object[] got = {null, false};
        request.accept(new DataCallback<T>() {
            @Override
            public void dataCallback(T t) {
                got[0] = t;
                got[1] = true;
            }
        });
        host.waitFor("answer", 10000, () -> (Boolean) got[1]);
        return (T) got[0];
    }

    private void download(String url, File to, long offset) {
        Arrays.fill(progress, -1);
        f listener = new f() {
            @Override
            public void onUIProgressStart(long totalBytes) {
                progress[0] = totalBytes;
            }

            @Override
            public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
                progress[1] = numBytes;
            }

            @Override
            public void onUIProgressFinish() {
                progress[2] = 1;
            }
        };
        if (offset == 0) {
            http.downloadFile(url, to.getPath(), listener);
        } else {
            http.downloadFileWithRange(url, to.getPath(), String.valueOf(offset), listener);
        }
        host.waitFor("download of " + url, 10000, () -> progress[2] == 1);
    }
}
