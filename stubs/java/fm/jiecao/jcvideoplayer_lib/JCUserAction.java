// Stand-in for JieCaoVideoPlayer's user action listener (fm.jiecao.jcvideoplayer_lib.JCUserAction).
package fm.jiecao.jcvideoplayer_lib;

public interface JCUserAction {

    int ON_CLICK_START_ICON = 0;
    int ON_CLICK_PAUSE = 3;
    int ON_CLICK_RESUME = 4;

    /** type is one of the constants above; objects are the extras given to setUp. */
    void onEvent(int type, String url, int screen, Object... objects);
}
