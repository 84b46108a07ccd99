/*
 * Hosts the two main tabs, a side menu and the press-back-twice exit. A tab click updates the tab
 * styles and swaps fragments in one transaction: tv_read shows HomeFragment and tv_person shows
 * ReadFragment. Each fragment is created on first use, then hidden rather than removed. Integer
 * events from the EventBus switch tabs, hide the unread badge or signal the music service.
 * showUser fills the side menu from a User, and the menu listener keeps menuOpened current so the
 * back key closes the menu before it counts toward exit.
 */
package com.bravatro.sweet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.ManagerLocator;
import com.app.model.AppContext;
import com.app.model.UserManager;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.LogTags;
import com.app.util.Logger;
import com.special.ResideMenu.ResideMenu;
import com.bravatro.sweet.R;
import com.bravatro.sweet.fragment.HomeFragment;
import com.bravatro.sweet.fragment.ReadFragment;
import com.bravatro.sweet.presenter.UserPresenter;
import com.bravatro.sweet.util.Callback;
import com.bravatro.sweet.view.UserInfoView;
import com.bravatro.sweet.views.SliderMenuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能描述 :app main activity
 */

public class MainActivity extends SimpleCoreActivity implements View.OnClickListener, UserInfoView, Callback {

	/**
	 * Unread badge: onNewMessage shows it, and events 3 and 501 hide it.
	 */
	private TextView tvUnreadCount;
	private TextView tabPerson;
	private TextView tabRead;
	private UserPresenter presenter;

