/*
 * Data the market pass screen shows, handed in through WarplyManagerHelper.setMarketPassDetails
 * before that screen starts.
 */
package ly.warp.sdk.io.models;

import java.util.ArrayList;

/**
 * The market pass: its EAN-13 barcode, the total discount and the supermarkets it is valid in.
 */
public class MarketPassDetailsModel {
    /**
     * A digit string: MarketPassActivityTest expects "5901234123457" to draw a barcode, while
     * "12345" leaves both the image and the text empty.
     */
    private String barcode;
    /**
     * The screen shows 12.5f as "12.50", with a dot and two decimals.
     */
    private float totalDiscount;
    /**
     * The list starts empty so callers can add to it directly, as the tests do; each entry becomes
     * one logo row described by the supermarket's name.
     */
    private ArrayList<Supermarket> supermarkets = new ArrayList<>();

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public float getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(float totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public ArrayList<Supermarket> getSupermarkets() {
        return supermarkets;
    }

    public void setSupermarkets(ArrayList<Supermarket> supermarkets) {
        this.supermarkets = supermarkets;
    }

    public static class Supermarket {
        private String name;
        private String logo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * An image URL or file path, loaded with Glide.
         */
        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
