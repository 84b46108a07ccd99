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
    /** The stand-in server's requests per path as the app's process started (HostApplication). */
    public static Map<String, Integer> hitsBeforeStart;
    private static String served;
    private static int shots;
    private static final List<Host> running = new ArrayList<>();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /** Every activity brought up, in order. */
    public final List<Class<?>> shown = new ArrayList<>();
    public boolean print;

    public Host() {
        running.add(this);
        // the device's storage, as StatFs reads it: this machine's disk, in blocks of 4096 bytes
        File disk = new File(".");
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                (int) (disk.getTotalSpace() / 4096), (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
    }

    /** Called as the app's process ends (the end of a test). */
    static void shutdownAll() {
        // requests in flight end with the process: their answers reach no screen of the next test
        com.app.model.net.HTTPCaller.Instance().cancelAll();
        for (Host h : running) {
            h.shutdown();
        }
        running.clear();
    }

    /** Starts the stand-in server on a free loopback port and points the app's server-address setting at it. */
    public static StubServer serve(String dataFile) {
        if (server != null && !dataFile.equals(served)) {
            server.stop();
            server = null;
        }
        if (server == null) {
            server = new StubServer(dataFile);
            server.start(0);
            served = dataFile;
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
            // as Android does: the screen below pauses, the new one comes up, then the one below stops
            Activity top = current();
            if (top != null) {
                controllerOf(top).pause();
            }
            shown.add(cls);
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            if (top != null) {
                controllerOf(top).stop();
            }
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
                    stack.remove(i);
                    Activity top = current();
                    if (wasTop && top != null) {
                        controllerOf(top).restart().resume();
                        show();
                    }
                    c.stop().destroy();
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

    /** Waits (idling the main looper, the app's clock running, following starts) until the condition holds; fails after timeoutMs. */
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
                // the app's clock runs on while the host waits, as a device's would
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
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
        settle(); // a guest's answers (its profile) reach the app before it logs in
        String before = server.lastSms(mobile);
        type("et_phone", mobile);
        click("tv_get_verification_code");
        waitFor("SMS to " + mobile, 10000, () -> server.lastSms(mobile) != null && !server.lastSms(mobile).equals(before));
        // the app has the code's sms_token once its countdown runs
        waitFor("the countdown", 10000, () -> ((TextView) view("tv_get_verification_code")).getText().toString().contains("秒"));
        type("et_verification_code", server.lastSms(mobile));
        click("tv_login");
        waitFor("login", 10000, () -> com.app.model.AppContext.getInstance().isLogin()
                && !(current() instanceof com.bravatro.sweet.activity.LoginActivity));
    }

    /** Swipes the ViewPager with that id name towards its next page with a finger, from right to left. */
    public void swipe(String idName) {
        View pager = view(idName);
        stroke(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        for (int i = 0; i < 60; i++) { // the page settles, frame by frame
            advance(16);
            pager.computeScroll();
        }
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

    /** Presses and releases the back key on the current screen. */
    public void back() {
        current().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        current().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        follow();
    }

    /** Takes the device off the network (no connection, the server unreachable) or back on. */
    public void offline(boolean off) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(off ? android.net.NetworkInfo.State.DISCONNECTED
                : android.net.NetworkInfo.State.CONNECTED);
        System.setProperty("sweet.server.url", off ? "http://127.0.0.1:9" : server.url());
    }

    /** Drags the (shown, enabled) seek bar with that id name to a fraction of its track, as a finger does. */
    public void drag(String idName, float fraction) {
        View v = view(idName);
        if (v == null || !v.isShown()) {
            throw new AssertionError("no view " + idName + " shown on " + current().getClass().getSimpleName());
        }
        stroke(v, v.getPaddingLeft(), v.getPaddingLeft() + fraction * (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()));
        follow();
    }

    /** A finger down at fromX, moved to toX and lifted there, across the middle of the view. */
    private static void stroke(View v, float fromX, float toX) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Hands the app a push payload through the Getui stand-in, as the push cloud would, and follows what it starts. */
    public void push(String payloadJson) {
        com.igexin.sdk.PushManager.getInstance().deliver(app, payloadJson.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        follow();
    }

    /** The notifications the app shows in the status bar. */
    public List<android.app.Notification> notifications() {
        return shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Taps a status-bar notification: its content intent is sent as the system would. A broadcast goes to the
     * manifest's receivers for it (Robolectric registers none of them). The host does not auto-cancel the
     * notification; what the app removes is removed.
     */
    public void tap(android.app.Notification n) {
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        try {
            if (shadowOf(n.contentIntent).isBroadcast()) {
                for (android.content.pm.ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                    ((android.content.BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
                }
            } else {
                n.contentIntent.send();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        follow();
    }

    /** Taps the shown view (a showing dialog's first, e.g. its buttons) whose text is exactly that text. */
    public void clickText(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? withText(d.getWindow().getDecorView(), text) : null;
        if (v == null) {
            v = withText(current().getWindow().getDecorView(), text);
        }
        if (v == null) {
            throw new AssertionError("no view with text " + text + " shown on " + current().getClass().getSimpleName());
        }
        v.performClick();
        follow();
    }

    private static View withText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    /**
     * Ends the app as its process would end: destroys the services and activities brought up, so that their
     * listeners (push, EventBus) do not outlive the test in the app's static state, which Robolectric keeps.
     */
    public void shutdown() {
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get() == current()) {
                c.pause().stop();
            }
            c.destroy();
            stack.remove(i);
        }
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

    /** The user leaves the app and comes back to it: the current screen pauses, stops, restarts and resumes. */
    public void leaveAndReturn() {
        leave();
        comeBack();
    }

    /** The system recreates the current screen, as on a rotation: its state is saved, then it is made anew from it. */
    public void recreate() {
        controllerOf(current()).recreate();
        follow();
    }

    /** The user leaves the app (the home key): the current screen pauses and stops. */
    public void leave() {
        controllerOf(current()).pause().stop();
        follow();
    }

    /** The user comes back to the app: the current screen restarts and resumes. */
    public void comeBack() {
        controllerOf(current()).restart().resume();
        follow();
    }

    /** Logs in by phone, then makes that user VIP (see vip()). */
    public void loginVip(String mobile) {
        login(mobile);
        vip();
    }

    /** vipOnServer(), then has the app reload the profile as it does when the user comes back to it. */
    public void vip() {
        vipOnServer();
        leaveAndReturn();
        waitFor("VIP profile", 10000, () -> com.app.model.UserManager.getInstance().getUser().isLevel());
    }

    /**
     * Makes the logged-in user VIP on the stand-in server (billing: the test's own call), then lets every answer given
     * before it reach the app (see settle()): no answer that the app can still receive says the user is not VIP.
     */
    public void vipOnServer() {
        server.setVip(com.app.model.UserManager.getInstance().getUser().getId(), true);
        settle();
    }

    /**
     * Waits until none of the app's HTTPCaller threads runs a request, then hands the app the answers that came back:
     * after it, no answer that the stand-in server gave before it can still reach the app.
     */
    public void settle() {
        try {
            java.lang.reflect.Field f = com.app.model.net.HTTPCaller.class.getDeclaredField("executor");
            f.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) f.get(com.app.model.net.HTTPCaller.Instance());
            waitFor("the app's requests", 10000, () -> pool.getActiveCount() == 0);
            follow();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
