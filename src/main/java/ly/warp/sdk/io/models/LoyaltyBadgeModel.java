/*
 * Holds the gift badge figures that WarplyManagerHelper stores and the gift screens read.
 */
package ly.warp.sdk.io.models;

/**
 * The gifts the user has gained: how many coupons and their value.
 */
public class LoyaltyBadgeModel {
    private int couponCount;
    /**
     * The value is shown with two decimals and a comma, so 4f appears as "4,00".
     */
    private float value;

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
