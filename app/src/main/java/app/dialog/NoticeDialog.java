/*
 * Shows server notices one at a time from the static notices list, using the static noticeIndex as
 * the cursor. flushPending runs only after both onReadyToShow and onGameMainEntered have been
 * called; it then calls SdkApi.fetchNotice, or SdkApi.fetchRanking when isInGame is set.
 * showNotice checks notices[index], skips image notices without a picture, and returns while the
 * indulgence or real-name dialogs are up; otherwise it builds a new instance, whose
 * showNoticeDialog skips notices already shown today and draws either an image banner or a text
 * dialog. The button handlers advance noticeIndex and call showNotice again, which chains through
 * the list, and each dismissal calls SdkApi.fetchRanking.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.util.Date;
import java.util.List;

import app.widget.CustomDialog;
import app.sdk.api.SdkApi;

public class NoticeDialog {
    public CustomDialog dialog;
    public ImageView agreeCheckBox;
    /**
     * These flags are static and shared by all instances. showNotice sets isImageNotice,
     * showNoticeDialog sets isTextNotice, and both are read later by the click handlers.
     */
    public static volatile boolean isReady = false,isInGame = false,isEnabled = false, isImageNotice = false,isTextNotice;
    public static NoticeBean.DataBean currentNotice;
    public static List<NoticeBean.DataBean> notices;
    /**
     * Static cursor into notices. Each skip or close advances it by one before the next showNotice
     * call.
     */
    public static int noticeIndex;
    public boolean notShowToday = false;
    /**
     * Captured when the instance is built, which happens once per notice shown.
     */
    public final Activity activity = AwSDK.mActivity;
    public static String picUrl;

    /**
     * Shows notices[index] if it is valid. Indexes that are out of range, null entries and unknown
     * types are ignored silently.
     */
    public static void showNotice(int index) {

        if (index < 0) return;

        if (Kits.Empty.check(notices)) return;

        if (notices.size() <= index) return;

        currentNotice = notices.get(index);

        if (null == currentNotice) return;

        String type = currentNotice.type;

        // IMAGE and ACT are both drawn as an image banner. TEXT and CLOSESERVER use the text
        // dialog, and any other type returns without advancing the cursor.
        isImageNotice = "IMAGE".equals(type) || "ACT".equals(type);

        if (!isImageNotice && !"TEXT".equals(type) && !"CLOSESERVER".equals(type)){
            return;
        }

        picUrl = currentNotice.pic;

        // An image notice without a picture is skipped
        if(isImageNotice && Kits.Empty.check(picUrl)){
            // Each skip advances the cursor and recurses. The size check above ends the chain at
            // the end of the list.
            showNotice(++noticeIndex);
            return;
        }
        // While either of these dialogs is up, the method returns and noticeIndex is left
        // unchanged.
        if (IndulgeHintDialog.isShowing) return;
        if (RealNameDialog.showing || RealNameDialog.pendingShow) return;
        {
            // isShow is set before showNoticeDialog runs, so it stays set even if that method
            // returns early.
            currentNotice.isShow = true;
            NoticeDialog noticeDialog = new NoticeDialog();
            noticeDialog.showNoticeDialog();
        }
    }

    public static void onGameMainEntered() {
        Constants.IS_ENTER_GAME_MAIN = true;
        flushPending();
    }

    public static void onReadyToShow() {
        isReady = true;
        flushPending();
    }

    public static void flushPending() {
        if (!isReady) return;
        if (!Constants.IS_ENTER_GAME_MAIN) return;
        if (isInGame)SdkApi.fetchRanking();
        else SdkApi.fetchNotice();
    }

    public final void showNoticeDialog() {
        dismissDialog();

        if (ContextUtil.isDestroy(activity)) {
            return;
        }

        String type = currentNotice.type;
        // jump_menu takes priority, and jump_link is used only when jump_menu is empty.
        String jumpUrl = currentNotice.jump_menu;
        if (Kits.Empty.check(currentNotice.jump_menu)) {
            jumpUrl = currentNotice.jump_link;
        }

        if(!Kits.Empty.check(type)){
            isTextNotice = type.equals("TEXT");
        }

        String freq = currentNotice.freq;

        if(!Kits.Empty.check(freq)){
            // The "don't show today" checkbox is offered only for a TEXT notice with freq
            // EVERY_TIME.
            notShowToday = isTextNotice && freq.equals("EVERY_TIME");
        }

        long checkedTime = 0;

        // TEXT uses the text timestamp and IMAGE uses the image one. ACT and CLOSESERVER keep 0,
        // so they are never skipped. Because the text timestamp is a single stored value, once it
        // falls on today every TEXT notice is skipped for the rest of that day.
        if (isTextNotice) {
            checkedTime = MMKVUtils.getTextLastCheckedTime();
        } else if (type.equals("IMAGE")) {
            checkedTime = MMKVUtils.getImageLastCheckedTime();
        }

        // Already shown today: move on to the next notice
        if (checkedTime > 0 && Kits.isToday(new Date(checkedTime))) {
            showNotice(++noticeIndex);
            return;
        }

        MMKVUtils.saveEventData("app_show_banner_notice");

        if (isImageNotice) {
            // An image notice whose jump_link is null is not shown, and the cursor does not
            // advance.
            if(null == currentNotice.jump_link)return;
            int width = Constants.IS_LANDSCAPE ? 400 : 280;
            String finalJumpUrl = jumpUrl;
            dialog = new CustomDialog.Builder(activity, "aw_dialog_rank", NoticeDialog.class.getName())
                    .setWidth(width)
                    .addViewOnClick(ResourceUtil.getId(activity, "iv_rank"), v -> onBannerClick(finalJumpUrl, v))
                    .addViewOnClick(ResourceUtil.getId(activity, "iv_close"), this::onNextClick)
                    .build();
            // For a ONCE_PER_DAY banner, the image timestamp is stored when the dialog is built. A
            // text notice stores its timestamp on the exit click instead.
            if("ONCE_PER_DAY".equals(freq)){
                MMKVUtils.setImageLastCheckedTime(System.currentTimeMillis());
            }

        } else {
            String finalJumpUrl = jumpUrl;
            dialog = new CustomDialog.Builder(activity, "aw_dialog_notice", NoticeDialog.class.getName())
                    .setWidth(320)
                    .addViewOnClick(ResourceUtil.getId(activity, "tv_exit"), v -> onExitClick(freq, type, finalJumpUrl, v))
                    .addViewOnClick(ResourceUtil.getId(activity, "iv_select"), this::onSelectClick)
                    .build();

        }

        dialog.show();

        // Back is consumed, so notices close only through their buttons.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        // Every dismissal calls SdkApi.fetchRanking, including the one made before moving to the
        // next notice.
        dialog.setOnDismissListener((dialogInterface) -> SdkApi.fetchRanking());

        if (isImageNotice) {
            ImageView rankBg = dialog.findViewById(ResourceUtil.getId(activity, "iv_rank"));
            Glide.with(activity)
                    .load(picUrl)
                    .into(rankBg);
        } else {
            TextView title = dialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
            EditText content = dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
            TextView exitBtn = dialog.findViewById(ResourceUtil.getId(activity, "tv_exit"));
            LinearLayout checkBoxLayout = dialog.findViewById(ResourceUtil.getId(activity, "layout_not_show"));
            // notShowToday was worked out above, and onExitClick reads the checkbox only when the
            // row is shown.
            checkBoxLayout.setVisibility(notShowToday ? View.VISIBLE : View.GONE);
            agreeCheckBox = dialog.findViewById(ResourceUtil.getId(activity, "iv_select"));

            title.setText(currentNotice.title);

            // An empty title falls back to a default string chosen by type. TEXT and CLOSESERVER
            // each have their own default, and the button text below follows the same rule.
            if(Kits.Empty.check(currentNotice.title)){
                if(isTextNotice){
                    title.setText(ResourceUtil.getString("aw_notice"));
                }
                if(!Kits.Empty.check(type) && type.equals("CLOSESERVER")){
                    title.setText(ResourceUtil.getString("aw_close_server_notice"));
                }
            }
            content.setText(currentNotice.content);
            exitBtn.setText(currentNotice.button_text);
            if(Kits.Empty.check(currentNotice.button_text)){
                if(isTextNotice){
                    exitBtn.setText(ResourceUtil.getString("aw_know"));
                }

                if(!Kits.Empty.check(type) && type.equals("CLOSESERVER")){
                    exitBtn.setText(ResourceUtil.getString("aw_exit_game"));
                }
            }
        }
    }

    private void onBannerClick(String jumpUrl, View v) {
        // With an empty URL the tap does nothing. Otherwise the web page opens and the cursor
        // advances, but the next notice is not shown here.
        if(!Kits.Empty.check(jumpUrl)){
            MMKVUtils.saveEventData("app_banner_notice");
            dismissDialog();
            FloatBallHelper.get().showWebDialog(jumpUrl);
            noticeIndex++;
        }
    }

    private void onNextClick(View v) {
        dismissDialog();
        showNotice(++noticeIndex);
    }

    private void onExitClick(String freq,String type,String jumpUrl,View v) {
        dismissDialog();
        // && binds tighter than ||. The timestamp is saved either for ONCE_PER_DAY, or when the
        // checkbox row was offered and is ticked. For example, EVERY_TIME with the box ticked
        // saves it, while EVERY_TIME unticked does not.
        if("ONCE_PER_DAY".equals(freq) || notShowToday && agreeCheckBox.isSelected()){
            MMKVUtils.setTextLastCheckedTime(System.currentTimeMillis());
        }
        noticeIndex ++;
        // A close-server notice ends the process with System.exit(0) after the cursor is advanced.
        if(type.equals("CLOSESERVER")){
            System.exit(0);
        }else {
            if(isTextNotice){
                // A text notice with a jump URL opens that page instead of going on to the next
                // notice.
                if(!Kits.Empty.check(jumpUrl)){
                    MMKVUtils.saveEventData("app_banner_notice");
                    FloatBallHelper.get().showWebDialog(jumpUrl);
                }else {
                    showNotice(noticeIndex);
                }
            }else {
                showNotice(noticeIndex);
            }
        }
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    private void onSelectClick(View v) {
        // The tick is read only by onExitClick, when the row is visible.
        agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
    }
}
