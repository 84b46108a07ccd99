// Stand-in for the ResideMenu slide-out side menu library (com.special.ResideMenu, a modified fork).
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravatro.sweet.util.Callback;

/**
 * A full-screen overlay that subclasses fill with their own layout. openMenu puts it over the
 * activity's content view; closeMenu hides it. Scale, shadow and swipe settings are only stored.
 */
public class ResideMenu extends FrameLayout {

    /** Called when the menu opens and closes. */
    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private OnMenuListener menuListener;

    public ResideMenu(Context context) {
        super(context);
        setVisibility(GONE);
        // Touches on the open menu do not reach the screen below it.
        setClickable(true);
    }

    public void setMenuListener(OnMenuListener listener) {
        menuListener = listener;
    }

    /** The stand-in has no swipe, scaling or shadow: these settings change nothing. */
    public void setStateListener(Callback listener) {
    }

    public void setIgnoredView(View view) {
    }

    public void setScaleValue(float scale) {
    }

    public void setShadowVisible(boolean visible) {
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setSwipeDirectionDisable(int direction) {
    }

    public void openMenu(int direction) {
        if (getParent() == null) {
            ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        bringToFront();
        setVisibility(VISIBLE);
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        setVisibility(GONE);
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }
}
