/*
 * A plain holder for one couponset's type, texts and price fields, attached to each redeemed
 * Coupon through setCouponsetDetails.
 */
package ly.warp.sdk.io.models;

/**
 * The couponset a coupon was issued from: its type (for example "supermarket") and the texts and
 * prices the coupon shows.
 */
public class Couponset {
    /**
     * The market analysis screen matches this with equals against "supermarket". Any other value,
     * such as "gifts" in the tests, keeps a coupon out of that list and out of the supermarket
     * amount.
     */
    private String couponsetType;
    /**
     * The history screen copies this onto the coupon's name, which is the name printed at the
     * start of each supermarket row.
     */
    private String name;
    /**
     * This is copied onto the coupon's description and shown on the second line of each
     * supermarket row, as in "Market A description".
     */
    private String shortDescription;
    private String imgPreview;
    private String merchantUuid;
    private String innerText;
    private String discount_type;
    private double final_price;

    public String getCouponsetType() {
        return couponsetType;
    }

    public void setCouponsetType(String couponsetType) {
        this.couponsetType = couponsetType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getImgPreview() {
        return imgPreview;
    }

    public void setImgPreview(String imgPreview) {
        this.imgPreview = imgPreview;
    }

    public String getMerchantUuid() {
        return merchantUuid;
    }

    public void setMerchantUuid(String merchantUuid) {
        this.merchantUuid = merchantUuid;
    }

    public String getInnerText() {
        return innerText;
    }

    public void setInnerText(String innerText) {
        this.innerText = innerText;
    }

    public String getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(String discount_type) {
        this.discount_type = discount_type;
    }

    public double getFinal_price() {
        return final_price;
    }

    public void setFinal_price(double final_price) {
        this.final_price = final_price;
    }
}
