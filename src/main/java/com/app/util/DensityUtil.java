package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.app.controller.ManagerLocator;
import com.app.model.state.SessionState;

public class DensityUtil {
    /** Width in px of the design the layout numbers come from. */
    private static final float DESIGN_WIDTH = 750f;

    private static float scale = 1f;

    /** Reads the screen width of the activity's display. */
    public static void init(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        scale = dm.widthPixels / DESIGN_WIDTH;
    }

    /** A size measured on the 750 px wide design, in px of this screen (call init first). */
    public static int scaleSize(Context context, float designPx) {
        return (int) (designPx * scale + 0.5f);
    }

    /** Opens the client URL (the label) of a tapped notification. */
    public static void handleNotification(SessionState sessionState) {
        ManagerLocator.getAppController().getRequestHelper().openWeex(sessionState.getLabel());
    }
}
