/*
 * Shows saved login accounts in a RecyclerView list, one row per LoginResultBean.DataBean with the
 * account's display name, an icon for its login type and a delete button. The base adapter
 * supplies the data list, the context and the recItemClick callback. Row taps and delete taps both
 * go to that one callback, told apart by the action code passed as its third argument.
 */
package login.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

import adapter.BaseRecyclerAdapter;

public class AccountAdapter extends BaseRecyclerAdapter<LoginResultBean.DataBean, AccountAdapter.AccountViewHolder> {
    /**
     * Action codes handed to the callback: deleteAction is 1 and itemAction starts at 0; both are
     * static, so every adapter instance shares them.
     */
    public static int deleteAction = 1, itemAction;

    public AccountAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<LoginResultBean.DataBean> datas) {
        super.addData(datas);
    }

    @Override
    public AccountViewHolder createViewHolder(View view) {
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {
        final LoginResultBean.DataBean databean = data.get(position);

        // The delete button shows only when two or more accounts are listed, so a single remaining
        // account is drawn without one.
        AccountViewHolder.getDeleteButton(holder).setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);

        AccountViewHolder.getAccountName(holder).setText(databean.show_account);

        // Any type other than these four sets no icon, leaving whatever the ImageView already
        // shows.
        switch (databean.type) {
            case "LOGIN_PHONE":
                AccountViewHolder.getLoginTypeIcon(holder).setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_phone"));
                break;
            case "LOGIN_VISITOR":
                AccountViewHolder.getLoginTypeIcon(holder).setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_visitor"));
                break;
            case "LOGIN_WEIXIN":
                AccountViewHolder.getLoginTypeIcon(holder).setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_weixin"));
                break;
            case "LOGIN_USER":
                AccountViewHolder.getLoginTypeIcon(holder).setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_user"));
                break;
            default:
                break;
        }
        // Listeners are replaced on every bind, so they report the position and bean captured at
        // the last bind of this holder.
        AccountViewHolder.getDeleteButton(holder).setOnClickListener(v -> notifyDelete(position, databean, holder, v));

        holder.itemView.setOnClickListener(v -> notifyItemClick(position, databean, holder, v));
    }

    /**
     * Forwards a delete tap as deleteAction, and does nothing when no callback is registered.
     */
    private void notifyDelete(int position, LoginResultBean.DataBean data, AccountViewHolder viewHolder, View view) {
        if (recItemClick != null) {
            recItemClick.onItemClick(position, data, deleteAction, viewHolder);
        }
    }


    private void notifyItemClick(int position, LoginResultBean.DataBean data, AccountViewHolder viewHolder, View view) {
        if (recItemClick != null) {
            recItemClick.onItemClick(position, data, itemAction, viewHolder);
        }
    }

    @Override
    public String getLayoutName() {
        // Row layout resource the base adapter resolves; the holder expects it to contain
        // iv_login_type, tv_account and iv_delete.
        return "aw_adapter_accoun_item";
    }


    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        public final ImageView loginTypeIcon;
        public final TextView accountName;
        public final ImageView deleteButton;

        public AccountViewHolder(View itemView) {
            super(itemView);
            // Views are looked up by resource name through ResourceUtil rather than by generated R
            // ids.
            loginTypeIcon = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_login_type"));
            accountName = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_account"));
            deleteButton = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_delete"));
        }

        public static ImageView getDeleteButton(AccountViewHolder holder) {
            return holder.deleteButton;
        }

        public static TextView getAccountName(AccountViewHolder holder) {
            return holder.accountName;
        }

        public static ImageView getLoginTypeIcon(AccountViewHolder holder) {
            return holder.loginTypeIcon;
        }
    }
}
