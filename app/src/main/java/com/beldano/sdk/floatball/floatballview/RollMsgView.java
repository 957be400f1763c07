/*
 * Shows a one-line banner over the game layout that rotates through either red-envelope messages
 * (account, received or exchanged, amount) or server push notices. The lists, rotation index, mode
 * flag and scheduled tasks are static, so every instance shares them. The constructor builds the
 * banner, adds it hidden to AwSDK.parentLayout, and setPushMode decides what becomes visible and
 * which timer runs. Each timer tick on the shared scheduled executor is posted to MainLooper,
 * where showRedEnvelope or showPushNotice writes the next text into the TextSwitcher and advances
 * index. The close button stops both rotations and marks the notices closed.
 */
package com.beldano.sdk.floatball.floatballview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.PushNoticeData;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The banner it inflates is attached to AwSDK.parentLayout, not to this FrameLayout, so visibility
 * and position calls target rootView.
 */
@SuppressLint("ViewConstructor")
public class RollMsgView extends FrameLayout {

    /*红包列表*/
    public static volatile List<RollMsgBean.DataBean.ListBean> redEnvelopeList = new ArrayList<>();
    /*后台公告列表*/
    public static volatile List<PushNoticeData> pushNotices = new ArrayList<>();
    /*顶部偏移(dp)*/
    public static int offsetDp = 30;
    /*滚动索引*/
    public static int index;
    /** The push notice on screen, for the banner's click. */
    public static int shownIndex;
    public static boolean enabled;
    /*为true时轮播后台公告*/
    public static boolean pushMode;
    /*定时轮播任务*/
    public static ScheduledFuture<?> redEnvelopeTask;
    /**
     * While non-null, each task keeps calling methods of the instance that started it, and its
     * start method will not schedule another; the cancel methods null it so a later start can
     * reschedule.
     */
    public static ScheduledFuture<?> pushNoticeTask;

    /**
     * Set when the user taps close; while true, showRedEnvelope changes no text and
     * setPushMode(false) does nothing.
     */
    public static volatile boolean closedByUser;

    /*尺寸*/
    public int screenWidth;
    /**
     * Screen size in pixels including the navigation bar, taken once in the constructor; centering
     * and updatePosition both read it.
     */
    public int screenHeight;
    public final int viewWidth = DensityUtil.dip2px(320);
    /**
     * Floor for the banner height that adjustHeight applies, 35 dp in pixels.
     */
    public final int minHeight = DensityUtil.dip2px(35f);

    /**
     * Read and cleared only by showPushNotice; when set, that tick skips the text copy, the height
     * adjustment and the index advance, so the same notice comes up again on the next tick.
     */
    public boolean skipNextPush;

    public View rootView;
    /*轮播文本视图*/
    public TextSwitcher textSwitcher;


    public RollMsgView(Activity context) {
        super(context);
        // Size must be known first, because initView centers and places the banner from it.
        computeScreenSize(context);
        initView(context);
    }

