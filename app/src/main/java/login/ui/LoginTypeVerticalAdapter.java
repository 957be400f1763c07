/*
 * Shows the available login types as a vertical list of rows, each with a type-specific icon and
 * name. Rows are spaced 10dp apart, with no margin above the first row. Tapping a row's layout
 * reports the tap to the base adapter's recItemClick, using the static clickType as the action
 * code. Unlike the horizontal variant, this adapter keeps no size state and sets no widths.
 */
package login.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

import adapter.BaseRecyclerAdapter;

public class LoginTypeVerticalAdapter extends BaseRecyclerAdapter<String, LoginTypeVerticalAdapter.LoginTypeVerticalViewHolder> {
    /**
     * Action code for every tap; it is static, so all instances share it, and it is 0 unless
     * assigned elsewhere.
     */
    public static int clickType;

    public LoginTypeVerticalAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<String> datas) {
        super.addData(datas);
    }

    @Override
    public LoginTypeVerticalViewHolder createViewHolder(View view) {
        return new LoginTypeVerticalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LoginTypeVerticalViewHolder holder, final int position) {

        // The cast requires rl_item to be the row's root view, whose parent is the RecyclerView;
        // the margin is changed on that existing params object.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) LoginTypeVerticalViewHolder.getItemLayout(holder).getLayoutParams();
        // Both branches write the margin because holders are recycled: a row that was once at
        // position 2 would otherwise keep its 10dp margin after moving to position 0.
        if (position == 0) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = DensityUtil.dip2px(10);
        }
        final String type = data.get(position);

        Drawable drawable = null;

        switch (type) {
            case "LOGIN_PHONE":
                LoginTypeVerticalViewHolder.getNameText(holder).setText(ResourceUtil.getString("aw_phone_number_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_phone_vertical"));
                break;
            case "LOGIN_VISITOR":
                // A lone visitor type uses the aw_click_enter_game string; when other types are
                // present it uses aw_fast_game.
                if (data.size() == 1) {
                    LoginTypeVerticalViewHolder.getNameText(holder).setText(ResourceUtil.getString("aw_click_enter_game"));
                } else {
                    LoginTypeVerticalViewHolder.getNameText(holder).setText(ResourceUtil.getString("aw_fast_game"));
                }
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_visitor_vertical"));
                break;
            case "LOGIN_WEIXIN":
                LoginTypeVerticalViewHolder.getNameText(holder).setText(ResourceUtil.getString("aw_wx_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_weixin_vertical"));
                break;
            case "LOGIN_USER":
                LoginTypeVerticalViewHolder.getNameText(holder).setText(ResourceUtil.getString("aw_account_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_account_vertical"));
                break;
            default:
                break;
        }

        // An unknown type leaves drawable null, so the ImageView keeps whatever it already shows.
        if (drawable != null) {
            LoginTypeVerticalViewHolder.getIcon(holder).setImageDrawable(drawable);
        }
        // The listener is replaced on each bind, so it carries the position and type from the last
        // bind of this holder.
        LoginTypeVerticalViewHolder.getItemLayout(holder).setOnClickListener(v -> notifyItemClick(position, type, holder, v));
    }

    private void notifyItemClick(int position, String type, LoginTypeVerticalViewHolder viewHolder, View view) {
        if (recItemClick != null) {
            recItemClick.onItemClick(position, type, clickType, viewHolder);
        }
    }


    @Override
    public String getLayoutName() {
        // The layout must hold rl_item, iv_icon and tv_login_type_name.
        return "aw_adapter_login_type_item_vertical";
    }


    public static class LoginTypeVerticalViewHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout itemLayout;
        public final ImageView icon;
        public final TextView nameText;


        public LoginTypeVerticalViewHolder(View itemView) {
            super(itemView);
            // Views are looked up by resource name through ResourceUtil rather than by generated R
            // ids.
            itemLayout = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "rl_item"));
            icon = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_icon"));
            nameText = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_login_type_name"));
        }

        public static RelativeLayout getItemLayout(LoginTypeVerticalViewHolder holder) {
            return holder.itemLayout;
        }

        public static TextView getNameText(LoginTypeVerticalViewHolder holder) {
            return holder.nameText;
        }

        public static ImageView getIcon(LoginTypeVerticalViewHolder holder) {
            return holder.icon;
        }

    }
}
