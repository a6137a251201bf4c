/*
 * Holds a payment option's numeric id and name, and lets Android pass it between components
 * through a Parcel. writeToParcel writes the id and then the name, and the Parcel constructor
 * reads them back in that same order, so the two methods must be changed together.
 */
package com.selvono.youth.voice.business.mine.purchasevip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付方式类
 *
 */
public class PayMent implements Parcelable {
    private int id;
    private String paymentName;

    public PayMent() {
    }

    public PayMent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }


    public String getPaymentName() {
        return paymentName;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(paymentName);
    }

    public PayMent(Parcel parcel) {
        id = parcel.readInt();
        paymentName = parcel.readString();
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds the object, so it must stay
     * public, static and final.
     */
    public static final Creator<PayMent> CREATOR = new Creator<PayMent>() {
        @Override
        public PayMent createFromParcel(Parcel source) {
            return new PayMent(source);
        }

        @Override
        public PayMent[] newArray(int size) {
            return new PayMent[size];
        }
    };
}
