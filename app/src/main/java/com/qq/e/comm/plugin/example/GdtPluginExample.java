/*
 * Static entry points that drive the ad plugin directly. They initialise the SDK and its
 * data-detect manager, create the checks service, build a full-screen render view, load a
 * half-screen interstitial, and create template parsers by class name. The methods share no state.
 * Only startDataDetect calls GDTAdSdk.init.
 */
package com.qq.e.comm.plugin.example;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.datadetect.DDI;
import com.qq.e.comm.datadetect.HSI;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.plugin.base.AbstractAdapter;
import com.qq.e.comm.plugin.datadetect.DataDetectManager;
import com.qq.e.comm.plugin.datadetect.hope.HopeServiceImpl;
import com.qq.e.comm.plugin.fullscreen.config.view.AdViewModel;
import com.qq.e.comm.plugin.intersitial3.HalfInterstitialAdapter;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.model.AdItemData;
import com.qq.e.comm.plugin.render.AdRenderView;
import com.qq.e.dl.parser.TemplateParser;

import java.lang.reflect.Constructor;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * The ad SDK's part, done as its shell would: starts the plugin and creates its classes.
 * Nothing in the app calls the plugin; the tests run these steps (see the README).
 */
public class GdtPluginExample {

    /** The data-detect interface, started. */
    public static DDI startDataDetect(Context context, String appId) {
        GDTAdSdk.init(context, appId);
        DDI ddi = DataDetectManager.getInstance();
        // init runs after GDTAdSdk.init, so the manager starts with the SDK already set up for the
        // app id.
        ddi.init();
        return ddi;
    }

    /** The checks service reporting to the callback. */
    public static HSI checksService(HSI.CallBack callBack) {
        return new HopeServiceImpl(callBack);
    }

    /** The full-screen view for an ad, trying the render modes in order. */
    public static AdRenderView renderFullScreen(Context context, AdItemData ad, AdViewModel model, Integer... modes) {
        // Arrays.asList keeps the argument order, so the head of the deque is the first mode
        // passed; a call with no modes gives an empty deque.
        return new AdRenderView(context, ad, new ArrayDeque<>(Arrays.asList(modes)), model);
    }

    /** The half-screen interstitial, loaded and shown. */
    public static AbstractAdapter showHalfInterstitial(Context context, AdData ad, ADListener listener, VideoOption option) {
        HalfInterstitialAdapter adapter = new HalfInterstitialAdapter(context, ad, 1);
        // The listener is set before loadAndShow so that events raised while loading reach it.
        adapter.setAdListener(listener);
        adapter.loadAndShow(option);
        return adapter;
    }

    /** A template parser by name (Object-, Stream- or TokenTemplateParser). */
    public static TemplateParser parser(String name) throws Exception {
        // getDeclaredConstructor finds the no-argument constructor even when it is not public, and
        // setAccessible then opens it. A wrong name throws ClassNotFoundException, and a class
        // that is not a TemplateParser fails at the cast.
        Constructor<?> c = Class.forName("com.qq.e.dl.parser." + name).getDeclaredConstructor();
        c.setAccessible(true);
        return (TemplateParser) c.newInstance();
    }
}
