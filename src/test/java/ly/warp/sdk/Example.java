/*
 * Runs both screens end to end on the JVM. It fills WarplyManagerHelper with a market pass, starts
 * MarketPassActivity and prints its barcode, discount and logo count. It then fills the sums, the
 * redeemed coupons and the badge, starts LoyaltyHistoryActivity and prints each banner amount and
 * the total. Each group of setters must run before its matching buildActivity call.
 */
package ly.warp.sdk;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import ly.warp.sdk.activities.LoyaltyHistoryActivity;
import ly.warp.sdk.activities.MarketPassActivity;
import ly.warp.sdk.io.models.Coupon;
import ly.warp.sdk.io.models.Couponset;
import ly.warp.sdk.io.models.LoyaltyBadgeModel;
import ly.warp.sdk.io.models.MarketPassDetailsModel;
import ly.warp.sdk.utils.WarplyManagerHelper;

/**
 * The start: plays the host app's part under Robolectric. It hands sample data in through
 * WarplyManagerHelper, starts the market pass and the loyalty history and prints what they show.
 * Run it with: mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void showScreens() {
        MarketPassDetailsModel details = new MarketPassDetailsModel();
        details.setBarcode("5901234123457");
        details.setTotalDiscount(12.5f);
        for (String name : new String[]{"Market A", "Market B"}) {
            MarketPassDetailsModel.Supermarket supermarket = new MarketPassDetailsModel.Supermarket();
            supermarket.setName(name);
            // An absolute path built from the working directory, so the run must start from the
            // module root for the logo file to be found.
            supermarket.setLogo(new File("src/main/res/drawable/ic_info.png").getAbsolutePath());
            details.getSupermarkets().add(supermarket);
        }
        WarplyManagerHelper.setMarketPassDetails(details);
        // setup drives the activity through create, start and resume, so its views are filled by
        // the time they are read below.
        MarketPassActivity pass = Robolectric.buildActivity(MarketPassActivity.class).setup().get();
        System.out.println("Market pass barcode: " + text(pass, R.id.tv_barcode_value));
        System.out.println("Market pass discount: " + text(pass, R.id.tv_total_pass_title));
        System.out.println("Market pass logos: " + ((LinearLayout) pass.findViewById(R.id.ll_sm_logos)).getChildCount());

        WarplyManagerHelper.setDealsCouponsSum(10f);
        WarplyManagerHelper.setBoxCouponsSum(5f);
        ArrayList<Coupon> redeemed = new ArrayList<>();
        // Both coupons are of type supermarket, so the supermarket figure is 2.5 + 1 = 3.5,
        // printed as "3,50€".
        for (String discount : new String[]{"2.5", "1"}) {
            Couponset couponset = new Couponset();
            couponset.setCouponsetType("supermarket");
            couponset.setName("Supermarket coupon " + discount);
            Coupon coupon = new Coupon();
            coupon.setCouponsetDetails(couponset);
            coupon.setDiscount(discount);
            redeemed.add(coupon);
        }
        WarplyManagerHelper.setCouponRedeemedList(redeemed);
        LoyaltyBadgeModel badge = new LoyaltyBadgeModel();
        badge.setValue(4f);
        badge.setCouponCount(2);
        WarplyManagerHelper.setLoyaltyBadge(badge);
        LoyaltyHistoryActivity history = Robolectric.buildActivity(LoyaltyHistoryActivity.class).setup().get();
        System.out.println("Loyalty deals: " + text(history, R.id.tv_deals_value));
        System.out.println("Loyalty supermarket: " + text(history, R.id.tv_market_value));
        System.out.println("Loyalty gifts: " + text(history, R.id.tv_gifts_value));
        System.out.println("Loyalty box: " + text(history, R.id.tv_box_value));
        // The total adds deals, supermarket, gifts and box: 10 + 3.5 + 4 + 5 = 22.5, printed as
        // "22,50€", the same figure LoyaltyHistoryActivityTest expects.
        System.out.println("Loyalty total: " + text(history, R.id.tv_exp_value));
    }

    /**
     * The id must name a TextView in the activity's current layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
