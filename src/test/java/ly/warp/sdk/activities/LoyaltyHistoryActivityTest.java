/*
 * Drives LoyaltyHistoryActivity under Robolectric against fixed data. It checks the banner amounts
 * and their styled spans, the total, what the screen writes back into the redeemed coupons, the
 * events it posts on the default EventBus, the screens it opens and its accessibility texts. The
 * test registers itself as a subscriber so that every WarplyEventBusManager the screen posts lands
 * in mEvents. setUp stores every helper value the screen reads before each test builds the
 * activity.
 */
package ly.warp.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ly.warp.sdk.R;
import ly.warp.sdk.io.models.Coupon;
import ly.warp.sdk.io.models.Couponset;
import ly.warp.sdk.io.models.CustomTypefaceSpan;
import ly.warp.sdk.io.models.LoyaltyBadgeModel;
import ly.warp.sdk.io.models.LoyaltySDKFirebaseEventModel;
import ly.warp.sdk.io.models.NavigateBackEventModel;
import ly.warp.sdk.utils.WarplyManagerHelper;
import ly.warp.sdk.utils.managers.WarplyEventBusManager;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyHistoryActivityTest {
    /**
     * Events are added in posting order, so tests index into this list to check which model came
     * first.
     */
    private final List<WarplyEventBusManager> mEvents = new ArrayList<>();
    /**
     * Kept so tests can look at the coupon objects after the screen has changed them.
     */
    private final ArrayList<Coupon> mRedeemed = new ArrayList<>();
    /**
     * Set by start and destroyed in tearDown; tests that pause the screen drive it through this.
     */
    private ActivityController<LoyaltyHistoryActivity> mController;

    /**
     * By default EventBus delivers to this method on the posting thread, so an event is recorded
     * before the click or post that caused it returns.
     */
    @Subscribe
    public void onEvent(WarplyEventBusManager event) {
        mEvents.add(event);
    }

    @Before
    public void setUp() {
        // Registered before any activity starts, so events from the screen's first lifecycle steps
        // are caught too.
        EventBus.getDefault().register(this);
        WarplyManagerHelper.setDealsCouponsSum(10f);
        WarplyManagerHelper.setBoxCouponsSum(5f);
        // Expected figures: supermarket is 2.5 + 1 = 3.5, the "gifts" coupon's 7 counts nowhere,
        // and deals 10, box 5 and badge 4 bring the total to 22.5.
        mRedeemed.add(coupon("supermarket", "Market A", "2.5"));
        mRedeemed.add(coupon("supermarket", "Market B", "1"));
        mRedeemed.add(coupon("gifts", "Gift", "7"));
        WarplyManagerHelper.setCouponRedeemedList(mRedeemed);
        LoyaltyBadgeModel badge = new LoyaltyBadgeModel();
        badge.setValue(4f);
        badge.setCouponCount(2);
        WarplyManagerHelper.setLoyaltyBadge(badge);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // If a test fails before start has run, the controller is still null.
        if (mController != null) {
            mController.destroy();
        }
    }

    private static Coupon coupon(String type, String name, String discount) {
        Couponset couponset = new Couponset();
        couponset.setCouponsetType(type);
        couponset.setName(name);
        // The history screen copies this into the coupon's description, giving texts such as
        // "Market A description".
        couponset.setShortDescription(name + " description");
        Coupon coupon = new Coupon();
        coupon.setCouponsetDetails(couponset);
        coupon.setDiscount(discount);
        return coupon;
    }

    private LoyaltyHistoryActivity start() {
        // setup runs create, start and resume, so the texts are set when this returns.
        mController = Robolectric.buildActivity(LoyaltyHistoryActivity.class, new Intent()).setup();
        return mController.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks both the plain amount view and the long banner text. The first CustomTypefaceSpan
     * must start at character 24 and cover exactly the amount with its euro sign, so for "10,00"
     * it covers "10,00€". A banner with no span fails with an index error.
     */
    private static void assertBanner(LoyaltyHistoryActivity activity, int valueId, int textId, String value) {
        assertEquals(value + "€", text(activity, valueId));
        Spanned banner = (Spanned) ((TextView) activity.findViewById(textId)).getText();
        CustomTypefaceSpan span = banner.getSpans(0, banner.length(), CustomTypefaceSpan.class)[0];
        assertEquals(24, banner.getSpanStart(span));
        assertEquals(value + "€", banner.subSequence(24, banner.getSpanEnd(span)).toString());
    }

    /**
     * Keeps only the names of the analytics events, in posting order, and skips deals, box and
     * back models.
     */
    private List<String> analyticsNames() {
        List<String> names = new ArrayList<>();
        for (WarplyEventBusManager event : mEvents) {
            if (event.getFirebaseEventModel() != null) {
                names.add(event.getFirebaseEventModel().getEventName());
            }
        }
        return names;
    }

    @Test
    public void showsEachCategoryAndTheTotal() {
        LoyaltyHistoryActivity activity = start();

        assertBanner(activity, R.id.tv_deals_value, R.id.tv_deals_value_all, "10,00");
        assertBanner(activity, R.id.tv_market_value, R.id.tv_market_value_all, "3,50");
        assertBanner(activity, R.id.tv_gifts_value, R.id.tv_gifts_value_all, "4,00");
        assertBanner(activity, R.id.tv_box_value, R.id.tv_box_value_all, "5,00");
        assertEquals("22,50€", text(activity, R.id.tv_exp_value));
        // The supermarket coupon gets its couponset's name and short description, while the gifts
        // coupon keeps a null name.
        assertEquals("Market A", mRedeemed.get(0).getName());
        assertEquals("Market A description", mRedeemed.get(0).getDescription());
        assertNull(mRedeemed.get(2).getName());
    }

    @Test
    public void withoutRedeemedCouponsAndBadgeTheTotalLeavesThemOut() {
        // With no coupons and no badge, the supermarket amount is 0,00, the gifts amount stays
        // empty and the total is 10 + 5 = 15.
        WarplyManagerHelper.setCouponRedeemedList(null);
        WarplyManagerHelper.setLoyaltyBadge(null);
        LoyaltyHistoryActivity activity = start();

        assertBanner(activity, R.id.tv_market_value, R.id.tv_market_value_all, "0,00");
        assertEquals("", text(activity, R.id.tv_gifts_value));
        assertEquals("15,00€", text(activity, R.id.tv_exp_value));
    }

    @Test
    public void navigateBackEventClosesTheScreen() {
        LoyaltyHistoryActivity activity = start();
        // The post is delivered synchronously, so the screen is already finishing when the
        // assertion runs.
        EventBus.getDefault().post(new WarplyEventBusManager(new NavigateBackEventModel()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pausingPostsTheSecondsSinceResume() {
        start();
        // Advances the main looper's clock by 2.5 seconds before pausing; the screen reports that
        // time as "3" seconds under the name "HistoryScreen".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        mController.pause();

        LoyaltySDKFirebaseEventModel event = mEvents.get(mEvents.size() - 1).getFirebaseEventModel();
        assertEquals("time_spent_on_loyalty_sdk", event.getEventName());
        assertEquals("HistoryScreen", event.getParameters().get("name"));
        assertEquals("3", event.getParameters().get("seconds"));
    }

    @Test
    public void dealsAndBoxBannersPostPressedModelsOnce() {
        LoyaltyHistoryActivity activity = start();
        // A second press of the same banner posts nothing, so three clicks yield four events: the
        // deals model, its analytics event, the box model and its analytics event.
        activity.findViewById(R.id.rl_first_banner).performClick();
        activity.findViewById(R.id.rl_first_banner).performClick();
        activity.findViewById(R.id.rl_fourth_banner).performClick();

        assertEquals(4, mEvents.size());
        assertTrue(mEvents.get(0).getDealsAnalysisEventModel().isPressed());
        assertTrue(mEvents.get(2).getBoxAnalysisEventModel().isPressed());
        // The box model carries the very history activity that posted it, checked by identity.
        assertSame(activity, mEvents.get(2).getBoxAnalysisEventModel().getActivity());
        assertEquals(List.of("did_tap_deals_for_you_badge", "did_tap_box_badge"), analyticsNames());
    }

    @Test
    public void giftsBannerOpensTheBadgeAnalysisOnce() {
        LoyaltyHistoryActivity activity = start();
        activity.findViewById(R.id.rl_third_banner).performClick();
        // getNextStartedActivity removes the intent it returns, so the null check below proves
        // that the second press started nothing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.rl_third_banner).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("did_tap_gifts_for_you_badge"), analyticsNames());
        // The analysis screen is built from the captured intent but reads its figures from
        // WarplyManagerHelper: badge value 4 gives "4,00€" and count 2 gives "2 gift coupons".
        LoyaltyAnalysisActivity analysis = Robolectric.buildActivity(LoyaltyAnalysisActivity.class, started).setup().get();
        assertEquals("4,00€", text(analysis, R.id.tv_gifts_value));
        assertEquals("2 gift coupons", text(analysis, R.id.tv_gifts_count));
        analysis.findViewById(R.id.iv_loyalty_analysis_close).performClick();
        assertTrue(analysis.isFinishing());
    }

    @Test
    public void supermarketBannerOpensTheRedeemedSupermarketCoupons() {
        LoyaltyHistoryActivity activity = start();
        activity.findViewById(R.id.rl_second_banner).performClick();

        assertEquals(List.of("did_tap_market_badge"), analyticsNames());
        Intent started = shadowOf(activity).getNextStartedActivity();
        LoyaltyMarketAnalysisActivity analysis = Robolectric.buildActivity(LoyaltyMarketAnalysisActivity.class, started).setup().get();
        LinearLayout coupons = analysis.findViewById(R.id.ll_market_coupons);
        // Only the two supermarket coupons become rows, in list order; the gifts coupon is left
        // out.
        assertEquals(2, coupons.getChildCount());
        assertEquals("Market A: 2,50€\nMarket A description", ((TextView) coupons.getChildAt(0)).getText().toString());
        assertEquals("Market B: 1,00€\nMarket B description", ((TextView) coupons.getChildAt(1)).getText().toString());
        analysis.findViewById(R.id.iv_loyalty_market_analysis_close).performClick();
        assertTrue(analysis.isFinishing());
    }

    @Test
    public void closeIconGoesBackAndBannersAreDescribed() {
        LoyaltyHistoryActivity activity = start();
        View back = activity.findViewById(R.id.iv_loyalty_history_close);

        // Accessibility texts are read through createAccessibilityNodeInfo, as a screen reader
        // would get them; the deals banner adds the formatted amount after a comma.
        assertEquals(activity.getString(R.string.accessibility_back), back.createAccessibilityNodeInfo().getContentDescription());
        assertEquals(activity.getString(R.string.accessibility_market_dfy) + ", Deals for you saved you 10,00€ so far",
                activity.findViewById(R.id.rl_first_banner).createAccessibilityNodeInfo().getContentDescription());
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
