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
import com.qq.e.dl.parser.Element;
import com.qq.e.dl.parser.Layout;
import com.qq.e.dl.parser.Style;
import com.qq.e.dl.parser.TemplateParser;
import com.qq.e.dl.value.Value;

import java.lang.reflect.Constructor;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * The ad SDK's part, done as its shell would: starts the plugin and creates its classes.
 * Nothing in the app calls the plugin; the tests run these steps (see the README).
 */
public class GdtPluginExample {

    /** Job 1: the data-detect interface, started. */
    public static DDI startDataDetect(Context context, String appId) {
        GDTAdSdk.init(context, appId);
        DDI ddi = DataDetectManager.getInstance();
        ddi.init();
        return ddi;
    }

    /** Job 2: the checks service reporting to the callback. */
    public static HSI checksService(HSI.CallBack callBack) {
        return new HopeServiceImpl(callBack);
    }

    /** Job 3: the full-screen view for an ad, trying the render modes in order. */
    public static AdRenderView renderFullScreen(Context context, AdItemData ad, AdViewModel model, Integer... modes) {
        return new AdRenderView(context, ad, new ArrayDeque<>(Arrays.asList(modes)), model);
    }

    /** Job 4: the half-screen interstitial, loaded and shown. */
    public static AbstractAdapter showHalfInterstitial(Context context, AdData ad, ADListener listener, VideoOption option) {
        HalfInterstitialAdapter adapter = new HalfInterstitialAdapter(context, ad, 1);
        adapter.setAdListener(listener);
        adapter.loadAndShow(option);
        return adapter;
    }

    /** Job 5: a template parser by name (Object-, Stream- or TokenTemplateParser). */
    public static TemplateParser parser(String name) throws Exception {
        Constructor<?> c = Class.forName("com.qq.e.dl.parser." + name).getDeclaredConstructor();
        c.setAccessible(true);
        return (TemplateParser) c.newInstance();
    }

    /** An element tree as one line of text. */
    public static String describe(Element e) {
        if (e == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(e.type);
        for (Map.Entry<String, Value> v : new TreeMap<String, Value>(e.objectValues).entrySet()) {
            sb.append(' ').append(v.getKey()).append('=').append(v.getValue().value);
        }
        for (Map.Entry<String, Value> v : new TreeMap<String, Value>(e.arrayValues).entrySet()) {
            sb.append(' ').append(v.getKey()).append("=A").append(v.getValue().value);
        }
        if (e.styles != null) {
            for (Style s : e.styles) {
                sb.append(" style(").append(s.id).append(',').append(s.width).append(',').append(s.height).append(',')
                        .append(s.margin).append(',').append(s.padding).append(',').append(s.alpha).append(',')
                        .append(s.gravity).append(',').append(s.text).append(',').append(s.items).append(',')
                        .append(s.extras).append(')');
            }
        }
        if (e.layouts != null) {
            for (Layout l : e.layouts) {
                sb.append(" layout(").append(l.position).append(',').append(l.source).append(',')
                        .append(l.target).append(',').append(l.tag).append(')');
            }
        }
        if (e.elements != null) {
            sb.append(" [");
            for (int i = 0; i < e.elements.length; i++) {
                sb.append(i > 0 ? ", " : "").append(describe(e.elements[i]));
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
