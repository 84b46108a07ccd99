/*
 * Shows one book's audio player: the cover, name, recommendation and introduction from a
 * BookDetail, plus play/pause, seek, back and forward controls. Each control sends an intent with
 * an integer "type" extra to the service class named in the app config. The service reports back
 * through EventBus PlayAudioState events. This fragment keeps only the events for its own book id
 * and uses them to set the time labels, the seek bar range and the flags isPlaying and isPaused.
 * Those flags decide what the next play tap sends: 6 while playing, 10 while paused, otherwise 5
 * with a URL. On creation it copies the YYServiceMain singleton's state if the service already
 * holds this book, and Integer events 3 and 4 plus onResume set the login and VIP prompts.
 */
package com.bravatro.sweet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.fragment.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.image.ImageLoader;
import com.app.model.AppContext;
import com.app.model.UserManager;
import com.app.model.protocol.bean.Book;
import com.app.model.protocol.bean.BookDetail;
import com.app.model.protocol.bean.PlayAudioState;
import com.app.service.YYServiceMain;
import com.app.util.LogTags;
import com.app.util.Logger;
import com.xw.repo.BubbleSeekBar;
import com.bravatro.sweet.R;
import com.bravatro.sweet.activity.BindPhoneNumberActivity;
import com.bravatro.sweet.activity.LoginActivity;
import com.bravatro.sweet.presenter.UserStatusPresenter;
import com.bravatro.sweet.share.ShareDialog;
import com.bravatro.sweet.util.TimeFormatter;
import com.bravatro.sweet.view.UserStatusView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 音频播放详情
 */
@SuppressLint("ValidFragment")
public class AudioFragment extends BaseFragment implements UserStatusView{
    private UserStatusPresenter presenter;
    private BubbleSeekBar seekBar;
    private ImageView coverImage;
    private ImageLoader imageLoader;
    private ImageView playButton;
    private ImageView backButton;
    private ImageView forwardButton;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView recommendText;
    private TextView nameText;
    private TextView loginText;
    private TextView auditionText;
    private TextView openVipText;
    private ImageView shareButton;
    private ScrollView contentScroll;
    private TextView introduceText;
    private Book book;
    private BookDetail bookDetail;
    /**
     * Both flags are false while nothing is loaded for this book. Types 18 and 20 set isPlaying,
     * 19 sets isPaused, and 16 clears both.
     */
    private boolean isPlaying = false;
    private boolean isPaused = false;

    /**
     * Supplies the book whose id filters PlayAudioState events and the detail whose fields fill
     * the text views, the service metadata and the share dialog.
     */
    public AudioFragment(Book book,BookDetail bookDetail){
        this.book = book;
        this.bookDetail = bookDetail;
    }

