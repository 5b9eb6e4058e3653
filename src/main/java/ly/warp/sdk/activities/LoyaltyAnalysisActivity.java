/*
 * Shows the gift coupons in detail. onCreate finds the views, applies the fonts and wires the back
 * icon, then reads the badge from WarplyManagerHelper once and writes its value and coupon count.
 * onClick closes the screen through onBackPressed when the back icon is tapped.
 */
package ly.warp.sdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import ly.warp.sdk.R;
import ly.warp.sdk.io.models.LoyaltyBadgeModel;
import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.WarplyManagerHelper;

/**
 * Screen for the gifts banner of the loyalty history: the value and the number of the gift
 * coupons of WarplyManagerHelper.getLoyaltyBadge().
 */
public class LoyaltyAnalysisActivity extends Activity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mFontHeader;
    private TextView mTvGiftsValue;
    private TextView mTvGiftsCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_analysis);

        mIvBack = findViewById(R.id.iv_loyalty_analysis_close);
        mFontHeader = findViewById(R.id.textView3);
        mTvGiftsValue = findViewById(R.id.tv_gifts_value);
        mTvGiftsCount = findViewById(R.id.tv_gifts_count);

        WarpUtils.renderCustomFont(this, R.font.bt_cosmo_bold, mFontHeader);
        WarpUtils.renderCustomFont(this, R.font.peridot_bold, mTvGiftsValue);
        WarpUtils.renderCustomFont(this, R.font.peridot_regular, mTvGiftsCount);
        mIvBack.setContentDescription(getString(R.string.accessibility_back));
        mIvBack.setOnClickListener(this);

        // The badge is read only here, so a badge set after the screen is created is not shown.
        // When the badge is null, both texts keep whatever the layout gives them.
        LoyaltyBadgeModel badge = WarplyManagerHelper.getLoyaltyBadge();
        if (badge != null) {
            // Locale.GERMAN gives a comma and two decimals, so a value of 4f becomes "4,00", which
            // cos_value turns into "4,00€" as LoyaltyHistoryActivityTest checks.
            String badgeValue = String.format(Locale.GERMAN, "%.02f", badge.getValue());
            mTvGiftsValue.setText(String.format(getString(R.string.cos_value), badgeValue));
            mTvGiftsCount.setText(getString(R.string.cos_gifts_count, badge.getCouponCount()));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_loyalty_analysis_close) {
            onBackPressed();
        }
    }
}