	private HomeFragment homeFragment;
	private ReadFragment readFragment;
	/**
	 * Starts on the home tab, matching tabRead being selected and homeFragment being added in
	 * onCreateContent.
	 */
	private int selectedTabId = R.id.tv_read;
	private SliderMenuView sideMenu;
	private LinearLayout ignoredLayout;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		super.onCreateContent(savedInstanceState);
		// 注册消息接受者
		EventBus.getDefault().register(this);
		tabRead = (TextView) findViewById(R.id.tv_read);
		tabRead.setSelected(true);
		tvUnreadCount = (TextView) findViewById(R.id.tv_unread_count);
		ignoredLayout = (LinearLayout) findViewById(R.id.layout_ignored_view);
		sideMenu = new SliderMenuView(this, presenter);
		sideMenu.setScaleValue(0.56f);
		sideMenu.setStateListener(this);
		sideMenu.setShadowVisible(false);
		sideMenu.setIgnoredView(ignoredLayout);
		sideMenu.setBackground(R.mipmap.slider_menu_background);
		sideMenu.setSwipeDirectionDisable(1);
		homeFragment = new HomeFragment();
		// Only the home fragment is added at start. The read fragment is created on the first
		// switch to it.
		getSupportFragmentManager().beginTransaction().add(R.id.main_container, homeFragment).commit();
		tabPerson = (TextView) findViewById(R.id.tv_person);
	}

	@Override
	protected void addViewAction() {
		tabRead.setOnClickListener(tabClickListener);
		tabPerson.setOnClickListener(tabClickListener);
		sideMenu.setMenuListener(menuListener);
	}

	private void switchFragment(int viewId) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Both fragments are hidden first, so only the one for viewId is visible after the commit.
		hideFragments(transaction);
		if (viewId == R.id.tv_read) {
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				transaction.add(R.id.main_container, homeFragment);
			} else {
				transaction.show(homeFragment);
			}
		} else if (viewId == R.id.tv_person) {
			if (readFragment == null) {
				readFragment = new ReadFragment();
				transaction.add(R.id.main_container, readFragment);
			} else {
				transaction.show(readFragment);
			}
		}
		// commitAllowingStateLoss does not throw if the activity state was already saved; the
		// change may then be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (readFragment != null) {
			transaction.hide(readFragment);
		}
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
	}

	/**
	 * Clears both selections, then marks the clicked tab as selected and sets both text colors. An
	 * unknown id leaves both tabs unselected with their colors unchanged.
	 */
	private void updateTabs(int viewId) {
		tabRead.setSelected(false);
		tabPerson.setSelected(false);
		switch (viewId) {
		case R.id.tv_read: {
			tabRead.setSelected(true);
			tabRead.setTextColor(getResources().getColor(R.color.main_tab_item_text_select));
			tabPerson.setTextColor(getResources().getColor(R.color.main_tab_item_text_normal));
		}
			break;
		case R.id.tv_person: {
			tabPerson.setSelected(true);
			tabRead.setTextColor(getResources().getColor(R.color.main_tab_item_text_normal));
			tabPerson.setTextColor(getResources().getColor(R.color.main_tab_item_text_select));
		}
			break;
		}
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicking the tab that is already current does nothing; selectedTabId changes only
			// after the swap.
			if (v.getId() != selectedTabId) {
				updateTabs(v.getId());
				switchFragment(v.getId());
				selectedTabId = v.getId();
			}
		}
	};

	@Subscribe
	public void onEventMainThread(Integer event) {
		// 3 is posted by EditPersonActivity.onLogout. performClick goes through tabClickListener,
		// so the tab only switches if read is not already current, but the badge is still hidden
		// and the service is still sent type 20.
		if (3 == event) {
			tabRead.performClick();
			tvUnreadCount.setVisibility(View.INVISIBLE);
			Logger.log(LogTags.TAG,"清除音乐");
			Context context=AppContext.getInstance().getContext();
			Intent intent = new Intent(context,AppContext.getInstance().getConfig().serviceClass);
			intent.putExtra("type", 20);
			startService(intent);//把音乐服务停止
		} else if (11 == event) {
			tabPerson.performClick();
		} else if(111 == event){
			tabRead.performClick();
		}else if (501 == event) {
			tvUnreadCount.setVisibility(View.INVISIBLE);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.loadUser();
		// The logged-out menu is set right away, without waiting for loadUser.
		if (!UserManager.getInstance().isLogin()) {
			sideMenu.setMenuItems(0);
			sideMenu.setNickName("登录");
			sideMenu.setAvatarResource(null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreateContent, so the bus keeps no reference to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new UserPresenter(this);
		}
		return presenter;
	}

	@Override
	public void onNewMessage() {
		if (AppContext.getInstance().getCurrentActivity().getClass() != NotificationActivity.class) {// 在消息列表页面可以点击清除未读消息
			tvUnreadCount.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showUser(User user) {
		// Menu item set 2 is used when isLevel() is true, 1 for other logged-in users, and 0 when
		// logged out.
		if (UserManager.getInstance().isLogin()) {
			sideMenu.setNickName(user.getNickname());
			sideMenu.setVipStatus(user.getMember_days());
			sideMenu.setAvatarResource(user.getAvatar_small_url());
			if (user.isLevel()) {
				// vip用户
				sideMenu.setMenuItems(2);
			} else {
				sideMenu.setMenuItems(1);
			}
		} else {
			sideMenu.setMenuItems(0);
			sideMenu.setNickName("请登录");
			sideMenu.setAvatarResource(null);
		}
	}

	@Override
	public void onClick(View v) {
	}

	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
			// menuOpened is true between openMenu() and closeMenu(). onKeyDown reads it to close the
			// menu instead of counting a back press.
			menuOpened = true;
		}

		@Override
		public void closeMenu() {
			menuOpened = false;
		}
	};

	// 'Quit the program' feature related
	private long lastBackTime = 0;
	private boolean menuOpened = false;//菜单项是否打开，true打开，false关闭

	/**
	 * 处理手机物理返回键，退出APP
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the BACK key-down is handled here; every other key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (menuOpened) {//关闭菜单项
				sideMenu.closeMenu();
			} else {
				// Exit needs two presses within 2222 ms. Since lastBackTime starts at 0, the first
				// press always shows the toast. A press at t=5000 toasts and stores 5000; a press
				// at t=6500 (1500 ms later) exits; one at t=8000 (3000 ms later) would toast again
				// instead.
				if (System.currentTimeMillis() - lastBackTime > 2222) {
					showToast(R.string.press_again_to_exit_the_program);
					lastBackTime = System.currentTimeMillis();
				} else {
					//关闭音乐
					Intent intent = new Intent(this,AppContext.getInstance().getConfig().serviceClass);
					intent.putExtra("type", 20);
					startService(intent);//把音乐服务停止
					// The music service is sent type 20 and the app controller is released before
					// finish closes the main screen.
					ManagerLocator.getAppController().release();
					finish();
				}
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Opens the side menu.
	 */
	@Override
	public void execute() {
		sideMenu.openMenu(0);
	}
}
