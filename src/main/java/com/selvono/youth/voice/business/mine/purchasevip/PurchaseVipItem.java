/*
 * Carries the fields of one VIP purchase plan; RechargeActivity receives a list of these from the
 * repository. It extends BaseBean and has no logic beyond plain get/set pairs. Prices, currency,
 * rank and unit are all kept as strings, so any parsing or formatting happens elsewhere. Selection
 * is held in two independent flags, isSelect and isChecked.
 */
package com.selvono.youth.voice.business.mine.purchasevip;

import com.selvono.youth.voice.net.bean.BaseBean;

/**
 * 购买VIP项目
 *
 */
public class PurchaseVipItem extends BaseBean {
    private String id;
    private String name;
    /**
     * Plan length in days. RechargeActivity's year-plan lookup takes the first item whose value is
     * exactly 365.
     */
    private int days;
    /**
     * Starts false and changes only through setSelect. It has no link to the public isChecked flag
     * below.
     */
    private boolean isSelect = false;
    private String remark;
    private String symbol;
    private String cost;
    private String priceMark;
    private String discRemark;
    /**
     * Stays 0 until setProductionType is called. That setter's parameter is named productType, but
     * it writes this field.
     */
    private int productionType = 0;
    private String productionIdentifier;
    /**
     * Capitalised field name. Code reads and writes it only through getType and setType.
     */
    private int Type;
    private int useScene;
    private String rank;
    private String unit;
    private String showPrice;
    /**
     * These four fields are public, so code can assign them directly or through the setters
     * further down. Both routes write the same field.
     */
    public String formattedPrice;
    public String formatCurrency;
    public String origPriceFormattedPrice;
    public String imageSrc;
    private String buttonText;
    /**
     * Public, with no getter or setter. It starts false and is set independently of isSelect.
     */
    public boolean isChecked = false;

    public String getButtonText() {
        return buttonText;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getFormatCurrency() {
        return formatCurrency;
    }

    public String getOrigPriceFormattedPrice() {
        return origPriceFormattedPrice;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRank() {
        return rank;
    }

    public void setUseScene(int useScene) {
        this.useScene = useScene;
    }

    public int getUseScene() {
        return useScene;
    }

    public String getDiscRemark() {
        return discRemark;
    }


    public void setDiscRemark(String discRemark) {
        this.discRemark = discRemark;
    }


    public String getPriceMark() {
        return priceMark;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDays() {
        return days;
    }

    /**
     * Getter in the is-prefix form. setSelect is the only method that writes this flag.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns the raw cost string as stored. No numeric parsing or currency handling happens here.
     */
    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setPriceMark(String priceMark) {
        this.priceMark = priceMark;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setProductionType(int productType) {
        this.productionType = productType;
    }

    public void setProductionIdentifier(String productionIdentifier) {
        this.productionIdentifier = productionIdentifier;
    }

    public int getProductionType() {
        return productionType;
    }

    public String getProductionIdentifier() {
        return productionIdentifier;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        // The lower-case parameter differs from the capitalised field, so no this-qualifier is
        // needed.
        Type = type;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public void setFormatCurrency(String formatCurrency) {
        this.formatCurrency = formatCurrency;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setOrigPriceFormattedPrice(String origPriceFormattedPrice) {
        this.origPriceFormattedPrice = origPriceFormattedPrice;
    }


}
