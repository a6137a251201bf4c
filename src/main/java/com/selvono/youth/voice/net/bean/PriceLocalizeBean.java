/*
 * Holds a price as a long amount, a formatted string and a currency; the fields are public, so
 * callers can bypass the accessors.
 */
package com.selvono.youth.voice.net.bean;

public class PriceLocalizeBean {
    public long priceAmountMicros;
    public String formattedPrice;
    public String currency;

    public PriceLocalizeBean() {
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    /**
     * The parameter order is currency, amount, then formatted price, which is not the field order;
     * swapping the two String arguments still compiles.
     */
    public PriceLocalizeBean(String currency, long priceAmountMicros, String formattedPrice) {
        this.priceAmountMicros = priceAmountMicros;
        this.formattedPrice = formattedPrice;
        this.currency = currency;
    }
}
