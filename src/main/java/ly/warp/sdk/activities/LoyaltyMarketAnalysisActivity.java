/*
 * Lists redeemed supermarket coupons. onCreate sets up the header font and the back icon, then
 * walks the redeemed list held by WarplyManagerHelper in its stored order. It adds one TextView
 * per coupon whose couponset type is "supermarket" and skips all others. onClick closes the screen
 * from the back icon.
 */
package ly.warp.sdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import ly.warp.sdk.R;
import ly.warp.sdk.io.models.Coupon;
import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.WarplyManagerHelper;

/**
 * Screen for the supermarket banner of the loyalty history: one row per redeemed coupon of type
 * "supermarket", with the name, discount and description that the history screen copied onto it.
 */
public class LoyaltyMarketAnalysisActivity extends Activity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mFontHeader;
    private LinearLayout mLlCoupons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_market_analysis);

        mIvBack = findViewById(R.id.iv_loyalty_market_analysis_close);
        mFontHeader = findViewById(R.id.textView3);
        mLlCoupons = findViewById(R.id.ll_market_coupons);

        WarpUtils.renderCustomFont(this, R.font.bt_cosmo_bold, mFontHeader);
        mIvBack.setContentDescription(getString(R.string.accessibility_back));
        mIvBack.setOnClickListener(this);

        // A null list leaves the container empty, and an empty list does the same through the
        // loop.
        if (WarplyManagerHelper.getCouponRedeemedList() == null) {
            return;
        }
        for (Coupon cou : WarplyManagerHelper.getCouponRedeemedList()) {
            // The type is compared exactly and case-sensitively, and equals is called on it, so
            // every coupon must carry couponset details with a type set.
            if (cou.getCouponsetDetails().getCouponsetType().equals("supermarket")) {
                // Float.parseFloat always expects a dot, so the stored discount must look like
                // "2.5". The German locale only shapes the output "2,50", giving a row such as
                // "Market A: 2,50€" with the description on the next line.
                String discount = String.format(Locale.GERMAN, "%.02f", Float.parseFloat(cou.getDiscount()));
                TextView tvCoupon = new TextView(this);
                tvCoupon.setText(getString(R.string.cos_market_coupon, cou.getName(),
                        String.format(getString(R.string.cos_value), discount), cou.getDescription()));
                WarpUtils.renderCustomFont(this, R.font.peridot_regular, tvCoupon);
                mLlCoupons.addView(tvCoupon);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_loyalty_market_analysis_close) {
            onBackPressed();
        }
    }
}
