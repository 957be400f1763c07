/*
 * Builds and shows the login-method chooser dialog for the current orientation, then lists the
 * primary login types in a RecyclerView. showLoginDialog closes any earlier dialog, filters both
 * configured type lists down to the four supported types, wires the click handlers and then calls
 * setupRecycler, which needs those lists and the dialog to be ready. Tapping a type goes to
 * performLogin, which requires the agreement checkbox to be selected, records analytics events
 * through MMKVUtils and starts the matching login flow. The switch and back buttons call
 * toggleLoginMode, which swaps the list between loginTypes and moreLoginTypes, and isPrimaryMode
 * records which of the two is showing.
 */
package app.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.activity.PhoneOneKeyLoginActivity;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.widget.CustomDialog;
import login.ui.LoginTypeHorizontalAdapter;
import login.ui.LoginTypeVerticalAdapter;
import app.jsbridge.LoginHelper;
import share.ShareHelper;

public class LoginDialog {
    /**
     * setupRecycler creates only one of these two adapters, chosen by Constants.IS_LANDSCAPE, and
     * toggleLoginMode feeds new data to whichever one is non-null.
     */
    public LoginTypeHorizontalAdapter landscapeAdapter;
    public LoginTypeVerticalAdapter portraitAdapter;
    public CustomDialog dialog;
    /**
     * clickCount and lastClickTime belong to countDebugClick; a lastClickTime of zero means no
     * counting window is open.
     */
    public int clickCount = 0;
    public long lastClickTime = 0;
    public ImageView agreeCheckBox,backButton;
    public TextView moreLoginButton;
    /**
     * loginTypes fills the list first; moreLoginTypes replaces it after the switch button is
     * tapped.
     */
    public List<String> loginTypes,moreLoginTypes;
    /**
     * Decides whether back closes the dialog (true) or returns to the primary list (false).
     */
    public boolean isPrimaryMode = true;

    public void showLoginDialog(Activity activity) {
        dismissDialog();
        // A new showing starts on the primary list
        isPrimaryMode = true;
        // filterLoginTypes returns a filtered copy; the config lists keep LOGIN_ONEKEY for one-key login.
        loginTypes = filterLoginTypes(Constants.LOGIN_TYPE_LIST1);
        moreLoginTypes = filterLoginTypes(Constants.LOGIN_TYPE_LIST2);

        String layoutName;
        int dialogWidth;

        // Landscape uses the horizontal layout and a wider dialog, and setupRecycler makes the
        // same landscape choice for its layout manager and adapter.
        if (Constants.IS_LANDSCAPE) {
            layoutName = "aw_dialog_main_login_horizontal";
            dialogWidth = 400;
        } else {
            layoutName = "aw_dialog_main_login";
            dialogWidth = 320;
        }

        // Every handler is bound to a view id that is looked up by name, so the layout named above
        // must contain each of these ids.
        dialog = new CustomDialog.Builder(activity, layoutName, LoginDialog.class.getName())
                .setWidth(dialogWidth)
                .addViewOnClick(ResourceUtil.getId(activity, "iv_back"), this::onBackClick)
                .addViewOnClick(ResourceUtil.getId(activity, "tv_more_login_type"), this::onSwitchLoginClick)
                .addViewOnClick(ResourceUtil.getId(activity, "tv_service"), v -> {
                    ContactServiceDialog serviceDialog = new ContactServiceDialog();
                    serviceDialog.showContactDialog(activity);
                })
                .addViewOnClick(ResourceUtil.getId(activity, "iv_select"), this::onAgreeClick)
                .addViewOnClick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> AgreementDialog.showAgreement(activity, Constants.AGREEMENT_URL))
                .addViewOnClick(ResourceUtil.getId(activity, "tv_privacy"), v -> AgreementDialog.showAgreement(activity, Constants.PRIVACY_URL))
                .addViewOnClick(ResourceUtil.getId(activity, "tv_child_privacy"), v -> AgreementDialog.showAgreement(activity, Constants.CHILDREN_URL))
                .addViewOnClick(ResourceUtil.getId(activity, "tv_log"), this::onTitleClick)
                .addViewOnClick(ResourceUtil.getId(activity, "iv_logo"), this::onLogoClick)
                .build();

        dialog.show();

