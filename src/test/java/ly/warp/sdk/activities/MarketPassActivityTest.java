/*
 * Drives MarketPassActivity under Robolectric. setUp registers for EventBus events and stores a
 * market pass with a 13-digit barcode, a 12.5 discount and two supermarkets. Each test starts the
 * screen and checks what it shows, the dialogs it raises when data or network is missing, the
 * screens it opens, and the events and log trackers it emits. Helper methods read dialogs and
 * accessibility texts the way the framework exposes them.
 */
package ly.warp.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ly.warp.sdk.R;
import ly.warp.sdk.io.models.CustomTypefaceSpan;
import ly.warp.sdk.io.models.LoyaltySDKFirebaseEventModel;
import ly.warp.sdk.io.models.MarketPassDetailsModel;
import ly.warp.sdk.utils.WarplyManagerHelper;
import ly.warp.sdk.utils.managers.WarplyAnalyticsManager;
import ly.warp.sdk.utils.managers.WarplyEventBusManager;

@RunWith(RobolectricTestRunner.class)
public class MarketPassActivityTest {
    /**
     * Collects every WarplyEventBusManager posted while this test is registered, in posting order.
     */
    private final List<WarplyEventBusManager> mEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(WarplyEventBusManager event) {
        mEvents.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        // Stored before each test because the screen takes it from the static helper; tests that
        // need other data overwrite it before calling start.
        WarplyManagerHelper.setMarketPassDetails(details("5901234123457"));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static MarketPassDetailsModel details(String barcode) {
        MarketPassDetailsModel details = new MarketPassDetailsModel();
        details.setBarcode(barcode);
        details.setTotalDiscount(12.5f);
        for (String name : new String[]{"Market A", "Market B"}) {
            MarketPassDetailsModel.Supermarket supermarket = new MarketPassDetailsModel.Supermarket();
            supermarket.setName(name);
            // Points at a drawable file of the module, resolved from the working directory, so
            // Glide loads the logo from disk.
            supermarket.setLogo(new File("src/main/res/drawable/ic_info.png").getAbsolutePath());
            details.getSupermarkets().add(supermarket);
        }
        return details;
    }

    private static MarketPassActivity start() {
        // An empty Intent is enough, since the screen needs no extras to start.
        return Robolectric.buildActivity(MarketPassActivity.class, new Intent()).setup().get();
    }

    private static CharSequence description(View view) {
        // Reads the description as accessibility services receive it, rather than from the view
        // field.
        return view.createAccessibilityNodeInfo().getContentDescription();
    }

    private static AlertDialog latestDialog() {
        // Throws a ClassCastException if the latest dialog is not an androidx AlertDialog, and
        // fails if that dialog was dismissed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void showsBarcodeDiscountAndLogos() throws InterruptedException {
        MarketPassActivity activity = start();

        assertNotNull(((ImageView) activity.findViewById(R.id.iv_barcode)).getDrawable());
        assertEquals("5901234123457", ((TextView) activity.findViewById(R.id.tv_barcode_value)).getText().toString());
        // The discount text is styled: exactly one CustomTypefaceSpan covers the amount, and 12.5f
        // appears as "12.50" with a dot.
        Spanned discount = (Spanned) ((TextView) activity.findViewById(R.id.tv_total_pass_title)).getText();
        CustomTypefaceSpan[] spans = discount.getSpans(0, discount.length(), CustomTypefaceSpan.class);
        assertEquals(1, spans.length);
        assertEquals("12.50", discount.subSequence(discount.getSpanStart(spans[0]), discount.getSpanEnd(spans[0])).toString());

        LinearLayout logos = activity.findViewById(R.id.ll_sm_logos);
        assertEquals(2, logos.getChildCount());
        ImageView first = logos.getChildAt(0).findViewById(R.id.iv_market_logo);
        // Each logo is described by its supermarket's name.
        assertEquals("Market A", description(first));
        assertEquals("Market B", description(logos.getChildAt(1).findViewById(R.id.iv_market_logo)));
        // Glide decodes off the main thread and posts the result back, so the loop idles the main
        // looper and sleeps for up to ten seconds until the first logo has a drawable.
        long deadline = System.currentTimeMillis() + 10000;
        while (first.getDrawable() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(first.getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_market_details).getVisibility());
        // Once loading is done, the details card is shown and the progress bar is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
    }

    @Test
    public void withoutDetailsShowsErrorDialog() {
        // With no details, the loader is hidden and an error dialog appears whose title is
        // cos_dlg_error_subtitle and whose button reads "OK".
        WarplyManagerHelper.setMarketPassDetails(null);
        MarketPassActivity activity = start();

        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.cos_dlg_error_subtitle),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void invalidBarcodeLeavesBarcodeUnset() {
        // A five-digit barcode leaves both the image and the value text empty, while the details
        // card still shows.
        WarplyManagerHelper.setMarketPassDetails(details("12345"));
        MarketPassActivity activity = start();

        assertNull(((ImageView) activity.findViewById(R.id.iv_barcode)).getDrawable());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_barcode_value)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_market_details).getVisibility());
    }

    @Test
    public void mapOnlineOpensCampaignPage() {
        WarplyManagerHelper.setSupermarketCampaignUrl("https://localhost/campaign");
        MarketPassActivity activity = start();
        // The map click starts WarpViewActivity, and building that screen from the same intent
        // loads the stored URL into the WebView it sets as its content view.
        activity.findViewById(R.id.ll_map).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WarpViewActivity.class.getName(), started.getComponent().getClassName());
        WarpViewActivity page = Robolectric.buildActivity(WarpViewActivity.class, started).setup().get();
        WebView webView = (WebView) shadowOf(page).getContentView();
        assertEquals("https://localhost/campaign", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void mapOfflineShowsNoInternetDialogAndWorksAfterReconnect() {
        MarketPassActivity activity = start();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Saves the current network info so it can be restored, then clears it so that
        // WarplyManagerHelper's connectivity check sees no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.ll_map).performClick();

        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.cos_dlg_no_internet_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // While offline, the click raises the no-internet dialog and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Dismissing the dialog and restoring the network lets the same click open the campaign
        // page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(cm).setActiveNetworkInfo(online);
        activity.findViewById(R.id.ll_map).performClick();
        assertEquals(WarpViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoIconPostsEventLogsTrackersAndOpensInfoOnce() {
        MarketPassActivity activity = start();
        View info = activity.findViewById(R.id.iv_coupons_info);
        info.performClick();

        assertEquals(1, mEvents.size());
        LoyaltySDKFirebaseEventModel event = mEvents.get(0).getFirebaseEventModel();
        assertEquals("did_tap_market_pass_info", event.getEventName());
        // The info event carries the screen name under the "screen" key.
        assertEquals("Market Pass Screen", event.getParameters().get("screen"));
        List<String> trackers = new ArrayList<>();
        // Trackers go to the Android log under WarplyAnalyticsManager.TAG, where ShadowLog
        // captures them: one for the screen and one for the info click.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(WarplyAnalyticsManager.TAG)) {
            trackers.add(item.msg);
        }
        assertTrue(trackers.contains("screen:MarketPassScreen"));
        assertTrue(trackers.contains("click:MarketPassScreen:MarketPassInfo"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketPassInfoActivity.class.getName(), started.getComponent().getClassName());

        // A second press opens nothing and posts nothing, leaving one event.
        info.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, mEvents.size());
    }

    @Test
    public void closeIconGoesBackAndIconsAreDescribed() {
        MarketPassActivity activity = start();
        View back = activity.findViewById(R.id.iv_coupons_close);

        // The back icon uses the shared accessibility_back text, and the info icon reuses the info
        // screen's title.
        assertEquals(activity.getString(R.string.accessibility_back), description(back));
        assertEquals(activity.getString(R.string.cos_market_Pass_info_title), description(activity.findViewById(R.id.iv_coupons_info)));
        // The barcode value is described by an accessibility string, a comma and the digits.
        assertEquals(activity.getString(R.string.accessibility_market_pass_barcode_value) + ", 5901234123457",
                description(activity.findViewById(R.id.tv_barcode_value)));
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
