package com.bravatro.sweet.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.app.callback.JsCallback;
import com.app.controller.DataCallback;
import com.app.controller.api.BaseAppController;
import com.app.model.AppContext;
import com.app.model.ShareInfo;
import com.app.model.UserManager;
import com.app.model.state.BaseState;
import com.app.model.state.WebForm;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Book;
import com.app.util.Logger;
import com.bravatro.sweet.R;
import com.bravatro.sweet.activity.BookDetailActivity;
import com.bravatro.sweet.activity.EditPersonActivity;
import com.bravatro.sweet.activity.LoginActivity;
import com.bravatro.sweet.activity.MainActivity;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

/**
 * Controller that YApplication installs as ConfigInfo.requestHelper. Most hooks are left empty, so
 * the calls do nothing here.
 */
public class AppActionHandler extends BaseAppController {

    /** 被挤下线弹窗 */
    private AlertDialog offlineDialog = null;

    @Override
    public void openWebView(String url, boolean needLogin) {
        // Passes WebActivity as the screen to the inherited three-argument openWebView.
        openWebView(WebActivity.class, url, needLogin);
    }

    @Override
    public void setBacked(boolean isBack) {}

    @Override
    public void afterAppStart() {}

    public void openBackCamera() {}

    public void openFrontCameraPriority() {}
    
    @Override
    public void pushStats(String type, final String sourceUrl, String value, DataCallback<GeneralResultP> dataCallback) {
        
    }
    
    @Override
    public void getProtocolUrls(DataCallback<ProtocolUrlListP> dataCallback) {
        
    }

    @Override
    public void gotoMainActivity(BaseState baseState) {}

    public void openWeexActivity(BaseState baseState) {}

    public void openJsByClickPush(String json) {}

    public void webViewContent(String json) {}

    @Override
    public void showTips(Object msg) {}

    @Override
    public void share(final ShareInfo shareState) {

    }

    @Override
    public void getThemeFromServer(final DataCallback<ClientThemesP> callback) {}

    @Override
    public void getConfigByKey(String key, JsCallback jsCallback) {}

    @Override
    public void initThirdSDK() {}

    @Override
    public void accountLock() {}

    @Override
    public void deviceLock() {}

    /** http/https 链接用 WebActivity 打开 */
    @Override
    public void openWeex(String clientUrl, String toastContent, String htmlUrl, JsCallback jsCallback, boolean isNeedLogin, boolean isFinish) {
        super.openWeex(clientUrl, toastContent, htmlUrl, jsCallback, isNeedLogin, isFinish);
        if (clientUrl.startsWith("http://") || clientUrl.startsWith("https://")) {
            WebForm instance = new WebForm();
            instance.setUrl(clientUrl);
            goTo(WebActivity.class, instance);
        }

    }

    /**
     * 根据 app:// 与 url:// 地址执行对应的应用功能
     */
    @Override
    public void openAppFunction(String clientUrl, String appFunctionName, JsCallback jsCallback) {
        super.openAppFunction(clientUrl, appFunctionName, jsCallback);
        if (clientUrl.startsWith("app://main")) {
            EventBus.getDefault().post(111);
            goTo(MainActivity.class);
        } else if (clientUrl.startsWith("app://users/logout")) {
            // 退出登录无需额外处理
        } else if (clientUrl.startsWith("app://users/profile")) {
            // Event 11 is posted in both cases. If the app has started, the current activity is
            // finished and EditPersonActivity opens with the stored user; otherwise only
            // MainActivity opens.
            EventBus.getDefault().post(11);
            if (AppContext.getInstance().isAppStarted()) {
                AppContext.getInstance().getCurrentActivity().finish();
                goTo(EditPersonActivity.class, UserManager.getInstance().getUser());
            } else {
                goTo(MainActivity.class);
            }
        } else if (clientUrl.startsWith("app://books/detail")) {
            Book book = new Book();
            String bookId = getValueByName(clientUrl,"id");
            book.setId(bookId);
            goTo(BookDetailActivity.class,book);
        } else if (clientUrl.startsWith("url://")) {
            WebForm instance = new WebForm();
            instance.setUrl(getUrlHelper().getFullUrl(clientUrl.replace("url://", "")));
            goTo(WebActivity.class, instance);
        }

    }

    /** 从地址的查询参数中取出 name 对应的值，找不到时返回空串 */
    public String getValueByName(String url, String name) {
        String result = "";
        // With no '?', indexOf returns -1 and substring(0) keeps the whole URL, which is then
        // searched as if it were the query.
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] anchors = temp.split("&");
        // Example: "x?a=1&id=7" gives pairs "a=1" and "id=7". Asking for "id" returns "7"; the
        // first matching pair wins.
        for (String anchor : anchors) {
            if (anchor.startsWith(name + "=")) {
                result = anchor.replace(name + "=", "");
                break;
            }
        }
        return result;
    }

    /** 账号被踢下线 */
    @Override
    public void accountOffline(String message) {
        // Both stores receive the message and the logged-out flag.
        AppContext.getInstance().setOfflineMessage(message);
        UserManager.getInstance().setOfflineMessage(message);
        AppContext.getInstance().setLogin(false);
        UserManager.getInstance().setLogin(false);
        // With no current activity, only the state above changes and no dialog is shown.
        if (AppContext.getInstance().getCurrentActivity() != null) {
            // A second call while the dialog is showing reuses it. The text always comes from a
            // string resource, not from the message argument.
            if (offlineDialog == null || !offlineDialog.isShowing()) {
                // Because the dialog cannot be cancelled, the confirm button is the only way out.
                // It dismisses the dialog, opens LoginActivity and posts event 3.
                offlineDialog = new AlertDialog.Builder(AppContext.getInstance().getCurrentActivity()).setMessage(R.string.account_offline).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goTo(LoginActivity.class);
                        EventBus.getDefault().post(3);
                    }
                }).setCancelable(false).show();
                // 通过反射调整弹窗消息文字的样式
                try {
                    // Reads the platform AlertDialog's private mAlert and mMessageView fields to
                    // restyle the message. This runs after show(), once the dialog's views exist.
                    // setTextSize(15) is in sp and the padding is in pixels.
                    Field field = AlertDialog.class.getDeclaredField("mAlert");
                    field.setAccessible(true);
                    Object mAlert = field.get(offlineDialog);
                    Field mField = mAlert.getClass().getDeclaredField("mMessageView");
                    mField.setAccessible(true);
                    TextView mMessageView = (TextView) mField.get(mAlert);
                    mMessageView.setTextSize(15);

                    mMessageView.setTextColor(Color.parseColor("#121212"));

                    mMessageView.setPadding(19, 19, 19, 19);
                    mMessageView.setGravity(Gravity.CENTER);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    Logger.d("XX", "显示下线弹窗:" + e.toString());
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                    Logger.d("XX", "显示下线弹窗:" + e1.toString());
                } catch (IllegalArgumentException e2) {
                    e2.printStackTrace();
                    Logger.d("XX", "显示下线弹窗:" + e2.toString());
                } catch (Exception e1) {
                    Logger.d("XX", "显示下线弹窗:" + e1.toString());
                }
                // The negative button exists only after show(). It takes the app's main colour
                // with 18 sp text.
                Button b = offlineDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                b.setTextColor(AppContext.getInstance().getCurrentActivity().getResources().getColor(R.color.mainColor));
                b.setPadding(12, 12, 12, 12);
                b.setTextSize(18);
            }
        }
    }
}
