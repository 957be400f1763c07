/*
 * Exercises GdtPluginExample entry points: data detection into GDTAction, the certification
 * service, full-screen image and video rendering with fallback between render modes, and
 * half-screen interstitials. Callbacks and ad events are appended to got as short strings, and
 * each test asserts on the list's contents and order. Touches and clicks are dispatched directly,
 * and posted work runs through idle.
 */
package com.qq.e.comm.plugin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;


import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.datadetect.DDI;
import com.qq.e.comm.datadetect.GDTDetectEvent;
import com.qq.e.comm.datadetect.HSI;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.plugin.adtype.PlacementType;
import com.qq.e.comm.plugin.base.AbstractAdView;
import com.qq.e.comm.plugin.base.AbstractAdapter;
import com.qq.e.comm.plugin.click.ClickInfo;
import com.qq.e.comm.plugin.event.CallbackRegistry;
import com.qq.e.comm.plugin.event.EventSubscriber;
import com.qq.e.comm.plugin.fs.callback.FSCallback;
import com.qq.e.comm.plugin.fullscreen.config.view.AdViewModel;
import com.qq.e.comm.plugin.fullscreen.render.web.layer.GuideOverlay;
import com.qq.e.comm.plugin.fullscreen.render.web.page.WebPage;
import com.qq.e.comm.plugin.fullscreen.view.widget.close.CloseView;
import com.qq.e.comm.plugin.fullscreen.state.VideoStateInfo;
import com.qq.e.comm.plugin.guide.FullScreenFSNativeImageAdView;
import com.qq.e.comm.plugin.guide.InterstitialFSNativeImageAdView;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.model.NativeAdData;
import com.qq.e.comm.plugin.model.RewardAdData;
import com.qq.e.comm.plugin.overlay.DefaultOverlayView;
import com.qq.e.comm.plugin.render.AdRenderView;
import com.qq.e.comm.plugin.report.EventReporter;
import com.qq.e.comm.plugin.sdk.SdkContext;
import com.qq.e.comm.plugin.sdk.service.ActivityController;
import com.qq.e.comm.plugin.util.HashUtil;
import com.qq.e.comm.plugin.util.PreferenceStore;
import com.qq.gdt.action.GDTAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdtPluginExampleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a fresh instance for each test, so this list always starts empty.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() {
        GDTAdSdk.init(app, "1110");
    }

    private static void idle() {
        // Runs the main looper forward by 200 ms of clock time, so delayed posts that fall due in
        // that window run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Subscribes to the click and close streams of the FSCallback registered under the ad id,
     * recording each click with its click area. It has to run before the clicks it should see.
     */
    private FSCallback watch(String id) {
        FSCallback cb = CallbackRegistry.get(id, FSCallback.class);
        cb.onAdClick().subscribe(new EventSubscriber<ClickInfo>(null) {
            @Override
            public void onEvent(ClickInfo c) {
                got.add("click" + c.clickArea);
            }
        });
        cb.onCloseAd().subscribe(new EventSubscriber<Void>(null) {
            @Override
            public void onEvent(Void v) {
                got.add("close");
            }
        });
        return cb;
    }

    /**
     * Searches only direct children and returns the first one of the type, or null when none
     * matches.
     */
    private static <T> T child(ViewGroup g, Class<T> type) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (type.isInstance(g.getChildAt(i))) {
                return type.cast(g.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Writes an 8 by 8 PNG to a temp file so the image ad has a real local file to load.
     */
    private String image() throws Exception {
        File f = File.createTempFile("adimg", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void dataDetectSendsEventsToGdtAction() throws Exception {
        DDI ddi = GdtPluginExample.startDataDetect(app, "1110");
        assertEquals("1110", GDTAction.extParams.getString("ylhAppId"));
        // The event's map is serialised to JSON and carried as a string inside the action's JSON,
        // hence the escaped quotes, with claim_type set to 4.
        ddi.report(new GDTDetectEvent("E7", Collections.<String, Object>singletonMap("k", "v")));
        assertEquals("E7 {\"gdt_params\":\"{\\\"k\\\":\\\"v\\\"}\",\"claim_type\":4}",
                GDTAction.actions.get(GDTAction.actions.size() - 1));
    }

    @Test
    public void checksServiceAnswersAndStoresCertification() {
        HSI hsi = GdtPluginExample.checksService(new HSI.CallBack() {
            public void onUserStatusResponse(String data) {
                got.add("status " + data);
            }

            public void onUserIdentificationResponse(String data) {
                got.add("id " + data);
            }

            public void onError(int type, int code, String msg) {
                got.add("error " + type + " " + code);
            }
        });
        String card = "110101199003070011";
        // A service with no callback still stores the card's hash under unionid, and reports
        // nothing to the callback above, so got holds only four entries later.
        GdtPluginExample.checksService(null).judgeUserIdentification("张三", card, null);
        idle();
        assertEquals(HashUtil.hash(card), PreferenceStore.getString("unionid", ""));
        // After idle, these three calls answer in order: an error of type 2 and code 1002, an
        // identification result 1 carrying the stored unionid, then an error with code 1003.
        hsi.judgeUserIdentification("张三", card, null);
        hsi.judgeUserIdentification("张三", "123", null);
        hsi.judgeUserIdentification("", card, null);
        idle();
        hsi.judgeUserStatus(null);
        idle();
        String unionId = HashUtil.hash(card);
        // The unionid is still the hash of the first card after the later calls.
        assertEquals(unionId, PreferenceStore.getString("unionid", ""));
        assertEquals(4, got.size());
        assertEquals("error 2 1002", got.get(0));
        assertTrue(got.get(1), got.get(1).startsWith("id {\"result\":1,\"unionid\":\"" + unionId));
        assertEquals("error 2 1003", got.get(2));
        assertEquals("status {\"status\":0,\"unionid\":\"" + unionId + "\"}", got.get(3));
    }

    @Test
    public void fullScreenImageAdClicksOnceAndCloses() throws Exception {
        RewardAdData ad = new RewardAdData();
        ad.adId = "f1";
        ad.imageUrl = image();
        ad.url = "about:blank";
        watch("f1");
        AdRenderView view = GdtPluginExample.renderFullScreen(app, ad, new AdViewModel(), 10);
        InterstitialFSNativeImageAdView ad10 = (InterstitialFSNativeImageAdView) view.getChildAt(0);
        WebPage page = new WebPage(app);
        view.setWebDelegate(page);
        View content = ad10.getChildAt(0);
        // The first tap opens the landing page. The second tap adds no click, so got ends with a
        // single click, of area 0.
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, page.asView().getVisibility());
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // The content is rebuilt through the private createContentView with a path that does not
        // exist, and the landing page opened by the tap must stay visible.
        ad.imageUrl = "missing.png";
        Method rebuild = InterstitialFSNativeImageAdView.class.getDeclaredMethod("createContentView");
        rebuild.setAccessible(true);
        rebuild.invoke(ad10);
        assertEquals(View.VISIBLE, page.asView().getVisibility());
        child(ad10, GuideOverlay.class).closeButton.performClick();
        assertEquals("[click0, close]", got.toString());
    }

    @Test
    public void rewardVideoOverlayReportsClicksAndClose() {
        RewardAdData ad = new RewardAdData();
        ad.adId = ad.callbackId = "r1";
        ad.videoAd = true;
        ad.title = "标题";
        ad.placementType = PlacementType.REWARDVIDEOAD;
        watch("r1");
        AdRenderView view = GdtPluginExample.renderFullScreen(app, ad, new AdViewModel(), 10);
        DefaultOverlayView overlay = (DefaultOverlayView) view.getChildAt(0);
        // A down and an up 10 ms apart at the same point form a tap. Together with the
        // performClick after it, got still holds a single click, reported with area 3.
        overlay.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        overlay.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        overlay.performClick();
        child(overlay, CloseView.class).closeButton.performClick();
        assertEquals("[click3, close]", got.toString());
    }

    @Test
    public void overlayWithoutBottomCardTakesDownloadState() {
        RewardAdData ad = new RewardAdData();
        ad.adId = ad.callbackId = "r2";
        ad.videoAd = true;
        ad.placementType = PlacementType.REWARDVIDEOAD;
        GdtPluginExample.renderFullScreen(app, ad, new AdViewModel(), 10);
        // No title is set, and the test passes as long as posting a download state to this overlay
        // does not throw.
        CallbackRegistry.get("r2", FSCallback.class).onDownloadStateChange().post(new VideoStateInfo());
    }

    @Test
    public void renderFallsBackToTheNextMode() {
        RewardAdData ad = new RewardAdData();
        // Mode 1 is tried first. When it does not render, the reporter records 9411102 and mode
        // 10's image view is used instead.
        AdRenderView view = GdtPluginExample.renderFullScreen(app, ad, new AdViewModel(), 1, 10);
        assertTrue(EventReporter.codes.contains(9411102));
        assertTrue(view.getChildAt(0) instanceof InterstitialFSNativeImageAdView);
        FullScreenFSNativeImageAdView fs = new FullScreenFSNativeImageAdView(app, ad, false);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, fs.getChildAt(fs.getChildCount() - 1).getLayoutParams().width);
    }

    @Test
    public void nativeRenderWithoutViewAsksForSwitch() {
        NativeAdData ad = new NativeAdData();
        ad.adId = "n1";
        AdRenderView view = GdtPluginExample.renderFullScreen(app, ad, null, 2);
        // The listener is attached after renderFullScreen returns, and it still receives the
        // switch, so the request is posted and idle delivers it.
        view.setBizListener(new AdRenderView.RenderCallback() {
            @Override
            public void onSwitchRequired() {
                got.add("switch");
            }
        });
        idle();
        assertEquals("[switch]", got.toString());
        assertTrue(CallbackRegistry.get("n1", ActivityController.class).closed);
    }

    private ADListener events() {
        return new ADListener() {
            @Override
            public void onADEvent(ADEvent e) {
                got.add(String.valueOf(e.getType()));
            }
        };
    }

    private AdData interstitial(String id) {
        AdData ad = new AdData();
        ad.adId = id;
        // The position id p_<id> ends the per-ad settings keys that the tests put, such as
        // nde_p_h1.
        ad.posId = "p_" + id;
        ad.imageWidth = 720;
        ad.imageHeight = 1280;
        return ad;
    }

    @Test
    public void halfInterstitialViewIsSizedFromImageAndReportsClickAndClose() {
        AdData ad = interstitial("h1");
        ad.nativeFormat = true;
        SdkContext.getInstance().getSettings().put("nde_p_h1", 0);
        SdkContext.getInstance().getSettings().put("itsdl_p_h1", 0);
        AbstractAdapter adapter = GdtPluginExample.showHalfInterstitial(app, ad, events(), null);
        idle();
        // Loading reports 100 and then 1005, once the posted work has run.
        assertEquals("[100, 1005]", got.toString());
        ViewGroup container = (ViewGroup) adapter.getAdView();
        ViewGroup content = (ViewGroup) container.getChildAt(0);
        int w = content.getLayoutParams().width, h = content.getLayoutParams().height;
        // A 720 by 1280 image gives a content box with the same ratio, height over width near
        // 1.78. Its width stays within 80% of the screen, plus 1 px for rounding.
        assertEquals(1280f / 720f, (float) h / w, 0.01f);
        assertTrue(w <= 0.8 * app.getResources().getDisplayMetrics().widthPixels + 1);
        container.performClick();
        content.getChildAt(1).performClick();
        // The click on the container and the click on the content's second child add 105 and 207,
        // in that order.
        assertEquals("[100, 1005, 105, 207]", got.toString());
    }

    @Test
    public void halfInterstitialRebuiltKeepsBottomButton() throws Exception {
        AdData ad = interstitial("b1");
        ad.nativeFormat = true;
        ad.buttonWidth = 100;
        SdkContext.getInstance().getSettings().put("nde_p_b1", 0);
        SdkContext.getInstance().getSettings().put("itsdl_p_b1", 0);
        SdkContext.getInstance().getSettings().put("nbb", 1);
        AbstractAdapter adapter = GdtPluginExample.showHalfInterstitial(app, ad, events(), null);
        idle();
        // showPaused runs on the private adLoader while nbb is 1, rebuilding the view with a
        // bottom button.
        Field loader = AbstractAdapter.class.getDeclaredField("adLoader");
        loader.setAccessible(true);
        ((AbstractAdView) loader.get(adapter)).showPaused();
        idle();
        // nbb is reset before the click, so the click tests the button that was already built, not
        // the current setting.
        SdkContext.getInstance().getSettings().put("nbb", 0);
        ((ViewGroup) ((ViewGroup) adapter.getAdView()).getChildAt(0)).getChildAt(3).performClick();
        assertEquals("105", got.get(got.size() - 1));
    }

    @Test
    public void halfInterstitialDslAdLoadsAfterDelayWithNativeFallback() {
        AdData ad = interstitial("d1");
        GdtPluginExample.showHalfInterstitial(app, ad, events(), null);
        // Nothing is reported before the looper runs, so the load is posted. After idle the ad has
        // loaded and is taken as a DSL ad.
        assertEquals("[]", got.toString());
        idle();
        assertEquals("[100]", got.toString());
        assertTrue(ad.isDslAd());
    }
}
