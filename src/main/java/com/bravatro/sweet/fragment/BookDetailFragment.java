/*
 * Shows one book's detail page: a WebView loads the server page for the book's id, while native
 * buttons offer login, VIP purchase and sharing. Button visibility comes from login state and the
 * user's isLevel flag, set in onCreateView, again on each onResume, and when an Integer event of 4
 * or 3 arrives over EventBus. The fragment registers with EventBus when its view is built and
 * unregisters when that view is destroyed, so events reach it only while a view exists.
 */
package com.bravatro.sweet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.fragment.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.image.ImageLoader;
import com.app.model.AppContext;
import com.app.model.UserManager;
import com.app.model.protocol.bean.BookDetail;
import com.app.util.LogTags;
import com.app.util.Logger;
import com.bravatro.sweet.R;
import com.bravatro.sweet.activity.BindPhoneNumberActivity;
import com.bravatro.sweet.activity.LoginActivity;
import com.bravatro.sweet.presenter.UserCenterPresenter;
import com.bravatro.sweet.share.ShareDialog;
import com.bravatro.sweet.view.UserCenterView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("ValidFragment")
public class BookDetailFragment extends BaseFragment implements UserCenterView{
	private WebView webView;
	private ImageLoader imageLoader;
	private BookDetail bookDetail;

	private UserCenterPresenter presenter;
	private TextView nameText;
	private TextView loginButton;
	private ImageView shareButton;
	private TextView vipButton;
	private TextView auditionText;
	
	/**
	 * onCreateView reads bookDetail's name and id, so this is the constructor that gives the
	 * fragment a book to show.
	 */
	public BookDetailFragment(BookDetail bookDetail) {
		this.bookDetail = bookDetail;
	}

	/** For the system, which recreates a screen's fragments; BookDetailActivity drops those. */
	public BookDetailFragment() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_image, null);
		setRootView(layout);
		// Paired with the unregister in onDestroyView; EventBus refuses to register the same
		// subscriber twice, so each view creation must be matched by a destroy.
		EventBus.getDefault().register(this);
		
		nameText = (TextView) findView(R.id.tv_name);
		webView = (WebView) findView(R.id.webView);
		loginButton = (TextView) findView(R.id.tv_login);
		shareButton = (ImageView) findView(R.id.img_share);
		vipButton = (TextView) findView(R.id.tv_open_vip);
		auditionText = (TextView) findView(R.id.tv_audition_version);
		
		nameText.setText(bookDetail.getName());
		
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setSoundEffectsEnabled(true);
		webView.setNetworkAvailable(true);

		WebSettings settings = webView.getSettings();
		// JavaScript and DOM storage are on for the server page, and the app cache is capped at 8
		// × 1024 × 1024 = 8,388,608 bytes in the app's cache directory.
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheMaxSize(8 * 1024 * 1024);   
		settings.setAppCachePath(AppContext.getInstance().getContext().getCacheDir().getAbsolutePath());
		settings.setAppCacheEnabled(true);   
		settings.setUseWideViewPort(true);
		settings.setDisplayZoomControls(false);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(false);
		settings.setGeolocationEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		// presenter is only assigned in createPresenter, which must therefore run before this view
		// is built; for a book with id 12 the path given to getApiUrl is /m/books/detail?id=12.
		String weburl = presenter.getAppController().getApiUrl("/m/books/detail?id=" +bookDetail.getId());
		Logger.log(LogTags.TAG, "url:"+weburl);
		webView.loadUrl(weburl);
		
		// When logged out nothing changes here and the layout's own visibility holds until
		// onResume; a logged-in user whose isLevel is true sees neither the VIP button nor the
		// audition text.
		if(presenter.isLoggedIn()) {
			loginButton.setVisibility(View.INVISIBLE);
			if(presenter.getUser().isLevel()) {
				auditionText.setVisibility(View.INVISIBLE);
				vipButton.setVisibility(View.INVISIBLE);
			}else {
				auditionText.setVisibility(View.VISIBLE);
				vipButton.setVisibility(View.VISIBLE);
			}
		}

		return layout;
	}
	
	
	@Override
	protected void initListeners() {
		loginButton.setOnClickListener(clickListener);
		vipButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_login:
				goTo(LoginActivity.class);
				break;
			case R.id.tv_open_vip:
				// Opening VIP requires a bound phone: with a non-empty mobile the payment channels
				// page opens in a web view, otherwise the user is sent to phone binding first.
				if(!TextUtils.isEmpty(presenter.getUser().getMobile())) {
					String url = presenter.getAppController().getApiUrl("/m/payment_channels");
					presenter.getAppController().getRequestHelper().openWebView(url, true);
				}else {
					goTo(BindPhoneNumberActivity.class);
				}
				break;
				
			case R.id.img_share:
				// The dialog is built on the activity AppContext reports as current and is given
				// the book with the type string "image".
				Activity activity=AppContext.getInstance().getCurrentActivity();
				ShareDialog dialog = new ShareDialog(activity, bookDetail, "image");
				dialog.show();
				break;
				
			}
			
		}
	};
	
	/**
	 * Only 4 and 3 act: 4 hides login and shows or hides the VIP controls by isLevel, while 3
	 * shows login and audition text and hides VIP. Other integers on the bus, such as the 501
	 * HomeFragment posts or the 25 DownloadingFragment handles, change nothing here.
	 */
	@Subscribe
	public void onEventMainThread(Integer position) {
		if(position == 4) {
			System.out.println("我是image");
			loginButton.setVisibility(View.INVISIBLE);
			if(presenter.getUser().isLevel()) {
				auditionText.setVisibility(View.GONE);
				vipButton.setVisibility(View.INVISIBLE);
			}else {
				auditionText.setVisibility(View.VISIBLE);
				vipButton.setVisibility(View.VISIBLE);
			}
		}else if(position == 3) {
			loginButton.setVisibility(View.VISIBLE);
			auditionText.setVisibility(View.VISIBLE);
			vipButton.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected BasePresenter createPresenter() {
		if(presenter == null)
			presenter = new UserCenterPresenter(this);
		if(imageLoader==null) {
			imageLoader=new ImageLoader(-1);
		}
		return presenter;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the buttons follow login state after the user returns from
		// another screen; auditionText is not touched here.
		if(UserManager.getInstance().isLogin()) {
			if(presenter.getUser().isLevel()) {
				loginButton.setVisibility(View.INVISIBLE);
				vipButton.setVisibility(View.INVISIBLE);
			}else {
				loginButton.setVisibility(View.INVISIBLE);
				vipButton.setVisibility(View.VISIBLE);
			}
			
		} else {
			loginButton.setVisibility(View.VISIBLE);
			vipButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
