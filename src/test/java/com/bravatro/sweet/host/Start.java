package com.bravatro.sweet.host;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the app under Robolectric against the stand-in server, launched from the manifest's
 * launcher entry, then does the user's steps (-Dsteps, comma separated): click:ID, swipe:ID (a pager), wait:MS, back, launch, show,
 * type:ID:TEXT, login:MOBILE, item:ID:N[:CHILD_ID] (a list's Nth item, headers not counted), pull:ID:up|down.
 * Data file: -Ddata (default stubs/data.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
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
                case "launch":
                    host.launch();
                    host.advance(2000);
                    break;
                case "show":
                    host.show();
                    break;
                case "type":
                    host.type(s[1].split(":", 2)[0], s[1].split(":", 2)[1]);
                    break;
                case "login":
                    host.login(s[1]);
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
