/*
 * Shows one book's video with its name, recommendation and introduction, and switches the login,
 * VIP and audition views to match the user's login and level state. The BookDetail given to the
 * constructor feeds fillDetail, which picks a video URL and enables the start button only when
 * there is one. Login state is read when the view is built, on each resume, and when an Integer
 * event of 3 or 4 arrives on the EventBus, to which the fragment is subscribed from onCreateView
 * until onDestroyView. Player actions go to VideoActionListener, which notifies the play service
 * and turns the activity for full screen.
 */
package com.bravatro.sweet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.fragment.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.image.ImageLoader;
import com.app.model.AppContext;
import com.app.model.UserManager;
import com.app.model.protocol.bean.BookDetail;
import com.app.service.YYServiceMain;
import com.app.util.LogTags;
import com.app.util.Logger;
import com.bravatro.sweet.R;
import com.bravatro.sweet.activity.BindPhoneNumberActivity;
import com.bravatro.sweet.activity.LoginActivity;
import com.bravatro.sweet.presenter.AccountPresenter;
import com.bravatro.sweet.share.ShareDialog;
import com.bravatro.sweet.view.SettingsView;
import com.bravatro.sweet.views.MyJCVideoPlayerStandard;

import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lint is silenced because the fragment has a constructor with arguments.
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends BaseFragment implements SettingsView
{
    private AccountPresenter presenter;
    /**
     * Source of every text, URL and cover shown and of the item shared. Only the one-argument
     * constructor sets it.
     */
    private BookDetail bookDetail;
    private TextView vipView;
    private TextView loginView;
    private TextView auditionView;
    private TextView nameView;
    private TextView introduceView;
    private TextView recommendView;
    private ImageView shareView;

    private MyJCVideoPlayerStandard videoPlayer;
    private ImageLoader imageOptions;

    public VideoFragment(BookDetail bookDetail)
    {
        super();
        this.bookDetail = bookDetail;
    }

    /** For the system, which recreates a screen's fragments; BookDetailActivity drops those. */
    public VideoFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent and passed to setRootView so findView can search it.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video, null);
        setRootView(layout);
        // Paired with unregister in onDestroyView; keep the two in step.
        EventBus.getDefault().register(this);
        // 初始化音量键
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The flag goes on the host activity's window, so it keeps the whole screen awake, not
        // just the player.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        nameView = (TextView) findView(R.id.tv_name);
        auditionView = (TextView) findView(R.id.tv_audition_version);
        shareView = (ImageView) findView(R.id.img_share);
        vipView = (TextView) findView(R.id.tv_open_vip);
        loginView = (TextView) findView(R.id.tv_login);
        recommendView = (TextView) findView(R.id.tv_recommend);
        introduceView= (TextView) findView(R.id.tv_introduce);

        // When logged out, the views keep their layout state here. onResume then sets login and
        // VIP visibility for either case.
        if(presenter.isLoggedIn())
        {
            loginView.setVisibility(View.INVISIBLE);
            // A user with isLevel true sees neither the audition label nor the VIP view. Others
            // see both.
            if (presenter.getUser().isLevel())
            {
                auditionView.setVisibility(View.GONE);
                vipView.setVisibility(View.INVISIBLE);
            }
            else
            {
                auditionView.setVisibility(View.VISIBLE);
                vipView.setVisibility(View.VISIBLE);
            }
        }

        videoPlayer = (MyJCVideoPlayerStandard) findView(R.id.jc_video);
        // Disabled until fillDetail finds a URL to play.
        videoPlayer.startButton.setEnabled(false);

        fillDetail();
        return layout;
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.tv_login:
                    goTo(LoginActivity.class);
                    break;
                case R.id.tv_open_vip:
                    // A user without a mobile number is sent to bind one first. Otherwise the
                    // payment channels page opens in a web view.
                    if (!TextUtils.isEmpty(presenter.getUser().getMobile()))
                    {
                        presenter.getAppController().getRequestHelper().openWebView(presenter.getAppController().getApiUrl("/m/payment_channels"), true);
                    }
                    else
                    {
                        goTo(BindPhoneNumberActivity.class);
                    }
                    break;
                case R.id.img_share:
                    // The dialog is hosted by the app's current activity rather than
                    // getActivity().
                    Activity activity = AppContext.getInstance().getCurrentActivity();
                    ShareDialog dialog = new ShareDialog(activity, bookDetail, "video");
                    dialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initListeners()
    {
        loginView.setOnClickListener(clickListener);
        vipView.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
        // A static setter, so the listener applies to every JCVideoPlayer, not just videoPlayer.
        JCVideoPlayer.setJcUserAction(new VideoActionListener());

    }

    public void resetPlayer()
    {
        // Releases this player only. onPause releases all of them.
        videoPlayer.release();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops any playing video when the fragment leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
        Logger.log(LogTags.TAG, "Video Fragment onPause");
    }

    /**
     * 视频播放器操作回调
     */
    class VideoActionListener implements JCUserAction
    {
        @Override
        public void onEvent(int i, String url, int screen, Object... objects)
        {
            // Codes 0 and 4 both notify the play service, and 7 and 8 turn the activity to
            // landscape and back to portrait. Every other code is ignored.
            switch (i)
            {
                //开始播放
                case 0:
                    Logger.log(LogTags.TAG, "开始按钮");
                    startPlayService();

                    break;
                case 4:
                    Logger.log(LogTags.TAG, "重新播放");
                    startPlayService();
                    break;

                case 7:
                    Logger.log(LogTags.TAG, "进入全屏");
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case 8:
                    Logger.log(LogTags.TAG, "退出全屏");
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                default:
                    break;
            }
        }
    }

    public void fillDetail()
    {
        nameView.setText(bookDetail.getName());
        recommendView.setText(bookDetail.getRecommend());
        introduceView.setText(bookDetail.getIntroduce());
        // Prefers the full URL and falls back to the brief one. With video_url empty and a brief
        // URL set, the brief one plays; with both empty, nothing is set up.
        String videoUrl = "";
        if (!TextUtils.isEmpty(bookDetail.getVideo_url()))
        {
            videoUrl = bookDetail.getVideo_url();
        }
        else if (!TextUtils.isEmpty(bookDetail.getBrief_video_url()))
        {
            videoUrl = bookDetail.getBrief_video_url();
        }
        // Only with a URL is the player set up, the start button enabled and the cover loaded into
        // the thumbnail.
        if (!TextUtils.isEmpty(videoUrl))
        {
            videoPlayer.setUp(videoUrl, 0, "");
            videoPlayer.startButton.setEnabled(true);
            imageOptions.load(bookDetail.getAudio_cover_url(), videoPlayer.thumbImageView);
        }
    }

    /**
     * 音频正在播放时通知播放服务
     */
    private void startPlayService()
    {
        // Nothing is sent when the play service is not in its play state.
        if (YYServiceMain.instance().isPlayState())
        {
            Context context = AppContext.getInstance().getContext();
            Intent intent = new Intent(context, AppContext.getInstance().getConfig().serviceClass);
            intent.putExtra("type", 6);
            context.startService(intent);
        }
    }

    @Subscribe
    public void onEventMainThread(Integer type)
    {
        // Type 4 applies the logged-in layout by level, as onCreateView does. Type 3 shows the
        // login and audition views and hides VIP. Other values are ignored.
        if (type == 4)
        {
            System.out.println("我是video");

            loginView.setVisibility(View.INVISIBLE);
            if (presenter.getUser().isLevel())
            {

                auditionView.setVisibility(View.GONE);
                vipView.setVisibility(View.INVISIBLE);
            }
            else
            {

                auditionView.setVisibility(View.VISIBLE);
                vipView.setVisibility(View.VISIBLE);
            }
        }
        else if (type == 3)
        {
            auditionView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.VISIBLE);
            vipView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected BasePresenter createPresenter()
    {
        // Created only once, so repeated calls return the same presenter.
        if (presenter == null)
        {
            presenter = new AccountPresenter(this);
        }
        if (imageOptions == null)
        {
            imageOptions = new ImageLoader(R.mipmap.icon_avatar_default);
        }
        return presenter;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Checks UserManager rather than the presenter and leaves auditionView untouched, so only
        // login and VIP visibility are refreshed here.
        if (UserManager.getInstance().isLogin())
        {
            if (presenter.getUser().isLevel())
            {
                loginView.setVisibility(View.INVISIBLE);
                vipView.setVisibility(View.INVISIBLE);
            }
            else
            {
                loginView.setVisibility(View.INVISIBLE);
                vipView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            loginView.setVisibility(View.VISIBLE);
            vipView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // From here on, Integer events no longer reach this fragment, whose views are gone.
        EventBus.getDefault().unregister(this);
    }
}
