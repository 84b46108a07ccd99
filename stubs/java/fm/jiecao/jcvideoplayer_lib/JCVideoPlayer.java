// Stand-in for JieCaoVideoPlayer's base player (fm.jiecao.jcvideoplayer_lib.JCVideoPlayer); it renders no video.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Keeps the play state that a start button toggles and reports each click to the static
 * JCUserAction. Only one player plays at a time.
 */
public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener {

    protected static final int CURRENT_STATE_NORMAL = 0;
    protected static final int CURRENT_STATE_PLAYING = 2;
    protected static final int CURRENT_STATE_PAUSE = 5;

    private static JCUserAction jcUserAction;
    private static JCVideoPlayer playingPlayer;

    private int currentState = CURRENT_STATE_NORMAL;
    private String url;
    private int currentScreen;
    private Object[] objects;

    public JCVideoPlayer(Context context) {
        super(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setJcUserAction(JCUserAction action) {
        jcUserAction = action;
    }

    /** Stops the player that is playing or paused, if any. */
    public static void releaseAllVideos() {
        if (playingPlayer != null) {
            playingPlayer.release();
        }
    }

    public boolean setUp(String url, int screen, Object... objects) {
        release();
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        return true;
    }

    /** Back to the not-started state. */
    public void release() {
        if (playingPlayer == this) {
            playingPlayer = null;
        }
        setState(CURRENT_STATE_NORMAL);
    }

    /** Start button: start, pause or resume. */
    @Override
    public void onClick(View v) {
        if (currentState == CURRENT_STATE_NORMAL) {
            onEvent(JCUserAction.ON_CLICK_START_ICON);
            releaseAllVideos();
            playingPlayer = this;
            setState(CURRENT_STATE_PLAYING);
        } else if (currentState == CURRENT_STATE_PLAYING) {
            onEvent(JCUserAction.ON_CLICK_PAUSE);
            setState(CURRENT_STATE_PAUSE);
        } else {
            onEvent(JCUserAction.ON_CLICK_RESUME);
            setState(CURRENT_STATE_PLAYING);
        }
    }

    protected void onEvent(int type) {
        if (jcUserAction != null && url != null) {
            jcUserAction.onEvent(type, url, currentScreen, objects);
        }
    }

    /** Subclasses show the state. */
    protected void setState(int state) {
        currentState = state;
    }
}
