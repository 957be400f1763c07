package com.beldano.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aw.homestay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void resourceNamesResolveAndTheStyleableIndexCapsTheScrollView() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(R.layout.aw_dialog_account_fast_login, ResourceUtil.getLayoutId(c, "aw_dialog_account_fast_login"));
        assertEquals(R.style.aw_DialogAppTheme, ResourceUtil.getStyleId(c, "aw_DialogAppTheme"));
        assertEquals(0, ResourceUtil.getId(c, "no_such_view"));
        assertEquals(0, ResourceUtil.getStyleableId(c, "aw_MaxHeightScrollView_aw_maxHeight"));
        assertNotEquals(0, ResourceUtil.getAttrId(c, "aw_maxHeight"));
        // MyNestedScrollView reads app:aw_maxHeight="150dp" through these lookups
        View root = LayoutInflater.from(c).inflate(ResourceUtil.getLayoutId(c, "aw_dialog_account_fast_login"), null);
        ViewGroup sv = root.findViewById(ResourceUtil.getId(c, "nested_scroll_view"));
        sv.removeAllViews();
        View tall = new View(c);
        tall.setMinimumHeight(5000);
        sv.addView(tall);
        sv.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        assertEquals(Math.round(150 * c.getResources().getDisplayMetrics().density), sv.getMeasuredHeight());
    }

    @Test
    public void decimalsAreExactAndRoundHalfUp() {
        assertEquals(3.5, BigDecimalUtil.div(3.5 * 1024 * 1024, 1024.0 * 1024, 2), 0);
        assertEquals(0.67, BigDecimalUtil.div(2, 3, 2), 0);
        assertEquals(1.78, BigDecimalUtil.div(1920, 1080, 2), 0);
        assertEquals(7.0, BigDecimalUtil.mul(0.7, 10.0), 0);
        assertEquals(0.2, BigDecimalUtil.subDouble(0.3, 0.1), 0);
    }

    @Test
    public void checkPointDropsTrailingZerosAndABarePoint() {
        assertEquals("9", StringZipUtil.checkPoint(String.valueOf(9.0)));
        assertEquals("9.5", StringZipUtil.checkPoint("9.50"));
        assertEquals("100", StringZipUtil.checkPoint("100.0"));
        assertEquals("100", StringZipUtil.checkPoint("100"));
        assertEquals("0.05", StringZipUtil.checkPoint("0.05"));
    }
}
