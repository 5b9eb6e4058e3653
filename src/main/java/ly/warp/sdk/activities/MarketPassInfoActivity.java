/*
 * Shows a static information page about the market pass: it binds the views, applies custom fonts
 * and sets accessibility roles and labels. Both the close icon and the return link leave the
 * screen through onBackPressed, and onResume logs a screen view each time the page becomes
 * visible.
 */
package ly.warp.sdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import ly.warp.sdk.R;
import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.managers.WarplyAnalyticsManager;

public class MarketPassInfoActivity extends Activity implements View.OnClickListener {
    private ImageView mIvBack;
    private ImageView mIvGenericImage;
    private TextView mFontHeader;

    private TextView mTvPassInfoHeader;
    private TextView mTvBasketTitle;
    private TextView mTvBasketSubtitle;
    private TextView mTvEshopTitle;
    private TextView mTvEshopSubtitle;
    private TextView mTvAbTitle;
    private TextView mTvAbSubtitle;
    private TextView mTvPassBack;

    private LinearLayout mLlPassReturn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_pass_info);

        mIvBack = findViewById(R.id.iv_coupons_close);
        mFontHeader = findViewById(R.id.textView3);

        mTvPassInfoHeader = findViewById(R.id.tv_pass_info_header);
        mTvBasketTitle = findViewById(R.id.tv_pass_info_basket_title);
        mTvBasketSubtitle = findViewById(R.id.tv_pass_info_basket_subtitle);
        mTvEshopTitle = findViewById(R.id.tv_pass_info_eshop_title);
        mTvEshopSubtitle = findViewById(R.id.tv_pass_info_eshop_subtitle);
        mTvAbTitle = findViewById(R.id.tv_pass_info_ab_title);
        mTvAbSubtitle = findViewById(R.id.tv_pass_info_ab_subtitle);
        mTvPassBack = findViewById(R.id.tv_button_back);

        mLlPassReturn = findViewById(R.id.ll_return_back);
        mIvGenericImage = findViewById(R.id.iv_pass_info_logo);

        // The bold display font goes on the two headers, the bold body font on the three section
        // titles and the return label, and the regular font on the three subtitles.
        WarpUtils.renderCustomFont(this, R.font.bt_cosmo_bold, mFontHeader, mTvPassInfoHeader);
        WarpUtils.renderCustomFont(this, R.font.peridot_bold, mTvBasketTitle, mTvEshopTitle, mTvAbTitle, mTvPassBack);
        WarpUtils.renderCustomFont(this, R.font.peridot_regular, mTvBasketSubtitle, mTvEshopSubtitle, mTvAbSubtitle);

        ViewCompat.setAccessibilityDelegate(mFontHeader, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("android.widget.TextView");
                info.setHeading(true);
            }
        });
        // Announces the header as focused when the page opens, before the back button becomes
        // reachable.
        mFontHeader.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        ViewCompat.setAccessibilityDelegate(mIvBack, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("android.widget.Button");
                info.setContentDescription(getString(R.string.accessibility_back));
            }
        });
        // Keeps the back button out of the accessibility tree for one second, while the header is
        // announced, then adds it back with a delayed post.
        mIvBack.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mIvBack.postDelayed(() -> mIvBack.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES), 1000);

        // The return link is a LinearLayout, so it is exposed as a button and labelled with the
        // return string so screen readers announce it as one control.
        ViewCompat.setAccessibilityDelegate(mLlPassReturn, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("android.widget.Button");
                info.setContentDescription(getString(R.string.cos_market_pass_return));
            }
        });

        // The decorative image is marked as important so that screen readers announce it, using
        // the pass info title as its label.
        mIvGenericImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setAccessibilityDelegate(mIvGenericImage, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("android.widget.ImageView");
                info.setContentDescription(getString(R.string.cos_market_Pass_info_title));
            }
        });

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so returning to this page from another screen counts as a new
        // screen view.
        WarplyAnalyticsManager.logTrackersEvent(this, "screen", "MarketPassInfoScreen");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_coupons_close) {
            onBackPressed();
            return;
        }
        if (view.getId() == R.id.ll_return_back) {
            onBackPressed();
        }
    }

    /**
     * Only these two views get a click listener, so onClick handles just their ids.
     */
    private void initViews() {
        mIvBack.setOnClickListener(this);
        mLlPassReturn.setOnClickListener(this);
    }
}
