/*
 * Shows and edits the signed-in user's profile. onCreateContent fills the id, nickname and avatar
 * from the User passed in as this screen's parameter, and the click listener sends each row to its
 * action. The avatar row takes a cropped picture whose path goes to presenter.updateProfile. The
 * nickname row opens NickNameActivity for a result, which onActivityResult writes back. Logout
 * goes through the presenter and ends in onLogout.
 */
package com.bravatro.sweet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ansen.circleimageview.CircleImageView;
import com.app.activity.CameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.DataCallback;
import com.app.model.AppContext;
import com.app.model.UserManager;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.image.ImageLoader;
import com.bravatro.sweet.R;
import com.bravatro.sweet.presenter.LoginPresenter;
import com.bravatro.sweet.view.LoginView;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述: 修改个人信息页
 */
public class EditPersonActivity extends CameraActivity implements LoginView {

	private TextView tvNickname;
	private TextView tvId;
	private TextView tvLoginOut;
	private CircleImageView ivAvatar;
	private RelativeLayout layoutAvatar;
	private LinearLayout layoutNickname;

	private ImageLoader imageLoader;

	private LoginPresenter presenter;

	/**
	 * The User handed over through getParam; it is passed on to NickNameActivity, and
	 * onActivityResult keeps its nickname in step with the text view.
	 */
	private User user;
	private String avatarPath;
	private String nickName;


	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_person);
		super.onCreateContent(savedInstanceState);
		user = (User) getParam();
		tvId = (TextView) findViewById(R.id.tv_id);
		tvNickname = (TextView) findViewById(R.id.et_nickname);
		tvLoginOut = (TextView) findViewById(R.id.tv_login_out);
		ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
		layoutAvatar = (RelativeLayout) findViewById(R.id.layout_avatar);
		layoutNickname = (LinearLayout) findViewById(R.id.layout_nickname);

		tvId.setText(user.getId());
		if (user != null && !TextUtils.isEmpty(user.getNickname())) {
			tvNickname.setText(user.getNickname());
		}
		// Without a small avatar URL the view keeps the image from the layout.
		if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
			imageLoader.load(user.getAvatar_small_url(), ivAvatar);
		}

	}

	@Override
	protected void addViewAction() {
		showLeftBack(clickListener);
		setTitle(R.string.person_info);
		tvLoginOut.setOnClickListener(clickListener);
		layoutNickname.setOnClickListener(clickListener);
		layoutAvatar.setOnClickListener(clickListener);
	}

	@Override
	protected BasePresenter getPresenter() {
		// The image loader is created lazily here along with the presenter. Both onCreateContent
		// and onProfileUpdated use it.
		if(imageLoader == null){
			imageLoader = new ImageLoader(-1);
		}
		if (presenter == null) {
			presenter = new LoginPresenter(this);
		}
		return presenter;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_top_left:
				finish();
				break;
			case R.id.tv_login_out:
				// This only starts the logout; the screen closes later, in onLogout.
				presenter.logout();

				break;
			case R.id.layout_avatar:
				// The picture is cropped with CropActivity, and its path comes back through
				// avatarCallback.
				takePicture(avatarCallback, CropActivity.class, 0);
				break;
			case R.id.layout_nickname:
				// Request code 110 is the one onActivityResult matches to read the new nickname.
				goToForResult(NickNameActivity.class, user, 110);
				break;
			}

		}

	};
	private DataCallback<String> avatarCallback = new DataCallback<String>() {
		@Override
		public void dataCallback(String path) {
			saveAvatar(path);
		}
		public void saveAvatar(String path){
			// An empty or null path sends no update.
			if(!TextUtils.isEmpty(path)){
				avatarPath = path;
				// The avatar is saved through presenter.updateProfile with a null nickname.
				// onProfileUpdated then shows a toast and reloads the avatar.
				presenter.updateProfile(avatarPath, null);
			}
		}

	};
	
	private DataCallback<String> nicknameCallback = new DataCallback<String>() {
		@Override
		public void dataCallback(String nickname) {
			saveNickname(nickname);
		}
		public void saveNickname(String nickname){
			if(!TextUtils.isEmpty(nickname)){
				nickName = nickname;
			}
		}

	};

	@Override
	public void onLogout() {
		// Finishes first, then clears the login flags in both AppContext and UserManager and posts
		// 3. MainActivity handles 3 by switching to its read tab, hiding the unread badge and
		// signalling the music service.
		finish();
		AppContext.getInstance().setLogin(false);
		UserManager.getInstance().setLogin(false);
		EventBus.getDefault().post(3);
	}

	@Override
	public void onProfileUpdated(User user) {
		showToast(R.string.save_userinfo_success);
		// Reads the User passed into this callback, not the field, so the updated avatar URL is
		// the one shown.
		if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
			imageLoader.load(user.getAvatar_small_url(), ivAvatar);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result is read; any other result leaves user and the nickname text as
		// they were.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case 110:
				// The result intent must carry extras here; the new name is read from its
				// "user_name" entry and is applied both to the User and to the visible text.
				String str = data.getExtras().getString("user_name");
				user.setNickname(str);
				tvNickname.setText(str);
				break;

			default:
				break;
			}
		}
	}

}
