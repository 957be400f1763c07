/*
 * Shows the quick login dialog for accounts stored on the device. It displays the first stored
 * account, lets the user pick another from a collapsible list or delete one, and logs in with the
 * stored credentials once the policy box is ticked. showLoginDialog builds the layout for the
 * current orientation, keeps the views the handlers need and sets up the list through
 * setupRecyclerView. fillAccountInfo writes the chosen account's shown name and type icon into the
 * header, and onLoginClick later looks the account up again by that shown text. The back key is
 * swallowed, so the dialog closes only through dismissDialog.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.view.recycler.MyNestedScrollView;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import login.ui.AccountAdapter;
import app.jsbridge.LoginHelper;
import app.widget.CustomDialog;

/**
 * 快速登录 普通账号和游客账号
 */
public class FastLoginDialog {

    public CustomDialog dialog;
    public ImageView agreeCheck;
    public MyNestedScrollView scrollView;
    public ImageView loginTypeIcon;
    public TextView accountText;
    /**
     * Created on the first tap of the other-login link and reused after that.
     */
    public LoginDialog presenter;
    public RecyclerView recyclerView;
    public AccountAdapter accountAdapter;
    /**
     * Reloaded from storage each time the list is opened.
     */
    public ArrayList<LoginResultBean.DataBean> userInfoList;

    public void showLoginDialog(Activity mActivity) {
        dismissDialog();

        int layoutHeight;
        String layoutName;

        // Landscape uses a separate layout and passes 400 to setSize instead of 320.
        if (Constants.IS_LANDSCAPE) {
            layoutHeight = 400;
            layoutName = "aw_dialog_account_fast_login_horizontal";
        } else {
            layoutHeight = 320;
            layoutName = "aw_dialog_account_fast_login";
        }

        dialog = new CustomDialog.Builder(mActivity, layoutName, FastLoginDialog.class.getName())
                .setSize(layoutHeight)
                .addViewOnClick(ResourceUtil.getId(mActivity, "rl_tag"), this::toggleUserList)
                .addViewOnClick(ResourceUtil.getId(mActivity, "tv_other_login"), view -> openOtherLogin(mActivity, view))
                .addViewOnClick(ResourceUtil.getId(mActivity, "tv_login"), this::onLoginClick)
                .addViewOnClick(ResourceUtil.getId(mActivity, "iv_select"), this::toggleAgree)
                .addViewOnClick(ResourceUtil.getId(mActivity, "tv_service_agreement"), view -> AgreementDialog.showAgreement(mActivity, Constants.AGREEMENT_URL))
                .addViewOnClick(ResourceUtil.getId(mActivity, "tv_privacy"), view -> AgreementDialog.showAgreement(mActivity, Constants.PRIVACY_URL))
                .addViewOnClick(ResourceUtil.getId(mActivity, "tv_child_privacy"), view -> AgreementDialog.showAgreement(mActivity, Constants.CHILDREN_URL))
                .build();
        dialog.show();

        ImageView iv_logo = dialog.findViewById(ResourceUtil.getId(mActivity, "iv_logo"));

        // An empty LOGO_RES hides the logo; otherwise it names the drawable resource to show.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            iv_logo.setVisibility(View.GONE);
        } else {
            iv_logo.setImageDrawable(ContextCompat.getDrawable(mActivity,
                    ResourceUtil.getDrawableId(mActivity, Constants.LOGO_RES)));
        }

        // Returning true for the back key consumes it, so back never closes this dialog; other
        // keys keep their default handling.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);

        agreeCheck = dialog.findViewById(ResourceUtil.getId(mActivity, "iv_select"));
        // The box starts at the stored policy flag; tapping it only flips the view's selected
        // state, which onLoginClick reads.
        agreeCheck.setSelected(Constants.IS_AGREE_POLICY);

        scrollView = dialog.findViewById(ResourceUtil.getId(mActivity, "nested_scroll_view"));
        loginTypeIcon = dialog.findViewById(ResourceUtil.getId(mActivity, "iv_login_type"));
        accountText = dialog.findViewById(ResourceUtil.getId(mActivity, "tv_account"));

