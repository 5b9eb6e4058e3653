/*
 * Builds MarketPassInfoActivity under Robolectric, checks that the subtitle text and the logo's
 * content description match their string resources, then clicks the close icon and the return row
 * in turn and expects each to finish the activity.
 */
package ly.warp.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ly.warp.sdk.R;

@RunWith(RobolectricTestRunner.class)
public class MarketPassInfoActivityTest {

    @Test
    public void showsInfoAndBothActionsGoBack() {
        for (int action : new int[]{R.id.iv_coupons_close, R.id.ll_return_back}) {
            // A fresh activity is built for each action because, once the first click finishes
            // one, reusing it would leave the second action's effect unproven.
            MarketPassInfoActivity activity = Robolectric.buildActivity(MarketPassInfoActivity.class).setup().get();
            assertEquals(activity.getString(R.string.cos_pass_info_basket_subtitle),
                    ((TextView) activity.findViewById(R.id.tv_pass_info_basket_subtitle)).getText().toString());
            assertEquals(activity.getString(R.string.cos_market_Pass_info_title),
                    activity.findViewById(R.id.iv_pass_info_logo).createAccessibilityNodeInfo().getContentDescription());

            activity.findViewById(action).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
