/*
 * These tests follow the app's first start: LauncherActivity, then the FirstLauncherActivity
 * welcome pager after 1600 ms of advanced clock, then MainActivity. A second launch must then go
 * straight from the launcher to main. host.shown records the activity classes in the order they
 * appear. The test reads its first entry on the first start, clears it, and compares the whole
 * list on the second start.
 */
package com.bravatro.sweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.bravatro.sweet.activity.FirstLauncherActivity;
import com.bravatro.sweet.activity.LauncherActivity;
import com.bravatro.sweet.activity.MainActivity;
import com.bravatro.sweet.host.Host;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {
    private final Host host = new Host();

    @Before
    public void serve() {
        Host.serve("stubs/data.json");
    }

    @Test
    public void splashThenWelcomePagerThenMainAndStraightToMainNextTime() {
        host.launch();
        host.advance(1600);
        host.waitFor(FirstLauncherActivity.class);
        assertEquals(LauncherActivity.class, host.shown.get(0));
        ViewGroup dots = (ViewGroup) host.view("viewGroup");
        // Each page has its own highlighted dot icon, indexed by page.
        int[] selected = {R.mipmap.icon_first_launcher_page_select_one, R.mipmap.icon_first_launcher_page_select_two,
                R.mipmap.icon_first_launcher_page_select_three};
        for (int page = 0; page < 3; page++) {
            if (page > 0) {
                host.swipe("viewPager");
            }
            for (int i = 0; i < 3; i++) {
                // Only the dot of the current page shows its selected icon, and the other two show
                // the normal icon.
                assertEquals(i == page ? selected[page] : R.mipmap.icon_first_launcher_page_normal,
                        shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
            }
            // The button into the app is visible only on the third, last page.
            assertEquals(page == 2, host.view("tv_goto_main").isShown());
        }
        host.click("tv_goto_main");
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.view("tv_read").isShown());
        assertTrue(host.view("tv_person").isShown());

        // Clearing the record means the second launch's list holds only what that launch showed.
        host.shown.clear();
        host.launch();
        host.advance(1600);
        host.waitFor(MainActivity.class);
        assertEquals(Arrays.asList(LauncherActivity.class, MainActivity.class), host.shown);
    }
}
