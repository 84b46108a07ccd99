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
                bringUp(next);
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
                    c.pause().stop().destroy();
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

    /** The view with that id name on the current screen (a showing dialog or popup first), or null. */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.findViewById(id) != null) {
            return d.findViewById(id);
        }
        android.widget.PopupWindow pw = shadowOf(app).getLatestPopupWindow();
        if (pw != null && pw.isShowing() && pw.getContentView().findViewById(id) != null) {
            return pw.getContentView().findViewById(id);
        }
        return current().findViewById(id);
    }

    public void click(String idName) {
        View v = view(idName);
        if (v == null || !v.isShown()) {
            throw new AssertionError("no view " + idName + " shown on " + current().getClass().getSimpleName());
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
        type("et_phone", mobile);
        click("tv_get_verification_code");
        waitFor("SMS to " + mobile, 10000, () -> server.lastSms(mobile) != null && !server.lastSms(mobile).equals(before));
        // the app has the code's token once its countdown runs
        waitFor("the countdown", 10000, () -> ((TextView) view("tv_get_verification_code")).getText().toString().contains("秒"));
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

    /** From a first launch to the main screen as a new user: splash, the welcome pager to its end, "enter". */
    public Activity toMain() {
        launch();
        // the splash lasts 1.5 s from its start, once the device is activated (a request when the app has no sid yet)
        waitFor("the welcome pager", 10000, () -> {
            advance(100);
            return current() instanceof com.bravatro.sweet.activity.FirstLauncherActivity;
        });
        swipe("viewPager");
        swipe("viewPager");
        click("tv_goto_main");
        return current();
    }

    /** The view of the item at that index (header cells not counted) of the list, grid or recycler view with that id name, scrolled into sight. */
    public View item(String idName, int index) {
        View v = view(idName);
        if (v instanceof com.handmark.pulltorefresh.library.PullToRefreshBase) {
            v = ((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) v).getRefreshableView();
        }
        if (v instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) v;
            int position = -1;
            for (int p = 0, n = -1; p < list.getCount() && n < index; p++) {
                if (list.getItemAtPosition(p) != null && ++n == index) {
                    position = p;
                }
            }
            if (position < 0) {
                throw new AssertionError(idName + " has no item " + index);
            }
            reveal(list, position);
            return list.getChildAt(position - list.getFirstVisiblePosition());
        }
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) v;
        rv.scrollToPosition(index);
        advance(100);
        return rv.findViewHolderForAdapterPosition(index).itemView;
    }

    /** Taps the item at that index (header cells not counted) of the list, grid or recycler view with that id name. */
    public void tapItem(String idName, int index) {
        tapItem(idName, index, null);
    }

    /** Taps the view with id name childId inside that item (see item()); with childId null, the item itself. */
    public void tapItem(String idName, int index, String childId) {
        View cell = item(idName, index);
        if (childId == null && cell.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) cell.getParent();
            int position = list.getPositionForView(cell);
            list.performItemClick(cell, position, list.getItemIdAtPosition(position));
            follow();
            return;
        }
        View target = childId == null ? clickable(cell)
                : cell.findViewById(app.getResources().getIdentifier(childId, "id", app.getPackageName()));
        if (target == null || !target.isShown()) {
            throw new AssertionError("nothing to tap in item " + index + " of " + idName);
        }
        target.performClick();
        follow();
    }

    /** Scrolls the list until the item at that position is wholly on screen (then no layout pass may move it back). */
    private void reveal(android.widget.AbsListView list, int position) {
        list.setSelection(position);
        advance(100);
        int step = list.getHeight() / 3;
        for (int i = 0; i < 1000 && position <= list.getFirstVisiblePosition() && list.canScrollList(-1); i++) {
            list.scrollListBy(-step);
        }
        for (int i = 0; i < 1000 && position >= list.getLastVisiblePosition() && list.canScrollList(1); i++) {
            list.scrollListBy(step);
        }
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Pulls the pull-to-refresh view with that id name with a finger: down at its top or up at its end (scrolled there first). */
    public void pull(String idName, boolean up) {
        com.handmark.pulltorefresh.library.PullToRefreshBase<?> p = (com.handmark.pulltorefresh.library.PullToRefreshBase<?>) view(idName);
        View inner = p.getRefreshableView();
        if (inner instanceof android.widget.AbsListView) {
            reveal((android.widget.AbsListView) inner, up ? ((android.widget.AbsListView) inner).getCount() - 1 : 0);
        }
        float x = p.getWidth() / 2f, y = up ? p.getHeight() * 0.8f : p.getHeight() * 0.2f;
        long t = android.os.SystemClock.uptimeMillis();
        p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            float dy = (up ? -1 : 1) * p.getHeight() * 0.06f * i;
            p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, y + (up ? -1 : 1) * p.getHeight() * 0.6f, 0));
        follow();
    }

    /**
     * A new app process, as after an install: Robolectric gives each test a new Application and empty app data but
     * keeps static fields, so an earlier test's login would live on in AppContext. Call it before launch().
     */
    public static void freshProcess() {
        com.app.model.AppContext.getInstance().setLogin(false);
        com.app.model.AppContext.getInstance().setSid(null);
    }
}
