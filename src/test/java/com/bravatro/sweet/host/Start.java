package com.bravatro.sweet.host;

import android.view.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the app under Robolectric against the stand-in server, launched from the manifest's
 * launcher entry, then does the user's steps (-Dsteps, comma separated): click:ID, swipe:ID (a pager), wait:MS, back,
 * home (leaves the app), return (comes back to it), launch, show,
 * type:ID:TEXT, login:MOBILE (phone login), push:FILE (a file holding one push payload, handed over through the
 * Getui stand-in), item:ID:N[:CHILD_ID] (taps a list's Nth item, headers not counted, or a view in it),
 * pull:ID:up|down, press:TEXT (taps the shown view, e.g. a dialog button, with that text),
 * bar (prints the status-bar notifications), notification:N (taps the Nth of them), toast (prints the latest toast).
 * until:TEXT (waits up to 10 s for the screen to show TEXT, e.g. a server's answer), sms:ID:MOBILE (types into ID the
 * code the SMS stand-in last sent to MOBILE, as its user reads it).
 * Data file: -Ddata (default stubs/data.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** Before the app is created, so that the app's own start (its update check) reaches the stand-in too. */
    @BeforeClass
    public static void serve() {
        Host.serve(System.getProperty("data", "stubs/data.json"));
    }

    @Test
    public void run() throws InterruptedException {
        Host.serve(System.getProperty("data", "stubs/data.json"));
        Host host = new Host();
        host.print = true;
        host.launch();
        host.advance(2000);
        for (String step : System.getProperty("steps", "").split(",")) {
            String[] s = step.trim().split(":", 2);
            switch (s[0]) {
                case "click":
                    host.click(s[1]);
                    break;
                case "swipe":
                    host.swipe(s[1]);
                    break;
                case "wait":
                    // the app's clock and real time both pass, so server answers arrive meanwhile
                    for (long end = System.currentTimeMillis() + Long.parseLong(s[1]); System.currentTimeMillis() < end; ) {
                        host.advance(10);
                        Thread.sleep(10);
                    }
                    break;
                case "back":
                    host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    host.follow();
                    break;
                case "home":
                    host.leave();
                    break;
                case "return":
                    host.comeBack();
                    break;
                case "launch":
                    host.launch();
                    host.advance(2000);
                    break;
                case "type":
                    host.type(s[1].split(":", 2)[0], s[1].split(":", 2)[1]);
                    break;
                case "until":
                    host.waitFor(s[1], 10000, () -> host.text().contains(s[1]));
                    break;
                case "sms":
                    String mobile = s[1].split(":", 2)[1];
                    host.waitFor("SMS to " + mobile, 10000, () -> Host.server.lastSms(mobile) != null);
                    host.type(s[1].split(":", 2)[0], Host.server.lastSms(mobile));
                    break;
                case "login":
                    host.login(s[1]);
                    break;
                case "show":
                    host.show();
                    break;
                case "push":
                    try {
                        host.push(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(s[1])), "UTF-8"));
                    } catch (java.io.IOException e) {
                        throw new IllegalArgumentException("cannot read payload " + s[1], e);
                    }
                    break;
                case "press":
                    host.clickText(s[1]);
                    break;
                case "bar":
                    for (android.app.Notification n : host.notifications()) {
                        System.out.println("notification: " + n.extras.get(android.app.Notification.EXTRA_TITLE)
                                + " / " + n.extras.get(android.app.Notification.EXTRA_TEXT) + " (" + n.getChannelId() + ")");
                    }
                    break;
                case "notification":
                    host.tap(host.notifications().get(Integer.parseInt(s[1])));
                    break;
                case "toast":
                    System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                    break;
                case "item":
                    String[] it = s[1].split(":");
                    host.tapItem(it[0], Integer.parseInt(it[1]), it.length > 2 ? it[2] : null);
                    break;
                case "pull":
                    host.pull(s[1].split(":")[0], s[1].endsWith(":up"));
                    break;
                default:
            }
        }
        host.show();
    }
}
