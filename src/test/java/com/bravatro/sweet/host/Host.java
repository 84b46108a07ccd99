package com.bravatro.sweet.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatro.sweet.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The host's part that Robolectric leaves out: it starts the app from the manifest's launcher entry, brings up
 * each activity and service the app starts, tells MediaPlayer each media file's length (asked of the stand-in
 * server), prints each screen's visible text and saves a screenshot of it under target/screens.
 */
public class Host {
    public static StubServer server;
    private static int shots;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /** Every activity brought up, in order. */
    public final List<Class<?>> shown = new ArrayList<>();
    public boolean print;

    /** Starts the stand-in server on a free loopback port and points the app's server-address setting at it. */
    public static StubServer serve(String dataFile) {
        if (server == null) {
            server = new StubServer(dataFile);
            server.start(0);
            System.setProperty("sweet.server.url", server.url());
        }
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(durationMs(source(ds)), 10));
        return server;
    }

    private static String source(Object dataSource) {
        try {
            java.lang.reflect.Field f = dataSource.getClass().getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(dataSource);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A media file's length in ms, as a 128 kbit/s stream: its byte size (a local file, or the server's Content-Length). */
    static int durationMs(String source) {
        String s = source;
        long bytes = 0;
        try {
            if (s.startsWith("/")) {
                bytes = new File(s).length();
            } else {
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(s).openConnection();
                bytes = c.getContentLengthLong();
                c.disconnect();
            }
        } catch (Exception e) {
            System.out.println("no media at " + s + ": " + e);
        }
        return (int) (bytes * 1000 / 16000);
    }

    /** Launches the app as Android does: the manifest's MAIN/LAUNCHER activity, then whatever it starts. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        bringUp(intent);
        return follow();
    }

    @SuppressWarnings("unchecked")
    private void bringUp(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity top = current();
            if (top != null) {
                controllerOf(top).pause().stop();
            }
            shown.add(cls);
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            show();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper and brings up every activity and service started since, until nothing new appears. */
    public Activity follow() {
        for (boolean more = true; more; ) {
            shadowOf(Looper.getMainLooper()).idle();
            more = false;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
                int requestCode = started == null ? -1 : started.requestCode;
                if (next.getComponent() == null) {
                    device(next);
                } else {
                    bringUp(next);
                    requestCodes.put(current(), requestCode);
                }
                more = true;
            }
            Intent svc = shadowOf(app).getNextStartedService();
            if (svc != null) {
                startService(svc);
                more = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean wasTop = c.get() == current();
                    c.pause();
                    deliverResult(c.get(), i);
                    c.stop().destroy();
                    stack.remove(i);
                    Activity top = current();
                    if (wasTop && top != null) {
                        controllerOf(top).restart().resume();
                        show();
                    }
                    more = true;
                }
            }
        }
        return current();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> c = services.get(cls);
            if (c == null) {
                c = Robolectric.buildService(cls, intent).create();
                services.put(cls, c);
            }
            c.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new IllegalStateException("not hosted: " + a);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Waits (idling the main looper, following starts) until the condition holds; fails after timeoutMs. */
    public void waitFor(String what, long timeoutMs, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        try {
            while (true) {
                follow();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting for " + what + "\n" + text());
                }
                Thread.sleep(10);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the current screen is of that class. */
    public Activity waitFor(final Class<? extends Activity> cls) {
        waitFor(cls.getSimpleName(), 10000, () -> current() != null && current().getClass() == cls);
        return current();
    }

    /** Advances the app's clock (timers, delayed posts) by ms, then follows what started. */
    public void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        follow();
    }

    /** The view with that id name on the current screen (a showing dialog first), or null. */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.findViewById(id) != null) {
            return d.findViewById(id);
        }
        return current().findViewById(id);
    }

    public void click(String idName) {
        View v = view(idName);
        if (v == null || !v.isShown()) {
            throw new AssertionError("no view " + idName + " shown on " + current().getClass().getSimpleName());
        }
        if (!v.isEnabled()) {
            throw new AssertionError(idName + " is disabled on " + current().getClass().getSimpleName());
        }
        v.performClick();
        follow();
    }

    /** Types text into the EditText with that id name. */
    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        follow();
    }

    /** Logs in by phone on the app's LoginActivity (opened if it isn't the current screen), with the code the SMS stand-in sent. */
    public void login(String mobile) {
        if (!(current() instanceof com.bravatro.sweet.activity.LoginActivity)) {
            current().startActivity(new Intent(current(), com.bravatro.sweet.activity.LoginActivity.class));
            waitFor(com.bravatro.sweet.activity.LoginActivity.class);
        }
        String before = server.lastSms(mobile);
        String button = ((TextView) view("tv_get_verification_code")).getText().toString();
        type("et_phone", mobile);
        click("tv_get_verification_code");
        // The app too must have the answer (its sms_token): its code button then counts down.
        waitFor("SMS to " + mobile, 10000, () -> server.lastSms(mobile) != null && !server.lastSms(mobile).equals(before)
                && !button.equals(((TextView) view("tv_get_verification_code")).getText().toString()));
        type("et_verification_code", server.lastSms(mobile));
        click("tv_login");
        waitFor("login", 10000, () -> com.app.model.AppContext.getInstance().isLogin()
                && !(current() instanceof com.bravatro.sweet.activity.LoginActivity));
    }

    /** Swipes the ViewPager with that id name to its next page. */
    public void swipe(String idName) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view(idName);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        follow();
    }

    /** The visible text of the current screen (and of a showing dialog), one line per view. */
    public String text() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        if (a != null) {
            collect(a.getWindow().getDecorView(), sb);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append("[dialog]\n");
            collect(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Prints the current screen's name and text and saves its picture as target/screens/NN-Name.png. */
    public void show() {
        Activity a = current();
        if (!print || a == null) {
            return;
        }
        shadowOf(Looper.getMainLooper()).idle();
        String name = String.format("%02d-%s", ++shots, a.getClass().getSimpleName());
        System.out.println("=== screen " + name + "\n" + text());
        View decor = a.getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("screenshot failed: " + e);
        }
    }

    /** An activity started for a result (request code >= 0) hands its result to the one below it when it finishes. */
    private void deliverResult(Activity finished, int index) {
        Integer requestCode = requestCodes.remove(finished);
        if (requestCode != null && requestCode >= 0 && index > 0) {
            shadowOf(stack.get(index - 1).get()).receiveResult(finished.getIntent(),
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
    }

    /**
     * The device's part of an implicit intent. The camera (ACTION_IMAGE_CAPTURE) takes a 640x480 picture into
     * EXTRA_OUTPUT and answers RESULT_OK; nothing else is answered.
     */
    private void device(Intent intent) {
        if (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            System.out.println("no app on this device for " + intent);
            return;
        }
        android.net.Uri out = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.rgb(30, 120, 200));
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf(current()).receiveResult(intent, Activity.RESULT_OK, null);
    }

    /** From the launcher to the main screen, through the welcome pager when it shows (the first start). */
    public Activity toMain() {
        launch();
        // The splash waits for the server's answer, then for the rest of 1.5 s on the app's clock.
        waitFor("the screen after the splash", 10000, () -> {
            advance(100);
            return current() instanceof com.bravatro.sweet.activity.FirstLauncherActivity
                    || current() instanceof com.bravatro.sweet.activity.MainActivity;
        });
        if (current() instanceof com.bravatro.sweet.activity.FirstLauncherActivity) {
            swipe("viewPager");
            swipe("viewPager");
            click("tv_goto_main");
        }
        return waitFor(com.bravatro.sweet.activity.MainActivity.class);
    }

    /**
     * Robolectric keeps the app's static singletons from one test to the next, while each test is a new start of
     * the app. Call before launch(): forgets what a new process would not have (the login flag and sid, and the
     * WeChat API bound to the last test's Application).
     */
    public static void newProcess() {
        com.app.model.UserManager.getInstance().setLogin(false);
        com.app.model.AppContext.getInstance().setSid(null);
        try {
            java.lang.reflect.Field wx = com.app.wechat.WxResultHandler.class.getDeclaredField("instance");
            wx.setAccessible(true);
            wx.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