    public void computeScreenSize(Activity activity) {
        Application app = AwSDK.mApplication;
        if (app == null) app = activity.getApplication();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int navBarHeight = DeviceUtil.getNavigationBarHeight(activity);
        // getSize reports the area without the navigation bar, so its height is added back on the
        // side the bar sits on: width in landscape, height in portrait.
        if (Constants.IS_LANDSCAPE) size.x += navBarHeight;
        else size.y += navBarHeight;
        screenWidth = size.x;
        screenHeight = size.y;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initView(Activity context) {
        rootView = View.inflate(context, ResourceUtil.getLayoutId(context, "aw_view_roll_msg"), null);
        // Centers horizontally, e.g. screenWidth 1080 and viewWidth 960 give x = 540 - 480 = 60.
        rootView.setX(screenWidth / 2 - viewWidth / 2);
        updatePosition();
        Animation in = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "aw_slide_in_bottom"));
        Animation out = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "aw_slide_out_top"));
        textSwitcher = rootView.findViewById(ResourceUtil.getId(context, "tv_msg"));
        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);
        // The switcher swaps between two children built here, each a left-aligned TextView with 20
        // dp side padding and the SDK text style.
        textSwitcher.setFactory(() -> {
            TextView tv = new TextView(context);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.LEFT);
            tv.setTextAppearance(context, ResourceUtil.getStyleId(context, "aw_text_switcher_style"));
            int padding = DensityUtil.dp2px(20);
            tv.setPadding(padding, 0, padding, 0);
            return tv;
        });
        ImageView ivClose = rootView.findViewById(ResourceUtil.getId(context, "iv_close"));
        // In push mode the clicked notice is the one on screen, at shownIndex; index already
        // points past it, and past any closed notices skipped since.
        rootView.setOnClickListener(v -> {
            MMKVUtils.saveEventData("app_click_roll_msg");
            // In red-envelope mode the click opens the fixed float-ball page after logging an
            // extra event; in push mode it opens the shown notice's jump_url and does nothing if
            // the list, index, notice or URL is missing.
            if (!pushMode) {
                MMKVUtils.saveEventData("app_banner_notice");
                FloatBallHelper.get().showWebDialog(FloatBallHelper.FLOAT_URL);
            } else {
                if (Kits.Empty.check(pushNotices)) return;
                if (shownIndex >= pushNotices.size()) return;
                PushNoticeData noticeData = pushNotices.get(shownIndex);
                if (noticeData == null) return;
                if (Kits.Empty.check(noticeData.jump_url)) return;
                FloatBallHelper.get().showWebDialog(noticeData.jump_url);
            }
        });
        ivClose.setOnClickListener(this::onCloseClick);
        // Width is fixed at viewWidth and height wraps content until adjustHeight overrides it;
        // the banner starts hidden so only setPushMode shows it.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        AwSDK.parentLayout.addView(rootView, params);
        rootView.setVisibility(GONE);
    }

    private void onCloseClick(View v) {
        // Clearing pushMode first makes any push tick already queued on the main thread return
        // early; closedByUser does the same for red-envelope ticks.
        pushMode = false;
        closedByUser = true;
        cancelRedEnvelopeTask();
        // Marks the current notices closed, so a later setPushMode(true) hides the banner unless
        // the list then holds an open notice.
        closePushNotices();
        MMKVUtils.saveClickRollCloseNum();
        MMKVUtils.saveEventData("app_close_roll_msg");
        hide();
    }

    public void updatePosition() {
        // Scales the dp offset by screen height over 1280 (720 in landscape): 90 px on a 2560 px
        // high portrait screen becomes 90 × 2 = 180.
        int y = (int) (DensityUtil.dip2px(offsetDp) * BigDecimalUtil.div(screenHeight, Constants.IS_LANDSCAPE ? 720.0 : 1280.0, 2));
        if (rootView != null) {
            rootView.setY(y);
        }
    }

    /**
     * 开启红包轮播
     */
    public void startRedEnvelopeTask() {
        if (redEnvelopeTask == null) {
            // Runs at once, then 2 s after each run ends; a run only posts to the main thread,
            // where the view may be changed.
            redEnvelopeTask = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(this::postShowRedEnvelope, 0, 2, TimeUnit.SECONDS);
        }
    }

    private void postShowRedEnvelope() {
        MainLooper.getInstance().post(this::showRedEnvelope);
    }

    /**
     * 显示红包信息
     */
    private void showRedEnvelope() {
        //如果为推送模式
        if (pushMode) return;
        // Checked on the main thread at each tick, so a mode switch or close takes effect on the
        // next tick without cancelling first.
        if (Kits.Empty.check(redEnvelopeList)) return;
        if (closedByUser) return;

        final RollMsgBean.DataBean.ListBean bean = redEnvelopeList.get(index);
        String received = ResourceUtil.getString("aw_received");
        //拼装文本内容
        String username = bean.account;
        String tip = username + received;
        if (!Kits.Empty.check(bean.type)) {
            // Type EXCHANGE swaps the received word for the exchanged one; an empty type keeps
            // received.
            tip = username + (bean.type.equals("EXCHANGE") ? ResourceUtil.getString("aw_exchanged") : received);
        }
        String suffix = bean.amount + ResourceUtil.getString("aw_yuan_red_envelopes");
        String allText = tip + suffix;
        SpannableStringBuilder builder = new SpannableStringBuilder(allText);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // Only the amount is red: with a tip of 10 characters and amount "8.5", the span covers
        // characters 10 to 13, before the suffix word.
        builder.setSpan(redSpan, tip.length(), tip.length() + bean.amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSwitcher.setText(builder);
        // index is shared with push mode; setPushMode resets it to 0 when entering that mode.
        index++;
        if (index >= redEnvelopeList.size()) {
            index = 0;
        }
    }


    /**
     * 开启后台公告
     */
    public final void startPushNoticeTask() {
        if (pushNoticeTask == null) {
            pushNoticeTask = AppExecutors.getInstance().scheduledExecutor()
                    .scheduleWithFixedDelay(this::postShowPushNotice, 0, 4, TimeUnit.SECONDS);
        }
    }

    private void postShowPushNotice() {
        MainLooper.getInstance().post(this::showPushNotice);
    }

    /**
     * 若接口中is_close=1不显示，轮播
     */
    private void showPushNotice() {
        if (!pushMode) return;
        if (Kits.Empty.check(pushNotices)) return;
        //若超出范围还原0
        if (index >= pushNotices.size()) index = 0;
        PushNoticeData data = pushNotices.get(index);
        if (data != null) {
            // A closed notice (is_close not 0) changes nothing on screen, but index still advances
            // below, so the current text stays for another 4 s.
            if (data.is_close == 0) {
                // Reset so the banner can size to the new text until adjustHeight pins it again.
                rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                textSwitcher.setText(data.content);
                // setText swaps to the switcher's other child, so shownIndex records which notice
                // is now on screen for the click handler.
                shownIndex = index;
                int noticeId = data.notice_id;
                // After setText this is the child just moved out, which is tagged with the new
                // notice's id.
                TextView nextView = (TextView) textSwitcher.getNextView();
                if (nextView != null) {
                    nextView.setTag(noticeId);
                }
                int childCount = textSwitcher.getChildCount();
                int otherIndex = 0;
                // Keeps the first child whose tag is set and differs from noticeId; if none
                // qualifies, otherIndex stays 0.
                for (int childIndex = 0; childIndex < childCount; ++childIndex) {
                    TextView child = (TextView) textSwitcher.getChildAt(childIndex);
                    if (child != null) {
                        Object tag = child.getTag();
                        if (tag != null && !tag.equals(noticeId)) {
                            if (childIndex + 1 > childCount) {
                                break;
                            } else {
                                otherIndex = childIndex;
                                break;
                            }
                        }
                    }
                }
                if (skipNextPush) {
                    skipNextPush = false;
                    return;
                } else {
                    int textIndex = index;
                    // This condition is never true here because index is already below size, so
                    // textIndex always equals index.
                    if (index + 1 > pushNotices.size()) textIndex = 0;
                    final TextView tv = (TextView) textSwitcher.getChildAt(otherIndex);
                    if (tv != null) {
                        tv.setText(pushNotices.get(textIndex).content);
                        // Posted so the height is read later on the view's queue, after the new
                        // text has had a chance to be measured.
                        tv.post(() -> adjustHeight(tv));
                    }
                }
            }
        }
        index++;
        if (index >= pushNotices.size()) {
            index = 0;
        }
    }

    private void adjustHeight(TextView tv) {
        int height = tv.getMeasuredHeight();
        // Never lets the banner shrink below minHeight: a measured 60 px with a 105 px floor gives
        // 105.
        if (height < minHeight) height = minHeight;
        rootView.getLayoutParams().height = height;
        rootView.requestLayout();
    }

    /**
     * 隐藏轮播视图
     */
    public void hide() {
        if (AwSDK.parentLayout == null) return;
        if (rootView == null) return;
        // Only hides; any running task keeps ticking and may still change the text while hidden.
        rootView.setVisibility(GONE);
    }

    /**
     * 关闭公告任务
     */
    public final void closePushNotices() {
        if (!Kits.Empty.check(pushNotices)) {
            for (PushNoticeData data : pushNotices) {
                data.is_close = 1;
            }
        }
        if (pushNoticeTask != null) {
            // Any tick already posted to the main thread still runs, but finds every notice closed
            // and only advances index.
            pushNoticeTask.cancel(true);
            pushNoticeTask = null;
        }
    }

    public final void cancelRedEnvelopeTask() {
        if (redEnvelopeTask != null) {
            redEnvelopeTask.cancel(true);
            redEnvelopeTask = null;
        }
    }

    public void setPushMode(boolean target) {
        if (AwSDK.parentLayout == null) return;
        if (rootView == null) return;

        // Entering push mode restarts the rotation at the first notice; e.g. pushMode false with
        // target true sets index 0.
        if (target && pushMode != target) {
            index = 0;
        }
        // Push mode is sticky: once on, a false argument is ignored, so only onCloseClick turns it
        // off.
        if (pushMode) target = pushMode;
        pushMode = target;

        if (pushMode) {
            // An empty notice list leaves visibility and both tasks unchanged.
            if (!Kits.Empty.check(pushNotices)) {
                int openCount = 0;
                ListIterator<PushNoticeData> it = pushNotices.listIterator();
                while (it.hasNext()) {
                    PushNoticeData next = it.next();
                    if (next.is_close == 0) openCount++;
                }
                // With no open notice the banner hides, and the red-envelope task is left as it
                // was.
                if (openCount == 0) {
                    hide();
                    return;
                }
                rootView.setVisibility(VISIBLE);
                cancelRedEnvelopeTask();
                startPushNoticeTask();
            }
        } else {
            // After the user closed the banner, red-envelope rotation is not restarted here.
            if (closedByUser) {
                return;
            }
            if (!Kits.Empty.check(redEnvelopeList)) {
                rootView.setVisibility(VISIBLE);
                startRedEnvelopeTask();
            }
        }

    }

}
