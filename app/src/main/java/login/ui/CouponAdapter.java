/*
 * Lists cash coupons with single-choice selection. Each row shows the reduction amount, a
 * spend-and-save name, an expiry line, a platform or limited label, and a checkbox reflecting the
 * bean's isSelect flag. Tapping either the checkbox or the coupon body first marks that coupon as
 * the only selected one through selectItem. The tap is then reported to the base adapter's
 * recItemClick with action 0.
 */
package login.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

import adapter.BaseRecyclerAdapter;

public class CouponAdapter extends BaseRecyclerAdapter<CouponBean.DataBean, CouponAdapter.CouponViewHolder> {


    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<CouponBean.DataBean> datas) {
        super.addData(datas);
    }

    @Override
    public CouponViewHolder createViewHolder(View view) {
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, final int position) {
        final CouponBean.DataBean couponBean = data.get(position);

        // Expiry text is written only when expire is non-empty; otherwise the view keeps the text
        // it already has.
        if (!Kits.Empty.check(couponBean.expire)) {
            CouponViewHolder.getCouponTime(holder).setText("有效期至" + couponBean.expire);
        }

        // Both full and reduce must be non-empty; for example, full "100" and reduce "10" show 10
        // as the amount and 满100-10代金券 as the name.
        if (!(Kits.Empty.check(couponBean.full) || Kits.Empty.check(couponBean.reduce))) {
            String couponName = String.format("满%1$s-%2$s代金券", couponBean.full, couponBean.reduce);
            CouponViewHolder.getCouponNum(holder).setText(couponBean.reduce);
            CouponViewHolder.getCouponName(holder).setText(couponName);
        }

        // A type equal to PLATFORM is labelled 平台券; any other value, null included, gets 限定券.
        if ("PLATFORM".equals(couponBean.type)) {
            if (!Kits.Empty.check(couponBean.type)) {
                CouponViewHolder.getCouponType(holder).setText("平台券");
            } else {
                CouponViewHolder.getCouponType(holder).setText("限定券");
            }
        } else {
            CouponViewHolder.getCouponType(holder).setText("限定券");
        }

        // The checkbox's selected state is taken from the bean's flag, so a rebind after
        // selectItem shows the new choice.
        CouponViewHolder.getCheckBox(holder).setSelected(couponBean.isSelect == 1);

        CouponViewHolder.getCheckBox(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否选中调用（互斥）
                select(CouponAdapter.this, position);
                // The callback is invoked without a null check, so recItemClick must be registered
                // before any row can be tapped.
                checkClickCallback(CouponAdapter.this).onItemClick(position, couponBean, 0, holder);
            }
        });


        CouponViewHolder.getCouponLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否选中调用（互斥）
                select(CouponAdapter.this, position);
                couponClickCallback(CouponAdapter.this).onItemClick(position, couponBean, 0, holder);
            }
        });
    }

    /**
     * Static helper the anonymous listeners use to reach selectItem on the enclosing adapter.
     */
    public static void select(CouponAdapter adapter, int position) {
        adapter.selectItem(position);
    }

    /**
     * checkClickCallback and couponClickCallback both return the same recItemClick, so checkbox
     * taps and body taps reach one callback.
     */
    public static RecyclerItemCallback checkClickCallback(CouponAdapter adapter) {
        return adapter.recItemClick;
    }

    public static RecyclerItemCallback couponClickCallback(CouponAdapter adapter) {
        return adapter.recItemClick;
    }

    /**
     * Sets isSelect to 1 at position and 0 everywhere else; for example, three coupons with
     * position 1 become 0,1,0, and a position outside the list clears them all. Only the data
     * changes here, so rows show the new state when they are next bound.
     */
    public final void selectItem(int position) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (i == position) {
                    data.get(i).isSelect = 1;
                } else {
                    data.get(i).isSelect = 0;
                }
            }
        }
    }


    @Override
    public String getLayoutName() {
        // The layout must hold cash_coupon_num, cash_coupon_name, cash_coupon_time,
        // cash_coupon_type, rb_check and rl_coupon.
        return "aw_adapter_cash_coupon_item";
    }


    public static class CouponViewHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout couponLayout;
        public final TextView couponNum;
        public final TextView couponName;
        public final TextView couponTime;
        public final TextView couponType;
        public final CheckBox checkBox;

        public CouponViewHolder(View itemView) {
            super(itemView);
            couponNum = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "cash_coupon_num"));
            couponName = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "cash_coupon_name"));
            couponTime = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "cash_coupon_time"));
            couponType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "cash_coupon_type"));
            checkBox = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "rb_check"));
            couponLayout = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "rl_coupon"));
        }


        public static TextView getCouponTime(CouponViewHolder holder) {
            return holder.couponTime;
        }

        public static TextView getCouponNum(CouponViewHolder holder) {
            return holder.couponNum;
        }

        public static TextView getCouponName(CouponViewHolder holder) {
            return holder.couponName;
        }

        public static TextView getCouponType(CouponViewHolder holder) {
            return holder.couponType;
        }

        public static CheckBox getCheckBox(CouponViewHolder holder) {
            return holder.checkBox;
        }

        public static RelativeLayout getCouponLayout(CouponViewHolder holder) {
            return holder.couponLayout;
        }


    }
}
