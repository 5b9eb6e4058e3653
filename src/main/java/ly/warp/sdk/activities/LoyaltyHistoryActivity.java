/*
 * Shows a summary screen of the user's coupon savings and opens follow-up screens from its
 * banners. onCreate binds the views, sets fonts and accessibility, then calls initViews once.
 * initViews formats four values: the deals coupon sum, the discounts of redeemed supermarket
 * coupons, the loyalty badge value and the box coupon sum. Each value goes into a badge, a
 * sentence with a bold part and the banner's spoken description, and the values are summed into
 * mFavValue for the header total. A per-second counter runs between onResume and onPause and is
 * posted as an analytics event on pause. Banner taps log trackers, post EventBus events or start
 * activities, and per-banner flags that onResume resets block repeated taps.
 */
package ly.warp.sdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.Locale;

import ly.warp.sdk.R;
import ly.warp.sdk.io.models.Coupon;
import ly.warp.sdk.io.models.CustomTypefaceSpan;
import ly.warp.sdk.io.models.LoyaltySDKFirebaseEventModel;
import ly.warp.sdk.io.models.WarplyBoxAnalysisEventModel;
import ly.warp.sdk.io.models.WarplyDealsAnalysisEventModel;
import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.WarplyManagerHelper;
import ly.warp.sdk.utils.managers.WarplyAnalyticsManager;
import ly.warp.sdk.utils.managers.WarplyEventBusManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoyaltyHistoryActivity extends Activity implements View.OnClickListener {

    private ImageView mIvBack;
    /**
     * Seconds spent on screen since the last onResume; read by onPause when it builds the
     * time-spent event.
     */
    private int mTimer = 0;
    /**
     * Drives the once-a-second counter; onPause clears every callback and message on it, which
     * stops the counter.
     */
    private Handler mSecondsHandler;
    private TextView mTvFavValue,mTvDealsValue,mTvGiftsValue,mTvMarketValue,mTvDealsValueAll, mTvGiftsValueAll,
            mTvMarketAll, mTvBoxValue, mTvBoxValueAll,mFontHeader, mFontValueAll;
    /**
     * Running total of the four banner values, shown in mTvFavValue at the end of initViews. It is
     * never reset, so the total is right only because initViews runs once per instance, from
     * onCreate.
     */
    private float mFavValue = 0;
    /**
     * Sum of the parsed discounts of redeemed coupons whose couponset type is "supermarket".
     */
    private float countValue = 0;
    private RelativeLayout mRlDealsBanner,mRlGiftsBanner,mRlUnifiedBanner, mRlBoxBanner;
    /**
     * Tap guards, one per banner, so repeated taps fire a banner's analytics and navigation once.
     * onResume clears them, so a banner works again after returning from the screen it opened.
     */
    private boolean mDealsBannerPressed = false, mHistoryPressed = false, mHistoryMarketPressed = false,
            mBoxBannerPressed = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loyalty_history);

        // Created in onCreate, so it is non-null before onResume first posts to it.
        mSecondsHandler  = new Handler();

        mIvBack = findViewById(R.id.iv_loyalty_history_close);
        mTvFavValue = findViewById(R.id.tv_exp_value);
        mTvDealsValue = findViewById(R.id.tv_deals_value);
        mTvBoxValue = findViewById(R.id.tv_box_value);
        mTvGiftsValue = findViewById(R.id.tv_gifts_value);
        mTvMarketValue = findViewById(R.id.tv_market_value);
        mTvDealsValueAll = findViewById(R.id.tv_deals_value_all);
        mTvBoxValueAll = findViewById(R.id.tv_box_value_all);
        mTvGiftsValueAll = findViewById(R.id.tv_gifts_value_all);
        mTvMarketAll = findViewById(R.id.tv_market_value_all);
        mRlDealsBanner = findViewById(R.id.rl_first_banner);
        mRlBoxBanner = findViewById(R.id.rl_fourth_banner);
        mRlGiftsBanner = findViewById(R.id.rl_third_banner);
        mRlUnifiedBanner = findViewById(R.id.rl_second_banner);
        mFontHeader = findViewById(R.id.textView3);
        mFontValueAll = findViewById(R.id.tv_exp_value_all);

        // Bold header fonts go to the heading and the total; regular and bold Peridot go to the
        // sentence and badge views.
        WarpUtils.renderCustomFont(this,R.font.bt_cosmo_bold, mFontHeader, mTvFavValue);
        WarpUtils.renderCustomFont(this,R.font.peridot_regular, mFontValueAll,
                mTvDealsValueAll, mTvMarketAll, mTvGiftsValueAll, mTvBoxValueAll);
        WarpUtils.renderCustomFont(this,R.font.peridot_bold, mTvDealsValue,
                mTvMarketValue, mTvGiftsValue, mTvBoxValue);

        // Makes accessibility services report the header as a heading. The focus event sent just
        // after moves their attention there when the screen opens.
        ViewCompat.setAccessibilityDelegate(mFontHeader, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,  @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(TextView.class.getName());
                info.setHeading(true);
            }
        });
        mFontHeader.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        ViewCompat.setAccessibilityDelegate(mIvBack, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
                info.setContentDescription(getString(R.string.accessibility_back));
            }
        });
        // The back button is hidden from accessibility services at first. It becomes visible to
        // them 1000 ms later, so during that first second they skip it and stay on the header.
        mIvBack.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mIvBack.postDelayed(() -> mIvBack.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES), 1000);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the screen becomes visible again, so the isRegistered check stops
        // a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The subscription ends only here, so navigate-back events still reach this activity while
        // it is stopped in the background.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        WarplyAnalyticsManager.logTrackersEvent(this, "screen", "HistoryScreen");

        // Restart counting for this visible period. The runnable runs once right away and then
        // reposts itself every 1000 ms, so after about 2.5 s on screen mTimer is 3.
        mTimer = 0;
        mSecondsHandler.post(new Runnable() {
            @Override
            public void run() {
                mTimer++;
                mSecondsHandler.postDelayed(this, 1000);
            }
        });
        mDealsBannerPressed = false;
        mHistoryPressed = false;
        mHistoryMarketPressed = false;
        mBoxBannerPressed = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop the counter before reporting, so the seconds posted are the final count for this
        // visible period.
        if (mSecondsHandler != null) {
            mSecondsHandler.removeCallbacksAndMessages(null);

            LoyaltySDKFirebaseEventModel analyticsEvent = new LoyaltySDKFirebaseEventModel();
            analyticsEvent.setEventName("time_spent_on_loyalty_sdk");
            analyticsEvent.setParameter("name", "HistoryScreen");
            // The seconds go out as text, e.g. "3" after the 2.5 s example in onResume.
            analyticsEvent.setParameter("seconds", String.valueOf(mTimer));
            EventBus.getDefault().post(new WarplyEventBusManager(analyticsEvent));
        }
    }

    @Subscribe
    public void onMessageEvent(WarplyEventBusManager event) {
        // Any bus event that carries a navigate-back model closes this screen, including events
        // meant for other screens.
        if (event.getNavigateBackEventModel() != null) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_loyalty_history_close) {
            onBackPressed();
        } else if (view.getId() == R.id.rl_first_banner) {
            // Deals banner: no screen is started here. A deals-analysis event marked pressed is
            // posted for a subscriber to act on, together with the analytics event.
            if (!mDealsBannerPressed) {
                mDealsBannerPressed = true;
                WarplyAnalyticsManager.logTrackersEvent(this, "click", "LoyaltyHistoryScreen".concat(":").concat("DealsBanner"));
                WarplyDealsAnalysisEventModel warplyDealsAnalysisEventModel = new WarplyDealsAnalysisEventModel();
                warplyDealsAnalysisEventModel.setPressed(true);
                EventBus.getDefault().post(new WarplyEventBusManager(warplyDealsAnalysisEventModel));
                LoyaltySDKFirebaseEventModel analyticsEvent = new LoyaltySDKFirebaseEventModel();
                analyticsEvent.setEventName("did_tap_deals_for_you_badge");
                analyticsEvent.setParameter("screen", "Loyalty Wallet");
                EventBus.getDefault().post(new WarplyEventBusManager(analyticsEvent));
            }
        } else if (view.getId() == R.id.rl_third_banner) {
            if (!mHistoryPressed) {
                mHistoryPressed = true;
                WarplyAnalyticsManager.logTrackersEvent(this, "click", "LoyaltyHistoryScreen".concat(":").concat("LoyaltyBanner"));
                LoyaltySDKFirebaseEventModel analyticsEvent = new LoyaltySDKFirebaseEventModel();
                analyticsEvent.setEventName("did_tap_gifts_for_you_badge");
                analyticsEvent.setParameter("screen", "Loyalty Wallet");
                EventBus.getDefault().post(new WarplyEventBusManager(analyticsEvent));
                // The gifts banner opens LoyaltyAnalysisActivity. Coming back runs onResume, which
                // clears mHistoryPressed.
                Intent intent = new Intent(this, LoyaltyAnalysisActivity.class);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.rl_second_banner) {
            if (!mHistoryMarketPressed) {
                mHistoryMarketPressed = true;
                WarplyAnalyticsManager.logTrackersEvent(this, "click", "LoyaltyHistoryScreen".concat(":").concat("MarketBanner"));
                LoyaltySDKFirebaseEventModel analyticsEvent = new LoyaltySDKFirebaseEventModel();
                analyticsEvent.setEventName("did_tap_market_badge");
                analyticsEvent.setParameter("screen", "Loyalty Wallet");
                EventBus.getDefault().post(new WarplyEventBusManager(analyticsEvent));
                Intent intent = new Intent(this, LoyaltyMarketAnalysisActivity.class);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.rl_fourth_banner) {
            if (!mBoxBannerPressed) {
                mBoxBannerPressed = true;
                WarplyAnalyticsManager.logTrackersEvent(this, "click", "LoyaltyHistoryScreen".concat(":").concat("BoxBanner"));
                WarplyBoxAnalysisEventModel warplyBoxAnalysisEventModel = new WarplyBoxAnalysisEventModel();
                warplyBoxAnalysisEventModel.setPressed(true);
                // Unlike the deals event, the box event also carries this activity, so its
                // subscriber has a context to act with.
                warplyBoxAnalysisEventModel.setActivity(this);
                EventBus.getDefault().post(new WarplyEventBusManager(warplyBoxAnalysisEventModel));
                LoyaltySDKFirebaseEventModel analyticsEvent = new LoyaltySDKFirebaseEventModel();
                analyticsEvent.setEventName("did_tap_box_badge");
                analyticsEvent.setParameter("screen", "Loyalty Wallet");
                EventBus.getDefault().post(new WarplyEventBusManager(analyticsEvent));
            }
        }
    }

    /**
     * Initializing the needed views and their attributes for displaying in Activity
     */
    private void initViews() {

        // This activity is the single click listener; onClick tells the back button and the four
        // banners apart by view id.
        mIvBack.setOnClickListener(this);
        mRlDealsBanner.setOnClickListener(this);
        mRlGiftsBanner.setOnClickListener(this);
        mRlUnifiedBanner.setOnClickListener(this);
        mRlBoxBanner.setOnClickListener(this);

        // Locale.GERMAN gives a comma decimal separator with two places, e.g. 3.5 becomes "3,50".
        String badgeValueFirst = String.format(Locale.GERMAN, "%.02f", WarplyManagerHelper.getDealsCouponsSum());
        mTvDealsValue.setText(String.format(getString(R.string.cos_value), badgeValueFirst));
        // The badge font shrinks to 12 when the plain String.valueOf of the sum has three or more
        // characters, e.g. "12.5". Otherwise it is 14. The same rule is used for the market, gifts
        // and box badges.
        if (String.valueOf(WarplyManagerHelper.getDealsCouponsSum()).length() >= 3) {
            mTvDealsValue.setTextSize(12f);
        } else {
            mTvDealsValue.setTextSize(14f);
        }
        SpannableStringBuilder sBuilder = new SpannableStringBuilder();
        sBuilder.append(String.format(getString(R.string.cos_deals_win_title_cos), badgeValueFirst));
        Typeface typefaceBoldOne = ResourcesCompat.getFont(this, R.font.peridot_bold);
        CustomTypefaceSpan typefaceBoldSpanFirst = new CustomTypefaceSpan(typefaceBoldOne);
        // The bold span starts at the fixed offset 24 and covers the value length plus one. For
        // "3,50" that is 24 to 29. The formatted string must be at least that long, or setSpan
        // throws IndexOutOfBoundsException.
        sBuilder.setSpan(typefaceBoldSpanFirst, 24, 24 + badgeValueFirst.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvDealsValueAll.setText(sBuilder, TextView.BufferType.SPANNABLE);
        // The deals sum is added to the header total unconditionally, like the box sum later on.
        mFavValue += WarplyManagerHelper.getDealsCouponsSum();
        ViewCompat.setAccessibilityDelegate(mRlDealsBanner, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
                // The spoken description reads the sentence text each time the node is built, so
                // it matches whatever is currently shown.
                info.setContentDescription(getString(R.string.accessibility_market_dfy) + ", " +
                        mTvDealsValueAll.getText().toString());
            }
        });
        // A null or empty redeemed list takes the else branch, which shows 0,00 and adds nothing
        // to the total.
        if (WarplyManagerHelper.getCouponRedeemedList() != null && !WarplyManagerHelper.getCouponRedeemedList().isEmpty()) {

            // countValue is reset before summing, so only the coupons in this pass count.
            countValue = 0;
            for (Coupon cou : WarplyManagerHelper.getCouponRedeemedList()) {
                // The type is compared against the literal, so a coupon with null couponset
                // details or a null type makes this line throw NullPointerException.
                if (cou.getCouponsetDetails().getCouponsetType().equals("supermarket")) {
                    // Float.parseFloat throws on a null or non-numeric discount, which aborts
                    // initViews before the remaining banners and the total are set.
                    countValue = countValue + Float.parseFloat(cou.getDiscount());
                    // Copies display fields from each matching coupon's couponset details onto the
                    // coupon itself. This changes the objects held in the shared redeemed list.
                    cou.setDescription(cou.getCouponsetDetails().getShortDescription());
                    cou.setImage(cou.getCouponsetDetails().getImgPreview());
                    cou.setName(cou.getCouponsetDetails().getName());
                    cou.setMerchantUuid(cou.getCouponsetDetails().getMerchantUuid());
                    cou.setInnerText(cou.getCouponsetDetails().getInnerText());
                    cou.setDiscount_type(cou.getCouponsetDetails().getDiscount_type());
                    cou.setFinal_price(cou.getCouponsetDetails().getFinal_price());
                }
            }
            // The supermarket sum is added to the total only in this branch; in the else branch
            // the total gets nothing for this banner.
            mFavValue += countValue;
            String badgeValue = String.format(Locale.GERMAN, "%.02f", countValue);
            mTvMarketValue.setText(String.format(getString(R.string.cos_value), badgeValue));
            if (String.valueOf(countValue).length() >= 3) {
                mTvMarketValue.setTextSize(12f);
            } else {
                mTvMarketValue.setTextSize(14f);
            }
            SpannableStringBuilder sBuilderThird = new SpannableStringBuilder();
            sBuilderThird.append(String.format(getString(R.string.cos_supermarket_win), badgeValue));
            Typeface typefaceBoldTwo = ResourcesCompat.getFont(this, R.font.peridot_bold);
            CustomTypefaceSpan typefaceBoldSpanThird = new CustomTypefaceSpan(typefaceBoldTwo);
            sBuilderThird.setSpan(typefaceBoldSpanThird, 24, 24 + badgeValue.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvMarketAll.setText(sBuilderThird, TextView.BufferType.SPANNABLE);
            ViewCompat.setAccessibilityDelegate(mRlUnifiedBanner, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(Button.class.getName());
                    info.setContentDescription(getString(R.string.accessibility_market_sm) + ", " +
                            mTvMarketAll.getText().toString());
                }
            });
        } else {
            // An empty history still shows a zero badge and sentence, using the same span offsets
            // as the non-empty case, so the spoken description stays consistent.
            String badgeValue = String.format(Locale.GERMAN, "%.02f", 0f);
            mTvMarketValue.setText(String.format(getString(R.string.cos_value), badgeValue));
            SpannableStringBuilder sBuilderThird = new SpannableStringBuilder();
            sBuilderThird.append(String.format(getString(R.string.cos_supermarket_win), badgeValue));
            Typeface typefaceBoldThree = ResourcesCompat.getFont(this, R.font.peridot_bold);
            CustomTypefaceSpan typefaceBoldSpanThird = new CustomTypefaceSpan(typefaceBoldThree);
            sBuilderThird.setSpan(typefaceBoldSpanThird, 24, 24 + badgeValue.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvMarketAll.setText(sBuilderThird, TextView.BufferType.SPANNABLE);
            ViewCompat.setAccessibilityDelegate(mRlUnifiedBanner, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(Button.class.getName());
                    info.setContentDescription(getString(R.string.accessibility_market_sm) + ", " +
                            mTvMarketAll.getText().toString());
                }
            });
        }

        // The check is true only when a badge exists and its coupon count is zero or more.
        // Otherwise the gifts views keep their layout text, get no custom description, and the
        // badge value stays out of the total.
        if (WarplyManagerHelper.getLoyaltyBadge() != null && (WarplyManagerHelper.getLoyaltyBadge().getCouponCount() > 0 || WarplyManagerHelper.getLoyaltyBadge().getCouponCount() == 0)) {
            String badgeValue = String.format(Locale.GERMAN, "%.02f", WarplyManagerHelper.getLoyaltyBadge().getValue());
            mTvGiftsValue.setText(String.format(getString(R.string.cos_value), badgeValue));
            if (String.valueOf(WarplyManagerHelper.getLoyaltyBadge().getValue()).length() >= 3) {
                mTvGiftsValue.setTextSize(12f);
            } else {
                mTvGiftsValue.setTextSize(14f);
            }
            SpannableStringBuilder sBuilderSecond = new SpannableStringBuilder();
            sBuilderSecond.append(String.format(getString(R.string.cos_deals_win_title), badgeValue));
            Typeface typefaceBoldFour = ResourcesCompat.getFont(this, R.font.peridot_bold);
            CustomTypefaceSpan typefaceBoldSpanSecond = new CustomTypefaceSpan(typefaceBoldFour);
            sBuilderSecond.setSpan(typefaceBoldSpanSecond, 24, 24 + badgeValue.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvGiftsValueAll.setText(sBuilderSecond, TextView.BufferType.SPANNABLE);
            // Only when the badge passes the check above does its value join the total.
            mFavValue += WarplyManagerHelper.getLoyaltyBadge().getValue();
            ViewCompat.setAccessibilityDelegate(mRlGiftsBanner, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(Button.class.getName());
                    info.setContentDescription(getString(R.string.accessibility_market_free_coupons) + ", " +
                            mTvGiftsValueAll.getText().toString());
                }
            });
        }

        // Box banner: same formatting, text-size rule and span offsets as the deals banner, using
        // the box coupon sum.
        String badgeValueFourth = String.format(Locale.GERMAN, "%.02f", WarplyManagerHelper.getBoxCouponsSum());
        mTvBoxValue.setText(String.format(getString(R.string.cos_value), badgeValueFourth));
        if (String.valueOf(WarplyManagerHelper.getBoxCouponsSum()).length() >= 3) {
            mTvBoxValue.setTextSize(12f);
        } else {
            mTvBoxValue.setTextSize(14f);
        }
        SpannableStringBuilder sBuilderFourth = new SpannableStringBuilder();
        sBuilderFourth.append(String.format(getString(R.string.cos_box_win_title_cos), badgeValueFourth));
        Typeface typefaceBoldFive = ResourcesCompat.getFont(this, R.font.peridot_bold);
        CustomTypefaceSpan typefaceBoldSpanFourth = new CustomTypefaceSpan(typefaceBoldFive);
        sBuilderFourth.setSpan(typefaceBoldSpanFourth, 24, 24 + badgeValueFourth.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvBoxValueAll.setText(sBuilderFourth, TextView.BufferType.SPANNABLE);
        // After this line mFavValue holds every value shown above. For example, deals 2 +
        // supermarket 3.5 + badge 1 + box 0 gives 6.5.
        mFavValue += WarplyManagerHelper.getBoxCouponsSum();
        ViewCompat.setAccessibilityDelegate(mRlBoxBanner, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
                info.setContentDescription(getString(R.string.accessibility_market_box) + ", " +
                        mTvBoxValueAll.getText().toString());
            }
        });

        // The header total uses the same German two-decimal format, so 6.5 is shown as "6,50"
        // through the cos_value template.
        String allValue = String.format(Locale.GERMAN, "%.02f", mFavValue);
        mTvFavValue.setText(String.format(getString(R.string.cos_value), allValue));
    }
}
