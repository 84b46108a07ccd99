package com.app.toast;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a toast whose view is an app layout with the text put into one of its TextViews.
 */
public class ToastHelper {
    private static final ToastHelper instance = new ToastHelper();

    public static ToastHelper getInstance() {
        return instance;
    }

    public void show(Activity activity, String text, int layout, int textId) {
        View view = activity.getLayoutInflater().inflate(layout, null);
        ((TextView) view.findViewById(textId)).setText(text);
        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
