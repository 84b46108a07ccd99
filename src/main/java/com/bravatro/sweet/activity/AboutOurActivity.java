/*
 * Shows the about screen, filling a text view with the app's version name from DeviceInfo and
 * closing the screen from the top-left back control.
 */
package com.bravatro.sweet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.util.DeviceInfo;
import com.bravatro.sweet.R;

public class AboutOurActivity extends SimpleCoreActivity {

    private TextView versionText;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_our);
        super.onCreateContent(savedInstanceState);
        String version = DeviceInfo.getVersionName(AboutOurActivity.this);
        versionText = (TextView)findViewById(R.id.tv_aboutour_version);
        versionText.setText("当前版本号： "+version);
    }

    @Override
    protected void addViewAction() {
        showLeftBack(backClickListener);
        setTitle(R.string.about_our);
    }
    /**
     * Listens on the top-left back control that showLeftBack installs. It reacts only to the
     * view_top_left id, so any other view given this listener does nothing.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_top_left:
                    finish();
                    break;
            }
        }
    };
}
