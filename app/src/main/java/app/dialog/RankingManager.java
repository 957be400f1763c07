/*
 * Shows the entries of a shared ranking list one at a time as image dialogs over the SDK activity.
 * The list and the current position are static, so every instance reads and advances the same
 * state. Closing one dialog calls showAt with the next index, which walks the list until an entry
 * is missing, has no image, or the end is reached. Clicking the image opens the entry's link in a
 * web dialog.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

import app.widget.CustomDialog;

public class RankingManager {

    /**
     * Position shared by all instances; showRank updates it before its gating checks, so a blocked
     * call still moves it and a later showRank with a negative index resumes there.
     */
    public static volatile int rankIndex;
    public static volatile boolean suppressed;
    public CustomDialog dialog;

    public static List<RankingBean.DataBean> rankingList;

    public static void showAt(int index) {
        new RankingManager().showRank(index);
    }

    /**
     * 数据源排名
     *
     * @param index 起始下标
     */
    public void showRank(int index) {
        if (index >= 0) rankIndex = index;
        if (rankIndex < 0) return;

        dismissDialog();

        if (IndulgeHintDialog.isShowing) return;
        if (RealNameDialog.showing || RealNameDialog.pendingShow)
            return;
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) return;
        if (Kits.Empty.check(MMKVUtils.getToken())) return;
        if (Kits.Empty.check(rankingList)) return;
        // Example: with three entries, closing the dialogs at 0, 1 and 2 leads to showAt(3), which
        // stops here because 3 >= size.
        if (rankingList.size() <= rankIndex) return;

        RankingBean.DataBean data = rankingList.get(rankIndex);
        if (data != null && !Kits.Empty.check(data.img_normal)) {
            data.isShow = true;
            rankingList.set(rankIndex, data);
        } else {
            return;
        }

        int height = 280;
        if (Constants.IS_LANDSCAPE) height = 400;

        MMKVUtils.saveEventData("app_show_banner_rank");
        dialog = new CustomDialog.Builder(activity, "aw_dialog_rank", RankingManager.class.getName())
                .setSize(height)
                .addClickListener(ResourceUtil.getId(activity, "iv_rank"), v -> onRankClick(data, v))
                .addClickListener(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .build();
        dialog.show();
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        // The bind-phone check runs on every dismissal, including the one in onCloseClick just
        // before the next entry is tried.
        dialog.setOnDismissListener(it -> BindPhoneDialog.checkAndPrompt());

        ImageView ivRank = dialog.findViewById(ResourceUtil.getId(activity, "iv_rank"));
        Glide.with(activity).load(data.img_normal).into(ivRank);
    }

    private void onRankClick(RankingBean.DataBean data, View v) {
        if (!Kits.Empty.check(data.jump_url)) {
            MMKVUtils.saveEventData("app_banner_rank");
            dismissDialog();
            FloatBallHelper.get().showWebDialog(data.jump_url);
        }
    }

    private void onCloseClick(View v) {
        dismissDialog();
        showAt(rankIndex + 1);
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