        // These lookups fill the fields that the click handlers and toggleLoginMode read later.
        ImageView logoView = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }

        agreeCheckBox = dialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        // The initial tick comes from Constants.IS_AGREE_POLICY, and performLogin refuses to start
        // any login while it is unticked.
        agreeCheckBox.setSelected(Constants.IS_AGREE_POLICY);

        TextView serviceBtn = dialog.findViewById(ResourceUtil.getId(activity, "tv_service"));
        // hideView uses INVISIBLE rather than GONE, so the service button keeps its space in the
        // layout.
        if (!Constants.IS_SHOW_SERVICE_DIALOG) {
            hideView(serviceBtn);
        }

        backButton = dialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
        if(isPrimaryMode) {
            ArrayList<LoginResultBean.DataBean> users = MMKVUtils.getUserInfoList();
            // The back button is shown only when MMKVUtils holds at least one saved account. In
            // that case there is something to go back to.
            backButton.setVisibility(Kits.Empty.check(users) ? View.GONE : View.VISIBLE);
            // Without saved accounts the back key must not close the dialog
            if(Kits.Empty.check(users))dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }

        moreLoginButton = dialog.findViewById(ResourceUtil.getId(activity, "tv_more_login_type"));
        // With no supported extra types, the switch button is hidden, so the user can never switch
        // to an empty list.
        if (Kits.Empty.check(moreLoginTypes)){
            moreLoginButton.setVisibility(View.GONE);
        }
        // This must come after the two lists are assigned above, because the adapters are given
        // loginTypes when they are created.
        setupRecycler(activity);

        LinearLayout layoutHint = dialog.findViewById(ResourceUtil.getId(activity, "ll_hint"));
        // Counts the types across both lists. For example, [LOGIN_USER] plus an empty extra list
        // gives 1, so the hint is hidden; [LOGIN_USER] plus [LOGIN_WEIXIN] gives 2, so it stays.
        int loginTypeCount = Kits.Empty.check(loginTypes) ? 0 : loginTypes.size();
        loginTypeCount += Kits.Empty.check(moreLoginTypes) ? 0 : moreLoginTypes.size();
        if(loginTypeCount <= 1)layoutHint.setVisibility(View.GONE);
    }

    public void setupRecycler(Activity activity) {
        RecyclerView recyclerView = dialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        // Both managers are built, but only the one matching the orientation is attached.
        SyLinearLayoutManager horizontalManager = new SyLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        SyLinearLayoutManager verticalManager = new SyLinearLayoutManager(activity);
        recyclerView.setLayoutManager(Constants.IS_LANDSCAPE ? horizontalManager : verticalManager);

        if (Constants.IS_LANDSCAPE) {
            landscapeAdapter = createLandscapeAdapter(activity);
        } else {
            portraitAdapter = createPortraitAdapter(activity);
        }
        recyclerView.setAdapter(Constants.IS_LANDSCAPE ? landscapeAdapter : portraitAdapter);
    }

    /**
     * The click callback passes the tapped item's type string to performLogin. The adapter starts
     * with the current loginTypes.
     */
    public final LoginTypeHorizontalAdapter createLandscapeAdapter(Activity activity) {
        LoginTypeHorizontalAdapter adapter = new LoginTypeHorizontalAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, LoginTypeHorizontalAdapter.LoginTypeHorizontalViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, LoginTypeHorizontalAdapter.LoginTypeHorizontalViewHolder holder) {
                performLogin(activity, model);
            }
        });
        adapter.setData(loginTypes);
        return adapter;
    }

    public final LoginTypeVerticalAdapter createPortraitAdapter(Activity activity) {
        LoginTypeVerticalAdapter adapter = new LoginTypeVerticalAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, LoginTypeVerticalAdapter.LoginTypeVerticalViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, LoginTypeVerticalAdapter.LoginTypeVerticalViewHolder holder) {
                performLogin(activity, model);
            }
        });
        adapter.setData(loginTypes);
        return adapter;
    }

    /**
     * If agreeCheckBox is still null because no dialog was shown, the agreement check is skipped.
     */
    public final void performLogin(Activity activity, String loginType) {
        if (agreeCheckBox != null && !agreeCheckBox.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }
        // This runs before the type switch, so any accepted tap counts as the first agreement,
        // including a visitor tap that the fast-click guard rejects below.
        reportFirstAgree();
        switch (loginType) {
            case "LOGIN_USER":
                reportEvent("app_login_account");
                AccountLoginDialog loginDialog = new AccountLoginDialog();
                loginDialog.showLoginDialog(activity);
                break;
            case "LOGIN_WEIXIN":
                reportEvent("app_login_wechat");
                ShareHelper.startWeChatLogin();
                break;
            case "LOGIN_PHONE":
                reportEvent("app_login_phone");
                new PhoneOneKeyLoginActivity().startLoginToken(5000);
                break;
            case "LOGIN_VISITOR":
                // Only the visitor path is guarded against rapid repeat taps by
                // ClickUtils.isFastClick.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                reportEvent("app_login_fast");
                LoginHelper.register(null, null, null, null, "LOGIN_VISITOR",false);
                break;
        }
    }

    public void hideView(TextView view) {
        // Converts 10 dp to pixels and pads the view on the left, top and right, with zero bottom
        // padding.
        int dimension = DensityUtil.dp2px(10.0F);
        view.setVisibility(View.INVISIBLE);
        view.setPadding(dimension, dimension, dimension, 0);
    }

    public void toggleLoginMode() {
        // The flag flips even when the views below were never found, so the mode still changes
        // before the early return.
        isPrimaryMode = !isPrimaryMode;
        if (backButton == null || moreLoginButton == null) return;
        ArrayList<LoginResultBean.DataBean> users =  MMKVUtils.getUserInfoList();
        if (backButton != null){
            // In primary mode back is visible only with saved accounts. In the extra mode it is
            // always visible, because it is the way back to the primary list.
            backButton.setVisibility(isPrimaryMode ? Kits.Empty.check(users) ? View.GONE : View.VISIBLE : View.VISIBLE);
        }
        if (moreLoginButton != null){
            // The switch button is offered only from the primary list. From the extra list, back
            // is the only way to return.
            moreLoginButton.setVisibility(isPrimaryMode ? View.VISIBLE : View.GONE);
        }
        // With no saved accounts, the hardware back key is consumed in both modes. Only the
        // on-screen back button then leaves the extra list.
        if(Kits.Empty.check(users))dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // The list that is now showing follows the flipped flag, and the adapter receives that
        // list.
        List<String> currentTypes = isPrimaryMode ? loginTypes : moreLoginTypes;

        if (landscapeAdapter != null) {
            landscapeAdapter.setData(currentTypes);
        } else if (portraitAdapter != null) {
            portraitAdapter.setData(currentTypes);
        }
    }

    /**
     * Static, so the agree-click event is reported at most once per process, shared by all
     * LoginDialog instances.
     */
    public static boolean agreedPolicy = false;

    /**
     * The MMKVUtils flag is cleared before the event is saved. While that stored flag persists,
     * the first-agree event is recorded only once.
     */
    public final void reportFirstAgree(){
        if(MMKVUtils.needAgreeAgreementReport()){
            MMKVUtils.setNoNeedAgreeAgreementReport();
            EventData.EventsBean bean = new EventData.EventsBean();
            bean.event = "app_agreement_first_agree";
            bean.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(bean);
        }
    }

    /**
     * Each event is stored through MMKVUtils.saveEventData with the device MAC from DeviceUtil as
     * its only property.
     */
    public final void reportEvent(String event){
        EventData.EventsBean bean = new EventData.EventsBean();
        bean.event = event;
        bean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(bean);
    }

    /**
     * Returns a copy of the given list with the supported types only; a null element would throw.
     */
    public final List<String> filterLoginTypes(List<String> types) {
        // A null list makes this ArrayList constructor throw a NullPointerException.
        types = new ArrayList<>(types);
        Iterator<String> iterator = types.iterator();
        while (iterator.hasNext()) {
            String type = iterator.next();
            // Keeps only the four types that performLogin handles. For example, [LOGIN_USER,
            // LOGIN_ONEKEY, LOGIN_WEIXIN] becomes [LOGIN_USER, LOGIN_WEIXIN].
            if (!type.equals("LOGIN_PHONE") &&
                    !type.equals("LOGIN_USER") &&
                    !type.equals("LOGIN_VISITOR") &&
                    !type.equals("LOGIN_WEIXIN")
            ) {
                iterator.remove();
            }
        }
        return types;
    }

    private void onLogoClick(View view) {
        countDebugClick();
    }

    private void onTitleClick(View view) {
        countDebugClick();
    }

    /**
     * From the primary list, back closes the dialog. From the extra list, it switches back to the
     * primary list.
     */
    private void onBackClick(View view) {
        if (isPrimaryMode) {
            dismissDialog();
        } else {
            toggleLoginMode();
        }
    }

    private void onSwitchLoginClick(View view) {
        toggleLoginMode();
    }

    /**
     * Flips the tick whichever way it stands. The analytics event is sent only on the first tap in
     * the process, even if that tap clears the tick.
     */
    private void onAgreeClick(View view) {
        if (agreeCheckBox != null) {
            agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
        }
        if(!agreedPolicy){
            agreedPolicy = true;
            reportEvent("app_click_agree_agreement_privacy");
        }
    }

    // Five clicks within three seconds toggle debug logging
    public void countDebugClick() {
        long currentTime = System.currentTimeMillis();

        // The window is measured from the first click, because lastClickTime changes only when
        // counting restarts. For example, clicks at 0, 1, 2, 2.5 and 2.9 s reach 5, but a fifth
        // click at 3.5 s is over 3000 ms from the first, so it restarts the count at 1.
        if (lastClickTime == 0 || currentTime - lastClickTime > 3000) {
            lastClickTime = currentTime;
            clickCount = 1;
        } else {
            clickCount++;
        }

        // LogTool.isDebug is static, so the toggle affects logging everywhere. Resetting both
        // fields makes the next click start a new window.
        if (clickCount == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            clickCount = 0;
            lastClickTime = 0;
        }
    }

    /**
     * Does nothing if no dialog was ever built. The field keeps the dismissed dialog.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
