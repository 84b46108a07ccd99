// Stand-in for JieCaoVideoPlayer's standard player UI (fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard).
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A thumbnail, a title and a start button built in code. While playing, the thumbnail is
 * hidden (black screen) and the button shows pause.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;
    private TextView titleTextView;
    public TextView startButton;

    public JCVideoPlayerStandard(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setPadding(16, 16, 16, 16);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new TextView(context);
        startButton.setTextColor(Color.WHITE);
        startButton.setTextSize(32);
        startButton.setGravity(Gravity.CENTER);
        startButton.setBackgroundColor(0x80000000);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(160, 160, Gravity.CENTER));
        setState(CURRENT_STATE_NORMAL);
    }

    /**
     * This always returns true, and an empty extras list gives an empty title, whereas
     * JieCaoVideoPlayer returns false for such a call without setting up.
     */
    @Override
    public boolean setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        titleTextView.setText(objects.length > 0 ? String.valueOf(objects[0]) : "");
        return true;
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        thumbImageView.setVisibility(state == CURRENT_STATE_NORMAL ? VISIBLE : INVISIBLE);
        // Text glyphs stand in for the library's start button, which is an image swapping play and
        // pause icons.
        startButton.setText(state == CURRENT_STATE_PLAYING ? "\u275A\u275A" : "\u25B6");
    }
}
