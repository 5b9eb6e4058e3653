/*
 * Shows the user's market pass, with an EAN-13 barcode drawn from the pass details held by
 * WarplyManagerHelper, the total discount with the amount in bold, and one logo per supermarket.
 * onCreate binds the views, sets fonts and accessibility roles, shows the loading overlay and then
 * calls initViews, which fills the card and hides the overlay, or shows an error dialog when no
 * details are available. onClick handles back, the map entry, which opens a campaign URL in
 * WarpViewActivity, and the info icon, which opens MarketPassInfoActivity. Two press flags,
 * cleared in onResume, stop repeated taps from starting the same screen more than once.
 */
package ly.warp.sdk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.util.Locale;

import ly.warp.sdk.R;
import ly.warp.sdk.io.models.CustomTypefaceSpan;
import ly.warp.sdk.io.models.LoyaltySDKFirebaseEventModel;
import ly.warp.sdk.io.models.MarketPassDetailsModel;
import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.WarplyManagerHelper;
import ly.warp.sdk.utils.managers.WarplyAnalyticsManager;
import ly.warp.sdk.utils.managers.WarplyEventBusManager;

import org.greenrobot.eventbus.EventBus;

public class MarketPassActivity extends Activity implements View.OnClickListener {
    private ImageView mIvBack;
    private ImageView mIvInfo;

    private TextView mFontHeader;
    private TextView mPassHeader;
    private TextView mPassSubtitle;
    private TextView mTvBarcode;
    private ImageView mIvBarcode;
    private TextView mTvPassCount;
    private TextView mTvButtonMap;

    private LinearLayout mLlMap;
    private LinearLayout mLlParentLogosView;

    private RelativeLayout mPbLoading;

    /**
     * Set when the map entry starts the campaign screen; while true, further map taps are ignored.
     */
    private boolean mMapPressed = false;
    /**
     * Set when the info icon opens MarketPassInfoActivity; while true, further info taps are
     * ignored.
     */
    private boolean mPassInfoPressed = false;
    private MarketPassDetailsModel mMarketPassDetails;
    /**
     * Holds the error dialog that initViews may show, so that onDestroy can dismiss it.
     */
    private AlertDialog mAlertDialog;

