/*
 * A process-wide static store between the host app and the loyalty screens: the host calls the
 * setters before starting a screen, and each screen reads the values through the getters, so every
 * screen sees the same objects. It also offers a connectivity check and a matching dialog, and
 * callers pair them by showing the dialog when the check returns false.
 */
package ly.warp.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import ly.warp.sdk.R;
import ly.warp.sdk.io.models.Coupon;
import ly.warp.sdk.io.models.LoyaltyBadgeModel;
import ly.warp.sdk.io.models.MarketPassDetailsModel;

/**
 * Holds what the host app hands in for the loyalty screens, and the network check they share.
 */
public class WarplyManagerHelper {
    /**
     * The market pass screen reads this; when it is null, that screen shows the error dialog that
     * MarketPassActivityTest checks.
     */
    private static MarketPassDetailsModel mMarketPassDetails;
    private static String mSupermarketCampaignUrl;
    /**
     * Both sums start at 0 and feed the deals and box banners and the total: for example, 10 and 5
     * with no coupons and no badge give "15,00€".
     */
    private static float mDealsCouponsSum = 0;
    private static float mBoxCouponsSum = 0;
    /**
     * The list is stored by reference, so the history screen writes names and descriptions into
     * these same Coupon objects, and the caller's list then shows them.
     */
    private static ArrayList<Coupon> mCouponRedeemedList;
    private static LoyaltyBadgeModel mLoyaltyBadge;

    public static MarketPassDetailsModel getMarketPassDetails() {
        return mMarketPassDetails;
    }

    public static void setMarketPassDetails(MarketPassDetailsModel marketPassDetails) {
        mMarketPassDetails = marketPassDetails;
    }

    /**
     * The URL of the supermarket campaign page that the market pass map opens.
     */
    public static String openSupermarketCampaign(Context context) {
        // Returns whatever setSupermarketCampaignUrl last stored, or null before any call.
        return mSupermarketCampaignUrl;
    }

    public static void setSupermarketCampaignUrl(String supermarketCampaignUrl) {
        mSupermarketCampaignUrl = supermarketCampaignUrl;
    }

    public static float getDealsCouponsSum() {
        return mDealsCouponsSum;
    }

    public static void setDealsCouponsSum(float dealsCouponsSum) {
        mDealsCouponsSum = dealsCouponsSum;
    }

    public static float getBoxCouponsSum() {
        return mBoxCouponsSum;
    }

    public static void setBoxCouponsSum(float boxCouponsSum) {
        mBoxCouponsSum = boxCouponsSum;
    }

    public static ArrayList<Coupon> getCouponRedeemedList() {
        return mCouponRedeemedList;
    }

    public static void setCouponRedeemedList(ArrayList<Coupon> couponRedeemedList) {
        mCouponRedeemedList = couponRedeemedList;
    }

    public static LoyaltyBadgeModel getLoyaltyBadge() {
        return mLoyaltyBadge;
    }

    public static void setLoyaltyBadge(LoyaltyBadgeModel loyaltyBadge) {
        mLoyaltyBadge = loyaltyBadge;
    }

    /**
     * Returns true when the device has a connected network.
     */
    public static boolean noInternetDialog(Context context, boolean isInternetCheck) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the check treats that
        // as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Tells the user that there is no internet connection.
     */
    public static void noInternetDialog(Context context) {
        // The androidx AlertDialog needs a context with an AppCompat theme; its single button only
        // dismisses it.
        new AlertDialog.Builder(context)
                .setTitle(R.string.cos_dlg_no_internet_title)
                .setMessage(R.string.cos_dlg_no_internet_subtitle)
                .setPositiveButton(R.string.cos_dlg_positive_button2, (dialogPositive, whichPositive) -> dialogPositive.dismiss())
                .show();
    }
}