    /** For the system, which recreates a screen's fragments; BookDetailActivity drops those. */
    public AudioFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_audio,null);
        setRootView(view);
        EventBus.getDefault().register(this);
        nameText = (TextView) findView(R.id.tv_name);
        loginText = (TextView) findView(R.id.tv_login);
        openVipText = (TextView) findView(R.id.tv_open_vip);
        coverImage = (ImageView) findView(R.id.iv_audio_cover);
        contentScroll = (ScrollView) findView(R.id.layout_content);
        auditionText = (TextView) findView(R.id.tv_audition_version);
        shareButton = (ImageView) findView(R.id.img_share);
        startTimeText = (TextView) findView(R.id.tv_start_time);
        endTimeText = (TextView) findView(R.id.tv_end_time);
        seekBar = (BubbleSeekBar) findView(R.id.seekbar);
        // Seek, back and forward start disabled. They are enabled only once the service is known
        // to hold this book: below, when its id matches, or later by a type 18 event.
        seekBar.setEnabled(false);
        playButton = (ImageView) findView(R.id.iv_audio_play);
        backButton = (ImageView) findView(R.id.iv_back);
        backButton.setEnabled(false);
        forwardButton = (ImageView) findView(R.id.iv_forward);
        forwardButton.setEnabled(false);
        recommendText = (TextView) findView(R.id.tv_recommend);
        introduceText = (TextView) findView(R.id.tv_introduce);

        //初始化用户数据
        if (presenter.isLoggedIn()){
            loginText.setVisibility(View.INVISIBLE);
            // When isLevel is true, the audition label is removed and the VIP prompt hidden;
            // otherwise both are shown.
            if (presenter.getUser().isLevel()){
                auditionText.setVisibility(View.GONE);
                openVipText.setVisibility(View.INVISIBLE);
            }else {
                auditionText.setVisibility(View.VISIBLE);
                openVipText.setVisibility(View.VISIBLE);
            }
        }
        //这里是当Fragmengt创建的时候，如果与服务类的对象状态一致，更改UI
        if (YYServiceMain.instance().getPlayProductId().equals(book.getId())){
            isPlaying = YYServiceMain.instance().isPlayState();
            String startTime = TimeFormatter.formatMinutesSeconds(YYServiceMain.instance().getCurrentPosition());
            startTimeText.setText(startTime);
            seekBar.getConfigBuilder().min(0).max(YYServiceMain.instance().getDuration()).build();
            seekBar.setProgress(YYServiceMain.instance().getCurrentPosition());
            seekBar.setEnabled(true);
            String endTime = TimeFormatter.formatMinutesSeconds(YYServiceMain.instance().getDuration());
            endTimeText.setText(endTime);
            backButton.setEnabled(true);
            forwardButton.setEnabled(true);
            // When the service has the audio but is not playing, isPaused is set so the next play
            // tap resumes with type 10 instead of reloading with type 5.
            if (isPlaying) {
                playButton.setImageResource(R.mipmap.icon_audio_stop);
                isPaused = false;
            } else {
                isPaused = true;
                playButton.setImageResource(R.mipmap.icon_audio_play);
            }
        }
        refreshBookInfo();
        return view;
    }

    @Override
    protected void initListeners() {
        loginText.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        seekBar.setOnProgressChangedListener(seekBarListener);
        backButton.setOnClickListener(clickListener);
        forwardButton.setOnClickListener(clickListener);
        openVipText.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
    }

    /**
     * Attached in initListeners. The bar stays disabled until this book is loaded, so a seek is
     * only sent for audio the service already holds.
     */
    private BubbleSeekBar.OnProgressChangedListener seekBarListener = new BubbleSeekBar.OnProgressChangedListener() {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

        }

        @Override
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            // Only this callback acts; the other two do nothing. Progress 0 is sent as type 99 without
            // touching the start label. Any other value is sent as type 7, and the label updates
            // at once instead of waiting for the next type 17 event.
            if (progress == 0){
                Context context = AppContext.getInstance().getContext();
                //跳转到相应Service
                Intent intent = new Intent(context, AppContext.getInstance().getConfig().serviceClass);
                intent.putExtra("type",99);
                intent.putExtra("progress", 0);
                context.startService(intent);
            }else {
                Context context = AppContext.getInstance().getContext();
                //跳转到相应Service
                Intent intent = new Intent(context, AppContext.getInstance().getConfig().serviceClass);
                intent.putExtra("type",7);
                intent.putExtra("progress", progress);
                context.startService(intent);
                String time = TimeFormatter.formatMinutesSeconds(progress);
                startTimeText.setText(time);
            }
        }

        @Override
        public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_login:
                    goTo(LoginActivity.class);
                    break;
                case R.id.tv_open_vip:
                    // The VIP page needs a mobile number on the user. If it is empty, the user is
                    // sent to bind one instead. The page URL is built from the API path by the app
                    // controller.
                    if (!TextUtils.isEmpty(presenter.getUser().getMobile())){
                        presenter.getAppController().getRequestHelper().openWebView(presenter.getAppController().getApiUrl("/m/payment_channels"),true);
                    }else {
                        goTo(BindPhoneNumberActivity.class);
                    }
                    break;
                case R.id.img_share:
                    // The dialog uses the current activity as its context. Type "audio" makes
                    // ShareDialog pick the book's audio share URL.
                    Activity activity = AppContext.getInstance().getCurrentActivity();
                    ShareDialog dialog = new ShareDialog(activity,bookDetail,"audio");
                    dialog.show();
                    break;

                case R.id.iv_audio_play:
                    Context context = AppContext.getInstance().getContext();
                    //跳转到相应Service
                    Intent intent = new Intent(context, AppContext.getInstance().getConfig().serviceClass);
                    Logger.log(LogTags.TAG,"service:"+AppContext.getInstance().getConfig().serviceClass);
                    // While playing, type 6 is sent alone with no URL or id.
                    if (isPlaying) {
                        intent.putExtra("type",6);
                    } else {
                        // prepareService sends its own type 12 intent with metadata before the
                        // play intent goes out. Without bookDetail, the play intent is still sent,
                        // just without that metadata.
                        if (bookDetail != null) {
                            //在播放之前先通知服务类一些播放信息
                            prepareService();
                        }
                        if (isPaused) {
                            //如果已经加载但是是暂停状态，则继续播放
                            intent.putExtra("type",10);
                        } else {
                            // The URL is chosen in this order: the book's file path, then
                            // bookDetail's audio_url, then brief_audio_url. For example, an empty
                            // file path and an empty audio_url with a brief_audio_url present
                            // picks the brief URL. If none is found, a toast shows and break
                            // leaves the switch before startService, so no intent is sent.
                            intent.putExtra("type",5);
                            String file_path;
                            if (TextUtils.isEmpty(book.getFile_path())){
                                if (bookDetail == null) {
                                    showToast("音频不存在");
                                    break;
                                }else {
                                    if (!TextUtils.isEmpty(bookDetail.getAudio_url())){
                                        file_path = bookDetail.getAudio_url();
                                    }else {
                                        if (!TextUtils.isEmpty(bookDetail.getBrief_audio_url()) ){
                                            file_path = bookDetail.getBrief_audio_url();
                                        }else {
                                            showToast("音频不存在");
                                            break;
                                        }
                                    }

                                }
                            } else {
                                file_path = book.getFile_path();
                            }
                            intent.putExtra("url", file_path);
                            intent.putExtra("id",book.getId());
                            // The icon switches to stop now, while isPlaying stays false until the
                            // service sends type 18.
                            playButton.setImageResource(R.mipmap.icon_audio_stop);
                        }
                    }
                    // Every path that did not break out reaches this line, carrying type 6, 10 or
                    // 5.
                    context.startService(intent);
                    break;
                case R.id.iv_back:
                    // Back and forward send bare commands 8 and 9 with no extras.
                    sendCommand(8);
                    break;
                case R.id.iv_forward:
                    sendCommand(9);
                    break;

            }
        }
    };

    /**
     * 刷新歌曲信息
     */
    public void refreshBookInfo(){
        // Called at the end of onCreateView. It reads every field from bookDetail, which must
        // therefore be set, and loads the cover with the loader created in createPresenter.
        nameText.setText(bookDetail.getName());
        recommendText.setText(bookDetail.getRecommend());
        introduceText.setText(bookDetail.getIntroduce());
        imageLoader.load(bookDetail.getAudio_cover_url(),coverImage);
    }

    /**
     * 播放前，向服务发送播放信息
     */
    private void prepareService(){
        // Uses the same fallback as the play button, except that book's file path is skipped, so
        // the metadata always names a URL from bookDetail. If neither URL is present, a toast
        // shows and no type 12 intent is sent.
        Context context = AppContext.getInstance().getContext();
        //跳转到相应Service
        Intent intent = new Intent(context, AppContext.getInstance().getConfig().serviceClass);
        intent.putExtra("type",12);
        String file_path;
        if (!TextUtils.isEmpty(bookDetail.getAudio_url())){
            file_path = bookDetail.getAudio_url();
        }else {
            if (!TextUtils.isEmpty(bookDetail.getBrief_audio_url()) ){
                file_path = bookDetail.getBrief_audio_url();
            }else {
                showToast("音频不存在");
                return;
            }
        }
        intent.putExtra("audio_url",file_path);
        intent.putExtra("book_id",bookDetail.getId());
        intent.putExtra("book_name",bookDetail.getName());
        intent.putExtra("introduce",bookDetail.getIntroduce());
        intent.putExtra("imageUrl",bookDetail.getAudio_cover_url());
        context.startService(intent);
    }

    /**
     * 接收音频播放状态
     */
    @Subscribe
    public void onEventMainThread(PlayAudioState state){
        // Handles five types for this book. 17 moves the label and the bar to the current
        // position. 16 resets everything to the unloaded state. 18 sets the range and enables the
        // controls. 19 marks paused and 20 marks playing. Any other type changes nothing.
        if (state.getId().equals(book.getId())) {
            if (state.getType() == 17) {
                String startTime = TimeFormatter.formatMinutesSeconds(state.getCurrentPosition());
                Logger.log(LogTags.TAG, "startTime:" + startTime);
                startTimeText.setText(startTime);
                seekBar.setProgress(state.getCurrentPosition());
            } else if (state.getType() == 16) {
                startTimeText.setText(TimeFormatter.formatMinutesSeconds(0));
                endTimeText.setText(TimeFormatter.formatMinutesSeconds(0));
                seekBar.setProgress(0);
                seekBar.setEnabled(false);
                isPlaying = false;
                isPaused = false;
                backButton.setEnabled(false);
                forwardButton.setEnabled(false);
                playButton.setImageResource(R.mipmap.icon_audio_play);
            } else if (state.getType() == 18) {
                String startTime = TimeFormatter.formatMinutesSeconds(0);
                startTimeText.setText(startTime);
                String endTime = TimeFormatter.formatMinutesSeconds(state.getDuration());
                endTimeText.setText(endTime);
                // The bar's max becomes the duration, so the positions from type 17 events and
                // from seeks are measured against that range.
                seekBar.getConfigBuilder().min(0).max(state.getDuration()).build();
                seekBar.setEnabled(true);
                isPlaying = true;
                backButton.setEnabled(true);
                forwardButton.setEnabled(true);
                playButton.setImageResource(R.mipmap.icon_audio_stop);
            } else if (state.getType() == 19) {
                isPaused = true;
                isPlaying = false;
                playButton.setImageResource(R.mipmap.icon_audio_play);
            } else if (state.getType() == 20) {
                playButton.setImageResource(R.mipmap.icon_audio_stop);
                isPlaying = true;
                isPaused = false;
            }
        }
    }

    /**
     * 接收登录信息
     */
    @Subscribe
    public void onEventMainThread(Integer type){
        // 4 sets the prompts for a logged-in user from isLevel. 3 shows the login prompt and the
        // audition label and hides the VIP prompt.
        if (type == 4){
            System.out.println("我是audio");
            loginText.setVisibility(View.INVISIBLE);
            if (presenter.getUser().isLevel()){
                auditionText.setVisibility(View.GONE);
                openVipText.setVisibility(View.INVISIBLE);
            }else {
                auditionText.setVisibility(View.VISIBLE);
                openVipText.setVisibility(View.VISIBLE);
            }
        }else if (type == 3){
            auditionText.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.VISIBLE);
            openVipText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends a command whose only extra is its type.
     */
    private void sendCommand(int type){
        Context context = AppContext.getInstance().getContext();
        //跳转到相应Service
        Intent intent = new Intent(context, AppContext.getInstance().getConfig().serviceClass);
        intent.putExtra("type",type);
        context.startService(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // This is also the only place the image loader is created, so refreshBookInfo relies on
        // this method having run before it.
        if (presenter == null){
            presenter = new UserStatusPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks login through UserManager instead of the presenter, and leaves the audition label
        // as it was set at creation or by events.
        if (UserManager.getInstance().isLogin()){
            if (presenter.getUser().isLevel()){
                loginText.setVisibility(View.INVISIBLE);
                openVipText.setVisibility(View.INVISIBLE);
            }else {
                loginText.setVisibility(View.INVISIBLE);
                openVipText.setVisibility(View.VISIBLE);
            }
        }else {
            loginText.setVisibility(View.VISIBLE);
            openVipText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
