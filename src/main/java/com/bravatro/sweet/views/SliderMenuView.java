/*
 * Builds the side menu's content inside a ResideMenu. It inflates a custom layout, exposes setters
 * the owner calls to fill in avatar, nickname and VIP text, and shows or hides items by login
 * state through setMenuItems. Every item click comes back to onClick, which uses the presenter's
 * login state and current user to open either a screen through the hosting activity or a web page
 * through the app controller. The activity and presenter given to the constructor are kept for
 * those clicks.
 */
package com.bravatro.sweet.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ansen.circleimageview.CircleImageView;
import com.app.activity.SimpleCoreActivity;
import com.app.image.ImageLoader;
import com.app.model.AppContext;
import com.special.ResideMenu.ResideMenu;
import com.bravatro.sweet.R;
import com.bravatro.sweet.activity.BindPhoneNumberActivity;
import com.bravatro.sweet.activity.DownloadListActivity;
import com.bravatro.sweet.activity.EditPersonActivity;
import com.bravatro.sweet.activity.LoginActivity;
import com.bravatro.sweet.presenter.UserPresenter;

/**
 * 侧滑栏视图
 *
 */
public class SliderMenuView extends ResideMenu implements View.OnClickListener {

    // 菜单头部
    private CircleImageView avatarView;
    private TextView nicknameView, vipStatusView;
    private ImageView vipLogoView;
    // 菜单中部
    private LinearLayout settingsLayout, infoLayout, aboutUsLayout,userInfoLayout,  vipStatusLayout;
    /**
     * Hosting activity, used for every goTo navigation in onClick.
     */
    private SimpleCoreActivity activity;

    private LinearLayout downloadListLayout;

    /**
     * Supplies login state, the current user and the app controller used by onClick.
     */
    private UserPresenter presenter;

    /**
     * Built with the same default avatar resource that setAvatarResource falls back to for an
     * empty URL.
     */
    private ImageLoader avatarLoader = new ImageLoader(R.mipmap.slider_menu_user_avatar);

    /**
     * The presenter and activity are stored for later clicks; initViews itself uses neither.
     */
    public SliderMenuView(SimpleCoreActivity context,UserPresenter p) {
        super(context);
        this.presenter = p;
        this.activity = context;
        initViews(context);
    }


    /**
     * Inflates residemenu_custom with this view as parent, so the lookups that follow find child
     * views; they must come after the inflate call. All six clickable layouts share this view's
     * onClick.
     */
    public void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.residemenu_custom, this);
        avatarView = (CircleImageView) this.findViewById(R.id.img_slider_avatar);
        userInfoLayout=(LinearLayout) this.findViewById(R.id.layout_user_info);
        nicknameView = (TextView) this.findViewById(R.id.tv_slider_nickname);

        vipStatusView = (TextView) this.findViewById(R.id.tv_vip_status);
        vipLogoView = (ImageView) this.findViewById(R.id.img_vip_logo);

        infoLayout = (LinearLayout) this.findViewById(R.id.layout_info);
        settingsLayout = (LinearLayout) this.findViewById(R.id.layout_settings);
        aboutUsLayout = (LinearLayout) this.findViewById(R.id.layout_about_us);
        vipStatusLayout = (LinearLayout) this.findViewById(R.id.layout_vip_status);

        downloadListLayout = (LinearLayout)this.findViewById(R.id.layout_download_list);

        infoLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        vipStatusLayout.setOnClickListener(this);
        downloadListLayout.setOnClickListener(this);
    }


    /**
     * 设置头像地址
     *
     * @param avatarUrl
     */
    public void setAvatarResource(String avatarUrl) {
        // A null or empty URL shows the bundled default avatar instead of loading.
        if (!TextUtils.isEmpty(avatarUrl)){
            avatarLoader.load(avatarUrl, avatarView);
        } else {
            avatarView.setImageResource(R.mipmap.slider_menu_user_avatar);
        }
    }
    /**
     * 设置昵称
     *
     * @param nickname
     */
    public void setNickName(String nickname) {
        nicknameView.setText(nickname);
    }

    /**
     * 设置vip状态
     *
     * @param status
     */
    public void setVipStatus(String status) {
        // Appends the days_expire string right after status with no separator.
        vipStatusView.setText(status + getContext().getString(R.string.days_expire));
    }

    /**
     * 设置菜单显示状态
     *
     * @param type 设置不同状态下显示项 0 未登录时,1注册用户,2 vip用户
     */
    public void setMenuItems(int type) {
        // Each case sets only the views it names, and the others keep what an earlier call left;
        // for example, case 0 leaves vipStatusView unchanged. Any type outside 0 to 2 changes
        // nothing.
        switch (type) {
            case 0://未登录时
                infoLayout.setVisibility(View.GONE);
                vipLogoView.setVisibility(View.GONE);
                vipStatusLayout.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.VISIBLE);
                aboutUsLayout.setVisibility(View.VISIBLE);
                downloadListLayout.setVisibility(View.GONE);
                break;

            case 1:// 注册用户
                vipLogoView.setVisibility(View.GONE);
                vipStatusView.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                settingsLayout.setVisibility(View.GONE);
                aboutUsLayout.setVisibility(View.VISIBLE);
                vipStatusLayout.setVisibility(View.VISIBLE);
                downloadListLayout.setVisibility(View.GONE);
                break;
            case 2:// vip用户
                infoLayout.setVisibility(View.VISIBLE);
                vipLogoView.setVisibility(View.VISIBLE);
                settingsLayout.setVisibility(View.GONE);
                vipStatusView.setVisibility(View.VISIBLE);
                aboutUsLayout.setVisibility(View.VISIBLE);
                vipStatusLayout.setVisibility(View.VISIBLE);
                downloadListLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; an id not matched below does nothing.
        int vId = v.getId();
        if (vId == R.id.layout_info) {//资料设置
            // Opens profile editing with the presenter's current user, without a login check of
            // its own.
            activity.goTo(EditPersonActivity.class,presenter.getCurrentUser());
        } else if (vId == R.id.layout_settings) {//登录或切换账号
            activity.goTo(LoginActivity.class);
        } else if (vId == R.id.layout_about_us) {//关于我们
            presenter.getAppController().getRequestHelper().openWebView(presenter.getAppController().getApiUrl("/m/about"),true);
        } else if (vId == R.id.layout_vip_status) {//vip会员

            // Paying needs a login and a bound mobile number. A logged-out user goes to login, a
            // logged-in user with an empty mobile goes to phone binding, and otherwise the payment
            // channels page opens.
            if (presenter.isLoggedIn()){

                if (!TextUtils.isEmpty(presenter.getCurrentUser().getMobile())){
                    presenter.getAppController().getRequestHelper().openWebView(presenter.getAppController().getApiUrl("/m/payment_channels"),true);
                }else{
                    activity.goTo(BindPhoneNumberActivity.class);
                }
            }else{
                activity.goTo(LoginActivity.class);
            }
        } else if (vId == R.id.layout_user_info) {
            // This branch tests the AppContext login flag rather than the presenter's.
            if(AppContext.getInstance().isLogin()){
                activity.goTo(EditPersonActivity.class,presenter.getCurrentUser());
            }else{
                activity.goTo(LoginActivity.class);
            }
        }else if (vId == R.id.layout_download_list) {
            activity.goTo(DownloadListActivity.class);
        }
    }
}
