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
 * type:ID:TEXT (into an EditText), login:MOBILE (phone login on the login screen with the code the SMS stand-in sent),
 * until:TEXT (waits up to 10 s for the screen to show TEXT, e.g. a server's answer), sms:ID:MOBILE (types into ID the
 * code the SMS stand-in last sent to MOBILE, as its user reads it).
 * Data file: -Ddata (default stubs/data.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() {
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
                    host.advance(Long.parseLong(s[1]));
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
                default:
            }
        }
        host.show();
    }
}