        // Shows the first stored account; when none is stored, fillAccountInfo does nothing and
        // the header stays as laid out.
        fillAccountInfo(mActivity, MMKVUtils.getFirstUserInfo());
        setupRecyclerView(mActivity);
    }

    private void toggleUserList(View view) {
        // Both are null until showLoginDialog has run, so a tap before then does nothing.
        if (recyclerView != null && scrollView != null) {
            if (scrollView.getVisibility() == View.VISIBLE) {
                scrollView.setVisibility(View.GONE);
            } else {
                // Reloaded on every open so that accounts deleted or added since the last open
                // show up; a null or empty result becomes an empty list, so the adapter never
                // receives null.
                userInfoList = MMKVUtils.getUserInfoList();
                if (Kits.Empty.check(userInfoList)) {
                    userInfoList = new ArrayList<>();
                }
                accountAdapter.setData(userInfoList);
                // The list opens only when it has at least one account; otherwise it stays hidden
                // and a log line is written.
                if (accountAdapter.getDataSource().size() > 0) {
                    scrollView.setVisibility(View.VISIBLE);
                } else {
                    scrollView.setVisibility(View.GONE);
                    LogTool.e("本地无用户登录记录");
                }
            }
        }
    }

    private void openOtherLogin(Activity mActivity, View view) {
        if (presenter == null) {
            presenter = new LoginDialog();
        }
        // The other login dialog opens on top, and this one stays open.
        presenter.showLoginDialog(mActivity);
    }

    /**
     * 上报首次同意用户协议
     */
    public final void reportAgreementFirstAgree() {
        // The flag is cleared before the event is stored, so later logins skip the report.
        if (MMKVUtils.needAgreeAgreementReport()) {
            MMKVUtils.setNoNeedAgreeAgreementReport();
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = "app_agreement_first_agree";
            eventsBean.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventsBean);
        }
    }

    public final void setupRecyclerView(Activity mActivity) {
        recyclerView = dialog.findViewById(ResourceUtil.getId(mActivity, "recyclerView"));
        recyclerView.setLayoutManager(new SyLinearLayoutManager(mActivity));
        accountAdapter = new AccountAdapter(mActivity);
        accountAdapter.setRecItemClick(new RecyclerItemCallback<LoginResultBean.DataBean, AccountAdapter.AccountViewHolder>() {

            @Override
            public void onItemClick(int position, LoginResultBean.DataBean userInfo, int action, AccountAdapter.AccountViewHolder accountViewHolder) {
                // Picking a row fills the header and folds the list; the login button is still
                // needed to log in.
                if (action == AccountAdapter.itemAction) {
                    fillAccountInfo(mActivity, userInfo);
                    scrollView.setVisibility(View.GONE);
                } else if (action == AccountAdapter.deleteAction) {
                    // 删除用户信息
                    MMKVUtils.deleteUserInfo(userInfo.account);
                    // Removes both the stored entry and the row: storage is keyed by account, the
                    // list by position.
                    accountAdapter.removeElement(position);
                }
            }
        });
        recyclerView.setAdapter(accountAdapter);
    }

    public final void fillAccountInfo(Activity mActivity, LoginResultBean.DataBean userInfo) {
        if (userInfo != null) {
            if (accountText != null) {
                accountText.setText(userInfo.show_account);
            }
            // An unknown type leaves the previous account's icon in place.
            switch (userInfo.type) {
                case "LOGIN_VISITOR":
                    setLoginTypeIcon(ResourceUtil.getDrawableId(mActivity, "aw_icon_account_visitor_selected"));
                    break;
                case "LOGIN_PHONE":
                    setLoginTypeIcon(ResourceUtil.getDrawableId(mActivity, "aw_icon_account_phone_selected"));
                    break;
                case "LOGIN_WEIXIN":
                    setLoginTypeIcon(ResourceUtil.getDrawableId(mActivity, "aw_icon_account_weixin_selected"));
                    break;
                case "LOGIN_USER":
                    setLoginTypeIcon(ResourceUtil.getDrawableId(mActivity, "aw_icon_account_user_selected"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Null until showLoginDialog has run; calls before then do nothing.
     */
    public final void setLoginTypeIcon(int resId) {
        if (loginTypeIcon != null) {
            loginTypeIcon.setImageResource(resId);
        }
    }

    private void toggleAgree(View view) {
        agreeCheck.setSelected(!agreeCheck.isSelected());
    }

    private void onLoginClick(View view) {
        // 协议勾选
        if (agreeCheck != null && !agreeCheck.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }

        // 上报首次同意用户协议
        reportAgreementFirstAgree();
        // The header shows show_account, so that text is the key used to look up the stored entry.
        String account = accountText.getText().toString();
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo(account);
        // When the shown account is no longer stored, the user is told, every row with that shown
        // name is dropped from the list, and no login is attempted.
        if (Kits.Empty.check(userInfo)) {
            ToastUtil.toast(ResourceUtil.getString("aw_account_no_exist"));
            List<LoginResultBean.DataBean> dataSource = accountAdapter.getDataSource();

            if (!Kits.Empty.check(dataSource)) {
                Iterator<LoginResultBean.DataBean> iterator = dataSource.iterator();
                while (iterator.hasNext()) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // looping.
                    if (iterator.next().show_account.equals(account)) {
                        iterator.remove();
                    }
                }
                accountAdapter.notifyDataSetChanged();
            }
            return;
        }

        //防爆点击
        if (ClickUtils.isFastClick()) {
            LogTool.e("登录防爆点击");
            return;
        }

        // Sends the stored account and stored pwd unchanged, with the type "LOGIN_USER" whatever
        // the entry's own type is.
        LoginHelper.loginWithAccount(userInfo.account, userInfo.pwd, null, null, "LOGIN_USER");
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
