/*
 * Builds the home screen: a pull-to-refresh article list whose header holds an auto-paging banner
 * carousel, today's date and a small audio player. Articles and banners come from
 * ArticlePresenter, and the fragment implements the ArticleView methods requestDataFinish,
 * showBanners and setEmptyState. Player buttons and the seek bar start the configured service
 * class with an integer "type" extra, while PlayAudioState events update the player UI and the
 * isPlaying, isPaused and isIdle flags that decide what the play button does. A daemon Timer posts
 * to pageHandler to advance the banner while the pager is idle.
 */
package com.bravatro.sweet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ansen.circleimageview.CircleImageView;
import com.app.activity.CoreActivity;
import com.app.fragment.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.image.ImageLoader;
import com.app.model.AppContext;
import com.app.model.dao.PlayListCache;
import com.app.model.protocol.bean.ArticlesB;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.PlayAudioState;
import com.app.model.protocol.bean.PlayListMusic;
import com.app.service.YYServiceMain;
import com.app.util.DensityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xw.repo.BubbleSeekBar;
import com.bravatro.sweet.R;
import com.bravatro.sweet.activity.ArticleDetailsActivity;
import com.bravatro.sweet.activity.NotificationActivity;
import com.bravatro.sweet.activity.PlayListActivity;
import com.bravatro.sweet.adapter.ArticleAdapter;
import com.bravatro.sweet.adapter.BannerPagerAdapter;
import com.bravatro.sweet.presenter.ArticlePresenter;
import com.bravatro.sweet.util.Callback;
import com.bravatro.sweet.util.TimeFormatter;
import com.bravatro.sweet.view.ArticleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页Fragment
 *
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener,ArticleView{

	private ViewPager bannerPager;					//轮播图片ViewPager
	private ImageView[] dotViews;                   //广告轮播点视图
	/**
	 * Raw pager position rather than a banner index; it starts at banner count × 100 and the
	 * selected dot is currentPage modulo the count.
	 */
	private int currentPage;                        //广告的当前项页索引
	private ViewGroup dotContainer;

	private ArticlePresenter presenter;
	private BannerPagerAdapter bannerAdapter;//广告栏适配器
	private Callback callback;
	private List<Banner> banners;	
	
	private ListView articleListView;								//主页文章列表
	private PullToRefreshListView refreshListView;					//上下拉刷新ListView
	private ArticleAdapter listAdapter;								//listview适配器
	private View headerView;								//listview头
	
	private BannerTimerTask bannerTask;
	private Timer timer;
	
	private TextView timeText;								//显示时间的textView
	private LinearLayout mediaListLayout;							//播放列表按钮布局
	
	private CircleImageView recordImage;					//圆形主页图标
	private TextView mediaNameText;							//音频名称
	private TextView startTimeText;							//音频开始时间
	private TextView endTimeText;							//音频结束时间
	private BubbleSeekBar seekBar;							//带气泡的可拖动进度条
	private ImageView playButton;							//音频播放按钮
	private ImageView backButton;							//快退按钮
	private ImageView forwardButton;						//快进按钮
	
	private ImageView leftIcon;								//顶部左侧图标
	private ImageView rightIcon;							//顶部右侧图标
	
	/**
	 * isPlaying, isPaused and isIdle are set only by onClick and PlayAudioState events; onClick
	 * reads them to choose between opening the play list, pausing and resuming.
	 */
	private boolean isPlaying = false;                                  //是否正在播放
	private boolean isPaused = false;									//暂停状态
	private boolean isIdle = true;										//是否未加载音频
	/**
	 * False from the moment the user drags the banner until the pager settles; the auto-page
	 * handler skips its tick while false.
	 */
	private boolean isPagerIdle = true;                                 //是否空闲
	private List<PlayListMusic> playList;
	/**
	 * Kept between calls to getCurrentMusic, so it still holds the last match when a later search
	 * finds none.
	 */
	private PlayListMusic currentMusic;
	private ImageLoader imageLoader;
	private Animation rotateAnimation; //旋转动画

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container,false);
		setRootView(layout);
		EventBus.getDefault().register(this);
		
		refreshListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_home_list);
		articleListView = refreshListView.getRefreshableView();
		imageLoader = new ImageLoader(R.mipmap.home_top_record_img);
		headerView = inflater.inflate(R.layout.layout_home_header, null);
		dotContainer = (ViewGroup) headerView.findViewById(R.id.viewGroup);
		bannerPager = (ViewPager) headerView.findViewById(R.id.vp_banner);
		timeText = (TextView) headerView.findViewById(R.id.tv_top_time);					        //时间
		mediaListLayout = (LinearLayout) headerView.findViewById(R.id.home_top_media_list);					//播放列表
		
		//获取当前时间转化成指定格式
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
		Date currentDate=new Date(System.currentTimeMillis());
		timeText.setText(simpleDateFormat.format(currentDate));
		
		recordImage = (CircleImageView) headerView.findViewById(R.id.img_home_top_record);
		mediaNameText = (TextView) headerView.findViewById(R.id.home_top_media_name);			//音频名称
		startTimeText = (TextView) headerView.findViewById(R.id.tv_start_time);					//开始时间
		endTimeText = (TextView) headerView.findViewById(R.id.tv_end_time);						//结束时间
		seekBar = (BubbleSeekBar) headerView.findViewById(R.id.seek_bar);						//进度条
		// Seek bar and skip buttons start disabled; a PlayAudioState of type 18 enables them and
		// type 16 disables them again.
		seekBar.setEnabled(false);
		playButton = (ImageView) headerView.findViewById(R.id.iv_audio_play);					//播放按钮
		backButton = (ImageView) headerView.findViewById(R.id.iv_back);							//快退按钮
		backButton.setEnabled(false);
		forwardButton = (ImageView) headerView.findViewById(R.id.iv_forward);					//快进按钮
		forwardButton.setEnabled(false);
		
		// bannerAdapter and listAdapter are handed the presenter, so createPresenter must have run
		// before this view is built.
		bannerAdapter=new BannerPagerAdapter((CoreActivity)getActivity(),presenter);
		bannerPager.setOffscreenPageLimit(2);
		bannerPager.setCurrentItem(0);
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.addOnPageChangeListener(this);

		DensityUtil.init(getActivity());
		android.widget.RelativeLayout.LayoutParams bannerParam = (android.widget.RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
    	// Width and height are the 690 and 350 design sizes passed through DensityUtil.scaleSize,
    	// after DensityUtil.init on this activity.
    	bannerParam.width = DensityUtil.scaleSize(getContext(), 690f);
		bannerParam.height = DensityUtil.scaleSize(getContext(), 350f);
		bannerPager.setLayoutParams(bannerParam);

		leftIcon = (ImageView) findView(R.id.iv_top_left);
		rightIcon = (ImageView) findView(R.id.iv_top_right);
		
		//设置Listview头，适配器
		articleListView.addHeaderView(headerView);
		listAdapter = new ArticleAdapter(getContext(), presenter);
		articleListView.setAdapter(listAdapter);
		// Loaded once per fragment instance and reused by later views, since the field outlives
		// onDestroyView.
		if(rotateAnimation == null) {
			rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.play_music_rotate);
			//设置旋转动画的插值器
			rotateAnimation.setInterpolator(new LinearInterpolator());
		}
		presenter.refreshArticles();
		return layout;
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		mediaListLayout.setOnClickListener(this);
		refreshListView.setOnRefreshListener(refreshListener);
		articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts two rows ahead of the articles, one of them headerView, so row 2
				// opens article 0 and row 5 opens article 3.
				ArticlesB article = presenter.getArticle(position - 2);
				goToWithParam(ArticleDetailsActivity.class, article);
			}
		});
		playButton.setOnClickListener(this);
		seekBar.setOnProgressChangedListener(seekBarListener);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
	}
	
	private BubbleSeekBar.OnProgressChangedListener seekBarListener = new BubbleSeekBar.OnProgressChangedListener() {

		@Override
		public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
		}

		@Override
		public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
			if(progress == 0) {
				Context context= AppContext.getInstance().getContext();
				Intent service = new Intent(context, AppContext.getInstance().getConfig().serviceClass);
				service.putExtra("type", 99);
				service.putExtra("progress", 0);
				context.startService(service);
			}else {
				Context context=AppContext.getInstance().getContext();
				Intent service = new Intent(context, AppContext.getInstance().getConfig().serviceClass);
				service.putExtra("type", 7);
				service.putExtra("progress", progress);
				context.startService(service);
				
				String currentTime = TimeFormatter.formatMinutesSeconds(progress);
				startTimeText.setText(currentTime);
			}
		}

		@Override
		public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
		}
		
	};
	
	/**
	 * 上下拉刷新接口回调。用于下拉刷新，上拉加载
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

   		@Override
   		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull down reloads articles from the start, pull up asks for the next page.
			presenter.refreshArticles();
   		}

   		@Override
   		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
   			presenter.loadNextArticles();
   		}
   		
   	};	
   	
   	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		// Ends the refresh spinner once a request finishes, whichever pull started it.
		refreshListView.onRefreshComplete();
	}
   	
	@Override
	public void showBanners(){
		updateBanners();
	}
	
	@Override
	public void showArticleError() {
		
	}
	
	@Override
	public void setEmptyState(boolean show) {
		presenter.loadBanners();
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Callback, or this cast throws ClassCastException on
		// attach.
		callback=(Callback)activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent service;
		switch (v.getId()) {
		case R.id.iv_top_left:
			callback=(Callback)getActivity();
			callback.execute();
			break;
		case R.id.iv_back:
			sendServiceCommand(8);
			break;
		case R.id.iv_audio_play:
			// With nothing loaded, the button opens the play list if PlayListCache holds tracks,
			// else shows a toast. Once audio is loaded it toggles: playing sends type 6 and
			// becomes paused, paused sends type 10 and becomes playing; with neither flag set a
			// tap does nothing.
			if(isIdle) {
				if(PlayListCache.getInstance().getAll().size() > 0) {
					goTo(PlayListActivity.class);
				}else {
					showToast(getString(R.string.string_no_audio_play));
				}
			}else {
				service = new Intent(getContext(), AppContext.getInstance().getConfig().serviceClass);
				if(isPlaying) {
					isPlaying = false;
					service.putExtra("type", 6);
					playButton.setImageResource(R.mipmap.home_media_go_play);
					getActivity().startService(service);
					isPaused = true;
				}else {
					if(isPaused) {
						isPaused = false;
						service.putExtra("type", 10);
						playButton.setImageResource(R.mipmap.home_media_go_stop);
						getActivity().startService(service);
						isPlaying = true;
					}
				}
			}
			break;
		case R.id.iv_forward:
			sendServiceCommand(9);
			break;
		case R.id.home_top_media_list:
			goTo(PlayListActivity.class);
			break;
		case R.id.iv_top_right:
			// Posts Integer 501 before opening notifications; the Integer subscribers in
			// BookDetailFragment and DownloadingFragment act only on 3, 4 or 25, so they ignore
			// it.
			EventBus.getDefault().post(501);
			goTo(NotificationActivity.class);
			break;
		}
	}
	
	public PlayListMusic getCurrentMusic() {
		// Book ids become strings to compare with the service's play product id, so book id 42
		// matches "42". The loop runs on after a hit, so the last matching entry wins, and an
		// empty cache leaves currentMusic unchanged.
		playList = new ArrayList<>();
		if(PlayListCache.getInstance().getAll().size() > 0) {
			playList = PlayListCache.getInstance().getAll();
			for(int i = 0; i < playList.size(); i++) 
				if ((playList.get(i).getBook_id()+ "").equals(YYServiceMain.instance().getPlayProductId())) {
					currentMusic = playList.get(i);
				}
		}
		return currentMusic;
	}
	
	/**
	 * 给播放服务发送命令
	 * @param type 播放的命令
	 */
	private void sendServiceCommand(int type) {
		// Starts the configured service with only a type extra; iv_back sends 8 and iv_forward 9.
		Context context = AppContext.getInstance().getContext();
		Intent service = new Intent(context, AppContext.getInstance().getConfig().serviceClass);
		service.putExtra("type", type);
		context.startService(service);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
        // Maps the raw position to a dot, e.g. position 301 with 3 banners selects dot 1; the
        // division needs banners set before the pager reports a page.
        updateDots(position % bannerAdapter.getBanners().size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Any other state leaves isPagerIdle unchanged, so auto-paging stays blocked until the
		// pager settles back to idle.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			isPagerIdle=true;
		} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			isPagerIdle=false;
		}
	}

	/**
	 * Runs on the Timer's background thread, so it only posts message 4444 and leaves view work to
	 * pageHandler.
	 */
	class BannerTimerTask extends TimerTask {
		@Override
		public void run() {
			pageHandler.sendEmptyMessage(4444);
		}
	}

	//轮播图自动翻页
	private Handler pageHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4444:
				if (null == dotViews || dotViews.length <= 0) return;
				if (isPagerIdle) {
					currentPage++;
					bannerPager.setCurrentItem(currentPage);
				}
				break;
			default:
				break;
			}
		};
	};


	/**
	 * Exactly one dot gets the selected image; an index outside the array leaves every dot normal.
	 */
	private void updateDots(int selectDotIndex) {
        for (int i = 0; i < dotViews.length; i++) {
            if (i == selectDotIndex) {
                dotViews[i].setImageResource(R.mipmap.icon_first_launcher_page_select_one);
            } else {
                dotViews[i].setImageResource(R.mipmap.icon_first_launcher_page_normal);
            }
        }
    }
		
	//轮播图片的操作
	private void updateBanners() {
		// Compares list identity, not contents, so the same list object returned again causes no
		// rebuild; a null or empty list is stored but changes nothing on screen.
		List<Banner> banners = presenter.getBanners();
		if(this.banners != banners) {
			this.banners = banners;
			if(banners != null && banners.size() > 0) {
                // Cancels the old task and its Timer before creating new ones, so a banner refresh
                // does not leave two timers paging at once.
                if (null != bannerTask) {
                    bannerTask.cancel();
                    timer.cancel();
                }
				//清空轮播栏下面的小圆点
				dotContainer.removeAllViews();
				bannerTask=new BannerTimerTask();
				timer = new Timer(true);
                // First tick after 4444 ms, then one every 4444 ms, on a daemon thread that does
                // not keep the process alive.
                timer.schedule(bannerTask, 4444, 4444);
                dotViews = new ImageView[banners.size()];
                for (int i = 0; i < dotViews.length; i++) {
                    ImageView dotView = new ImageView(getActivity());
                    if(i == 0) {
                        dotView.setImageResource(R.mipmap.icon_first_launcher_page_select_one);
                    } else {
                        dotView.setImageResource(R.mipmap.icon_first_launcher_page_normal);
                    }
                    dotViews[i] = dotView;
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					lp.leftMargin = 4;
					lp.rightMargin = 4;
					dotContainer.addView(dotView, lp);
                }
				bannerAdapter.setBanners(banners);
                // With 3 banners the pager starts at 300, leaving 300 positions to page back
                // through, and 300 % 3 = 0 matches the first dot marked selected above.
                currentPage = bannerAdapter.getBanners().size()*100;
                bannerPager.setCurrentItem(currentPage);
			}
		}
	}

	@Override
	protected BasePresenter createPresenter() {
		if(presenter == null)
			presenter = new ArticlePresenter(this);
		return presenter;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rechecked on every resume, so the notification icon appears only while logged in.
		if(AppContext.getInstance().isLogin()) {
			rightIcon.setVisibility(View.VISIBLE);
		}else {
			rightIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The banner timer outlives a view of this fragment, not the fragment.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * 接收播放状态事件，更新首页播放控件
	 */
	@Subscribe
	public void onEventMainThread(PlayAudioState state) {
		// Type 17 refreshes position, seek bar, rotation and track name; rotation starts only if
		// not already started and stops when the service is not playing.
		if (state.getType() == 17) {
			String currentTime = TimeFormatter.formatMinutesSeconds(state
					.getCurrentPosition());
			startTimeText.setText(currentTime);
			seekBar.setProgress(state.getCurrentPosition());

			if (YYServiceMain.instance().isPlayState()) {
				if (!rotateAnimation.hasStarted()) {
					recordImage.startAnimation(rotateAnimation);
				}
			} else {
				recordImage.clearAnimation();
			}
			// getCurrentMusic is null until a played book has been found in the play list.
			PlayListMusic music = getCurrentMusic();
			if (music != null) {
				mediaNameText.setText(music.getBook_name());
				imageLoader.load(music.getImg_url(), recordImage);
			}
		} else if (state.getType() == 16) {
			startTimeText.setText(TimeFormatter.formatMinutesSeconds(0));
			endTimeText.setText(TimeFormatter.formatMinutesSeconds(0));
			seekBar.setProgress(0);
			seekBar.setEnabled(false);
			isPlaying = false;
			isIdle = true;
			backButton.setEnabled(false);
			forwardButton.setEnabled(false);
			recordImage.clearAnimation();
			mediaNameText.setText("暂无音频");
			playButton.setImageResource(R.mipmap.home_media_go_play);
			recordImage.setImageResource(R.mipmap.home_top_record_img);
		} else if (state.getType() == 18) {
			String currentTime = TimeFormatter.formatMinutesSeconds(0);
			startTimeText.setText(currentTime);
			String duration = TimeFormatter.formatMinutesSeconds(state.getDuration());
			endTimeText.setText(duration);
			seekBar.getConfigBuilder().min(0).max(state.getDuration()).build();
			seekBar.setEnabled(true);
			isPlaying = true;
			isIdle = false;
			backButton.setEnabled(true);
			forwardButton.setEnabled(true);
			recordImage.startAnimation(rotateAnimation);
			playButton.setImageResource(R.mipmap.home_media_go_stop);
		} else if (state.getType() == 19) {
			isPlaying = false;
			isPaused=true;
			isIdle = false;
			recordImage.clearAnimation();
			playButton.setImageResource(R.mipmap.home_media_go_play);
		} else if(state.getType() == 20){
			playButton.setImageResource(R.mipmap.home_media_go_stop);
			recordImage.startAnimation(rotateAnimation);
			isIdle = false;
			isPlaying = true;
			isPaused = false;
		}

	}


}
