/*
 * Lets the user pick a coupon from a list or choose not to use one, and reports the choice through
 * CouponSelectListener. show builds the dialog and calls setupRecycler, which creates the adapter.
 * setCoupons fills that adapter later and restores any item marked selected, so it must come after
 * show. Tapping an item, tapping the no-coupon row or checkbox, or closing each report through the
 * listener and dismiss the dialog. selectedCoupon carries the current choice across these calls.
 */
package app.dialog;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;

import app.widget.CustomDialog;
import login.ui.CouponAdapter;

public class CouponDialog {
    public CustomDialog dialog;
    public CheckBox noUseCheck;
    public CouponAdapter adapter;
    /**
     * Set by setCoupons or an item tap, nulled by clearSelection, and reported unchanged when the
     * dialog is closed.
     */
    public CouponBean.DataBean selectedCoupon;

    /**
     * When null, item taps do nothing and clearSelection only dismisses.
     */
    public CouponSelectListener listener;

    public void show(Activity activity) {
        dismissDialog();
        // 400 wide in landscape, 340 in portrait.
        int width = Constants.IS_LANDSCAPE ? 400 : 340;
        dialog = new CustomDialog.Builder(activity, "aw_dialog_use_crash", CouponDialog.class.getName())
                .setWidth(width)
                .addClickListener(ResourceUtil.getId(activity, "iv_close"), view -> onCloseClick(view))
                .addClickListener(ResourceUtil.getId(activity, "rl_no_use_crash"), this::onRowClick)
                .addClickListener(ResourceUtil.getId(activity, "no_use_crash"), this::onCheckClick)
                .build();
        dialog.show();
        noUseCheck = dialog.findViewById(ResourceUtil.getId(activity, "no_use_crash"));
        // Back is consumed, so the dialog ends only through close, the no-coupon controls or an
        // item tap.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        setupRecycler(activity);
    }

    private void onCloseClick(View v) {
        // Closing reports the current selection unchanged with an empty message.
        if (listener != null) listener.onSelected(selectedCoupon, null, "");
        dismissDialog();
    }

    private void onRowClick(View v) {
        clearSelection();
    }

    private void onCheckClick(View v) {
        clearSelection();
    }

    /**
     * Clears every item's isSelect and reports "no coupon". Both the row and the checkbox route
     * here.
     */
    public final void clearSelection() {
        if (listener != null) {
            // With a null data source only the flag reset and refresh are skipped. The selection
            // is still cleared and reported.
            if (adapter.getDataSource() != null) {
                for (CouponBean.DataBean dataBean : adapter.getDataSource()) {
                    dataBean.isSelect = 0;
                }
                adapter.notifyDataSetChanged();
            }
            selectedCoupon = null;
            noUseCheck.setSelected(true);
            // This text is passed as the message for the "no coupon" choice. Selections and close
            // pass an empty string.
            listener.onSelected(null, null, "不使用代金券 >");
        }
        dismissDialog();
    }

    public final void setupRecycler(Activity activity) {
        RecyclerView recyclerView = dialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Each show makes a new adapter, so data from an earlier show is gone and setCoupons must
        // be called again.
        adapter = new CouponAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<CouponBean.DataBean, CouponAdapter.CouponViewHolder>() {
            @Override
            public void onItemClick(int position, CouponBean.DataBean dataBean, int action, CouponAdapter.CouponViewHolder holder) {
                super.onItemClick(position, dataBean, action, holder);
                if (listener != null) {
                    // Only the tapped item is reported. The items' isSelect flags are left as they
                    // were.
                    selectedCoupon = dataBean;
                    listener.onSelected(selectedCoupon, null, "");
                    noUseCheck.setSelected(false);
                    dismissDialog();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Ignored until show has created the adapter. The last item with isSelect 1 wins as the
     * selection.
     */
    public void setCoupons(CouponBean couponBean) {
        if (adapter == null || couponBean == null || couponBean.data == null) return;
        // The progress dialog is closed only when there is data to show, since the null checks
        // above return first.
        ProgressDialogUtil.getInstance().close();
        adapter.setData(couponBean.data);
        boolean selected = false;
        // The loop does not break, so for flags [1, 0, 1] the third item wins. With no item
        // flagged, selectedCoupon keeps its earlier value.
        for (CouponBean.DataBean item : couponBean.data) {
            if (item.isSelect == 1) {
                this.selectedCoupon = item;
                selected = true;
            }
        }
        // The "no coupon" box is checked only when no item is marked selected.
        noUseCheck.setSelected(!selected);
    }

    /**
     * Must be set for item taps to take effect.
     */
    public void setListener(CouponSelectListener listener) {
        this.listener = listener;
    }

    public interface CouponSelectListener {
        /**
         * Each call in this class passes null for data.
         */
        void onSelected(CouponBean.DataBean selectedCoupon, CouponBean data, String msg);
    }
}
