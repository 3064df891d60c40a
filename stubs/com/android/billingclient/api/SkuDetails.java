// Stand-in for the store billing library (com.android.billingclient): details of one SKU.
// The stand-in store knows no prices: price "", micros 0, currency "".
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return "";
    }

    public long getPriceAmountMicros() {
        return 0L;
    }

    public String getPriceCurrencyCode() {
        return "";
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", type=" + type + "}";
    }
}
