/*
 * A redeemed coupon as the loyalty screens read it: its couponset decides which banner it belongs
 * to, and its discount, name and description fill the supermarket rows.
 */
package ly.warp.sdk.io.models;

/**
 * A coupon the user has redeemed. The loyalty history copies its couponset's texts onto it.
 */
public class Coupon {
    /**
     * The market analysis screen reads this for its couponset type. LoyaltyHistoryActivityTest
     * shows the history screen copying the couponset name and short description into name and
     * description for supermarket coupons, while a "gifts" coupon keeps a null name.
     */
    private Couponset couponsetDetails;
    /**
     * The market analysis screen parses this with Float.parseFloat, so a comma decimal such as
     * "2,5" is rejected.
     */
    private String discount;
    private String name;
    private String description;
    private String image;
    private String merchantUuid;
    private String innerText;
    private String discount_type;
    private double final_price;

    public Couponset getCouponsetDetails() {
        return couponsetDetails;
    }

    public void setCouponsetDetails(Couponset couponsetDetails) {
        this.couponsetDetails = couponsetDetails;
    }

    /**
     * The discount as a number in a String, for example "2.5".
     */
    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMerchantUuid(String merchantUuid) {
        this.merchantUuid = merchantUuid;
    }

    public void setInnerText(String innerText) {
        this.innerText = innerText;
    }

    public void setDiscount_type(String discount_type) {
        this.discount_type = discount_type;
    }

    public void setFinal_price(double final_price) {
        this.final_price = final_price;
    }
}
