/*
 * Checks small helpers against fixed examples: ResourceUtil's name-to-id lookups, the height cap
 * of the nested scroll view in the fast-login layout, SyLinearLayoutManager under exact sizes,
 * Kits.changeParamForKey, BigDecimalUtil arithmetic and StringZipUtil.checkPoint. The resource
 * lookups are compared with the generated R constants, and a name that does not exist gives 0.
 */
package com.beldano.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aw.homestay.R;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;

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
        // The styleable lookup yields 0 for this entry while the attr resolves to a real id. The
        // scroll view below still caps its height, so these are the values its attribute reading
        // works with.
        assertEquals(0, ResourceUtil.getStyleableId(c, "aw_MaxHeightScrollView_aw_maxHeight"));
        assertNotEquals(0, ResourceUtil.getAttrId(c, "aw_maxHeight"));
        // MyNestedScrollView reads app:aw_maxHeight="150dp" through these lookups
        View root = LayoutInflater.from(c).inflate(ResourceUtil.getLayoutId(c, "aw_dialog_account_fast_login"), null);
        ViewGroup sv = root.findViewById(ResourceUtil.getId(c, "nested_scroll_view"));
        sv.removeAllViews();
        View tall = new View(c);
        tall.setMinimumHeight(5000);
        sv.addView(tall);
        // The only child is 5000 px tall, beyond both the cap and the 4000 px limit, so the view
        // measures to 150dp: 150 px at density 1.0, 300 px at density 2.0.
        sv.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        assertEquals(Math.round(150 * c.getResources().getDisplayMetrics().density), sv.getMeasuredHeight());
    }

    @Test
    public void paddedListTakesAnExactSizeAsGiven() {
        Context c = RuntimeEnvironment.getApplication();
        for (int orientation : new int[]{RecyclerView.HORIZONTAL, RecyclerView.VERTICAL}) {
            RecyclerView list = new RecyclerView(c);
            list.setPadding(8, 8, 8, 8);
            list.setLayoutManager(new SyLinearLayoutManager(c, orientation, false));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                    View v = new View(c);
                    v.setLayoutParams(new RecyclerView.LayoutParams(40, 40));
                    return new RecyclerView.ViewHolder(v) {
                    };
                }

                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                }

                public int getItemCount() {
                    return 3;
                }
            });
            // Three 40 px items plus 8 px of padding on each side need only 136 px along the list.
            // Even so, the exact 300 by 200 spec must come back unchanged in both orientations.
            list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            assertEquals(300, list.getMeasuredWidth());
            assertEquals(200, list.getMeasuredHeight());
        }
    }

    @Test
    public void urlParameterIsReplacedByItsWholeNameAndLiterally() {
        assertEquals("a=1&b=9", Kits.changeParamForKey("a=1&b=2", "b", "9"));
        // The key "ab" is left alone because only the whole name b matches. "$9" is written as is,
        // not read as a regex group reference.
        assertEquals("?ab=1&b=$9", Kits.changeParamForKey("?ab=1&b=2", "b", "$9"));
    }

    @Test
    public void decimalsAreExactAndRoundHalfUp() {
        // Results are rounded half up to the given scale: 2/3 = 0.666… gives 0.67 and 1920/1080 =
        // 1.777… gives 1.78. 0.3 - 0.1, which is 0.19999999999999998 in plain double arithmetic,
        // comes back as exactly 0.2.
        assertEquals(3.5, BigDecimalUtil.div(3.5 * 1024 * 1024, 1024.0 * 1024, 2), 0);
        assertEquals(0.67, BigDecimalUtil.div(2, 3, 2), 0);
        assertEquals(1.78, BigDecimalUtil.div(1920, 1080, 2), 0);
        assertEquals(7.0, BigDecimalUtil.mul(0.7, 10.0), 0);
        assertEquals(0.2, BigDecimalUtil.subDouble(0.3, 0.1), 0);
    }

    @Test
    public void checkPointDropsTrailingZerosAndABarePoint() {
        // String.valueOf(9.0) is "9.0". Trailing zeros of the fraction go, then a bare point.
        // Zeros in the integer part ("100") and inside the fraction ("0.05") stay.
        assertEquals("9", StringZipUtil.checkPoint(String.valueOf(9.0)));
        assertEquals("9.5", StringZipUtil.checkPoint("9.50"));
        assertEquals("100", StringZipUtil.checkPoint("100.0"));
        assertEquals("100", StringZipUtil.checkPoint("100"));
        assertEquals("0.05", StringZipUtil.checkPoint("0.05"));
    }
}