    private CardView mCvMarketDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_pass);

        mIvBack = findViewById(R.id.iv_coupons_close);
        mFontHeader = findViewById(R.id.textView3);
        mIvInfo = findViewById(R.id.iv_coupons_info);
        mPassHeader = findViewById(R.id.tv_market_header);
        mPassSubtitle = findViewById(R.id.tv_market_subtitle);
        mTvBarcode = findViewById(R.id.tv_barcode_value);
        mIvBarcode = findViewById(R.id.iv_barcode);
        mTvPassCount = findViewById(R.id.tv_total_pass_title);
        mTvButtonMap = findViewById(R.id.tv_button_map);
        mLlMap = findViewById(R.id.ll_map);
        mLlParentLogosView = findViewById(R.id.ll_sm_logos);
        mPbLoading = findViewById(R.id.pb_loading);
        // Swallow touches while the loading overlay is shown
        mPbLoading.setOnTouchListener((v, event) -> true);
        mCvMarketDetails = findViewById(R.id.cv_market_details);

        WarpUtils.renderCustomFont(this, R.font.bt_cosmo_bold, mFontHeader, mPassHeader);
        WarpUtils.renderCustomFont(this, R.font.peridot_regular, mPassSubtitle, mTvBarcode, mTvPassCount);
        WarpUtils.renderCustomFont(this, R.font.peridot_semi_bold, mTvButtonMap);

        // The overlay stays up until initViews finishes, which runs synchronously at the end of
        // onCreate and hides it on both of its branches.
        mPbLoading.setVisibility(View.VISIBLE);

        ViewCompat.setAccessibilityDelegate(mFontHeader, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("android.widget.TextView");
                info.setHeading(true);
            }
        });
        // Announces the header as focused as soon as the screen opens.
        mFontHeader.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        ViewCompat.setAccessibilityDelegate(mIvBack, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("android.widget.Button");
                info.setContentDescription(getString(R.string.accessibility_back));
            }
        });
        // Keeps the back button out of the accessibility tree for the first second, while the
        // header is announced, then adds it back with a one-second delayed post.
        mIvBack.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mIvBack.postDelayed(() -> mIvBack.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES), 1000);

        ViewCompat.setAccessibilityDelegate(mIvInfo, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("android.widget.Button");
                info.setContentDescription(getString(R.string.cos_market_Pass_info_title));
            }
        });

        ViewCompat.setAccessibilityDelegate(mTvBarcode, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("android.widget.TextView");
                // The text is read each time the node info is built, so the label includes the
                // barcode value that createBarcodeBitmap writes later.
                info.setContentDescription(getString(R.string.accessibility_market_pass_barcode_value) + ", " + mTvBarcode.getText().toString());
            }
        });

        mIvBarcode.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        ViewCompat.setAccessibilityDelegate(mIvBarcode, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("android.widget.ImageView");
                info.setContentDescription(getString(R.string.accessibility_market_pass_barcode));
            }
        });

        ViewCompat.setAccessibilityDelegate(mLlMap, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("android.widget.Button");
                info.setContentDescription(getString(R.string.cos_pass_map));
            }
        });

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        WarplyAnalyticsManager.logTrackersEvent(this, "screen", "MarketPassScreen");

        // These double-tap guards clear here, so each button opens its screen at most once per
        // visit. The map guard also clears when the tap finds no connection.
        mMapPressed = false;
        mPassInfoPressed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog's window from staying attached to an activity that is
        // being destroyed.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The back icon returns at once, so none of the checks below run for it.
        if (view.getId() == R.id.iv_coupons_close) {
            onBackPressed();
            return;
        }
        if (view.getId() == R.id.ll_map && !mMapPressed) {
            mMapPressed = true;
            // The campaign opens only when noInternetDialog(this, true) returns true. Otherwise
            // the one-argument overload is called instead, nothing is started and the map can be
            // tapped again.
            if (WarplyManagerHelper.noInternetDialog(this, true)) {
                WarplyAnalyticsManager.logTrackersEvent(this, "click", "MarketPassScreen".concat(":").concat("Map"));
                startActivity(WarpViewActivity.createIntentFromURL(this, WarplyManagerHelper.openSupermarketCampaign(this)));
            } else {
                mMapPressed = false;
                WarplyManagerHelper.noInternetDialog(this);
                return;
            }
        }
        if (view.getId() == R.id.iv_coupons_info && !mPassInfoPressed) {
            mPassInfoPressed = true;
            WarplyAnalyticsManager.logTrackersEvent(this, "click", "MarketPassScreen".concat(":").concat("MarketPassInfo"));

            LoyaltySDKFirebaseEventModel analyticsEvent = new LoyaltySDKFirebaseEventModel();
            analyticsEvent.setEventName("did_tap_market_pass_info");
            analyticsEvent.setParameter("screen", "Market Pass Screen");
            EventBus.getDefault().post(new WarplyEventBusManager(analyticsEvent));

            Intent intent = new Intent(this, MarketPassInfoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Registers this activity as the click listener for the three tappable views, then fills the
     * card from the cached pass details or shows an error dialog when there are none.
     */
    private void initViews() {
        mIvBack.setOnClickListener(this);
        mIvInfo.setOnClickListener(this);
        mLlMap.setOnClickListener(this);
        if (WarplyManagerHelper.getMarketPassDetails() != null) {
            createBarcodeBitmap(WarplyManagerHelper.getMarketPassDetails().getBarcode());
            // Locale.US keeps a dot as the decimal separator whatever the device locale is, and
            // two decimals are always printed; for example, 12.5 becomes "12.50".
            String passValue = String.format(Locale.US, "%.2f", WarplyManagerHelper.getMarketPassDetails().getTotalDiscount());
            String fullText = String.format(getString(R.string.cos_market_pass_coupons_title), passValue);
            // Finds the first place the amount appears in the translated sentence so that only
            // that part is made bold; for example, with "12.50" at index 10, the span covers
            // indexes 10 to 15.
            int startIndex = fullText.indexOf(passValue);
            int endIndex;
            endIndex = startIndex + passValue.length();
            SpannableStringBuilder sBuilder = new SpannableStringBuilder(fullText);
            Typeface typefaceBold = ResourcesCompat.getFont(this, R.font.peridot_bold);
            CustomTypefaceSpan typefaceBoldSpan = new CustomTypefaceSpan(typefaceBold);
            sBuilder.setSpan(typefaceBoldSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvPassCount.setText(sBuilder, TextView.BufferType.SPANNABLE);
            for (int i = 0; i < WarplyManagerHelper.getMarketPassDetails().getSupermarkets().size(); i++) {

                // A final copy of the loop index, so the accessibility delegate below can use it
                // when TalkBack later asks for the logo's label.
                final int tempIndex = i;

                LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the layout parameters are supplied explicitly when
                // the view is added below.
                RelativeLayout v = (RelativeLayout) vi.inflate(R.layout.item_sheet_image, null);
                ImageView merchantLogo = v.findViewById(R.id.iv_market_logo);
                // DiskCacheStrategy.DATA caches the downloaded source bytes on disk, not the
                // resized result.
                Glide.with(this).load(WarplyManagerHelper.getMarketPassDetails().getSupermarkets().get(i).getLogo())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(merchantLogo);

                merchantLogo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                ViewCompat.setAccessibilityDelegate(merchantLogo, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setClassName("android.widget.ImageView");
                        // Reads the supermarket name from WarplyManagerHelper each time the node
                        // info is built, not from a value captured when the logo was created.
                        info.setContentDescription(WarplyManagerHelper.getMarketPassDetails().getSupermarkets().get(tempIndex).getName());
                    }
                });

                // Inserting at the loop index keeps the logos in list order, ahead of any children
                // the layout already had.
                mLlParentLogosView.addView(v, tempIndex, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mCvMarketDetails.setVisibility(View.VISIBLE);
            mPbLoading.setVisibility(View.GONE);
        } else {
            mPbLoading.setVisibility(View.GONE);
            // Skips the dialog when the activity is already finishing, since it would have no live
            // window to attach to.
            if (!isFinishing()) {
                mAlertDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.cos_dlg_error_subtitle)
                        .setPositiveButton(R.string.cos_dlg_positive_button2, (dialogPositive, whichPositive) -> dialogPositive.dismiss())
                        .show();
            }
        }
    }

    /**
     * Encodes the string as EAN-13 into a BitMatrix requested at 1024 by 512, then copies each
     * module into an RGB_565 bitmap as black or white pixels. Any exception from encoding is only
     * printed, which leaves both the barcode image and the barcode text unset.
     */
    private void createBarcodeBitmap(String barcodeString) {
        EAN13Writer writer = new EAN13Writer();
        try {
            BitMatrix bitMatrix = writer.encode(barcodeString, BarcodeFormat.EAN_13, 1024, 512);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // RGB_565 is enough here because the image holds only black and white.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            mIvBarcode.setImageBitmap(bmp);
            // The text is set only after a successful encode, so the number on screen always
            // matches the drawn barcode.
            mTvBarcode.setText(barcodeString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
