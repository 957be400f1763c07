/*
 * Shows the available login types as a horizontal row of buttons, each with a type-specific label
 * and a 43dp icon above the text. After binding, each button posts a width update so that, once
 * the parent is laid out, all buttons share the parent's inner width equally. The measured total
 * is cached per adapter instance. Taps go to the base adapter's recItemClick with the static
 * clickType as the action code.
 */
package login.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

import adapter.BaseRecyclerAdapter;

public class LoginTypeHorizontalAdapter extends BaseRecyclerAdapter<String, LoginTypeHorizontalAdapter.LoginTypeHorizontalViewHolder> {

    /**
     * Parent width minus start and end padding, in pixels; 0 means it has not been measured yet.
     */
    public int cachedItemWidth = 0;
    /**
     * Action code passed on every tap; static, so all instances share it.
     */
    public static int clickType = 0;

    public LoginTypeHorizontalAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<String> datas) {
        super.addData(datas);
    }

    @Override
    public LoginTypeHorizontalViewHolder createViewHolder(View view) {
        return new LoginTypeHorizontalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LoginTypeHorizontalViewHolder holder, final int position) {

        final String type = data.get(position);

        Drawable drawable = null;

        switch (type) {
            case "LOGIN_PHONE":
                LoginTypeHorizontalViewHolder.getLoginButton(holder).setText(ResourceUtil.getString("aw_phone_number_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_phone"));
                break;
            case "LOGIN_VISITOR":
                // A lone visitor type uses the aw_click_enter_game string; when other types are
                // present it uses aw_fast_game.
                if (data.size() == 1) {
                    LoginTypeHorizontalViewHolder.getLoginButton(holder).setText(ResourceUtil.getString("aw_click_enter_game"));
                } else {
                    LoginTypeHorizontalViewHolder.getLoginButton(holder).setText(ResourceUtil.getString("aw_fast_game"));
                }
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_visitor"));
                break;
            case "LOGIN_WEIXIN":
                LoginTypeHorizontalViewHolder.getLoginButton(holder).setText(ResourceUtil.getString("aw_wx_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_weixin"));
                break;
            case "LOGIN_USER":
                LoginTypeHorizontalViewHolder.getLoginButton(holder).setText(ResourceUtil.getString("aw_account_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_account"));
                break;
            default:
                break;
        }

        if (drawable != null) {
            // setCompoundDrawables needs explicit bounds, so the drawable is sized to a 43dp
            // square before it is placed above the text.
            int iconSize = DensityUtil.dp2px(43);
            drawable.setBounds(0, 0, iconSize, iconSize);
            LoginTypeHorizontalViewHolder.getLoginButton(holder).setCompoundDrawables(null, drawable, null, null);
        }

        LoginTypeHorizontalViewHolder.getLoginButton(holder).setOnClickListener(v -> notifyItemClick(position, type, holder, v));

        // Posting defers the width update until after the current layout pass, when the parent has
        // a real width to read.
        LoginTypeHorizontalViewHolder.getLoginButton(holder).post(() -> updateItemWidth(holder));
    }

    private void notifyItemClick(int position, String type, LoginTypeHorizontalViewHolder viewHolder, View view) {
        if (recItemClick != null) {
            recItemClick.onItemClick(position, type, clickType, viewHolder);
        }
    }

    // Splits the parent's inner width evenly among all login types
    private void updateItemWidth(LoginTypeHorizontalViewHolder viewHolder) {
        // Measured once, from the first posted item; if the parent still reports width 0, the
        // cache stays 0 and the next post measures again.
        if (cachedItemWidth == 0) {
            ViewGroup parent = (ViewGroup) LoginTypeHorizontalViewHolder.getLoginButton(viewHolder).getParent();
            cachedItemWidth = parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd();
        }
        // Integer division: a 1000px parent with 20px padding on each side gives 960, so three
        // types get 320 each, while seven get 137 each with 1px left over. data is non-empty here
        // because a bound item posted this call.
        int itemWidth = cachedItemWidth / data.size();

        LoginTypeHorizontalViewHolder.getLoginButton(viewHolder).setWidth(itemWidth);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_login_type_item_horizontal";
    }


    public static class LoginTypeHorizontalViewHolder extends RecyclerView.ViewHolder {

        public final Button loginButton;

        public LoginTypeHorizontalViewHolder(View itemView) {
            super(itemView);
            loginButton = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "bt_login_type"));
        }

        public static Button getLoginButton(LoginTypeHorizontalViewHolder holder) {
            return holder.loginButton;
        }
    }
}
