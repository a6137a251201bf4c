/*
 * Holds one day's weather entry: a day number, an image URL and a temperature text, set through
 * the constructor or the setters and read back through the getters.
 */
package com.selvono.youth.voice.business.weather;

import app.ui.BaseBean2;

public class WeatherBean extends BaseBean2 {



    public int getDay() {
        return day;
    }

    private int day;


    private String imgUrl;


    private String temText;

    public WeatherBean() {
        super();
    }

    /**
     * Both string getters return an empty string instead of null, so callers can bind the values
     * to views without null checks.
     */
    public String getImgUrl() {
        if (imgUrl == null)
            return "";
        return imgUrl;
    }

    public String getTemText() {
        if (temText == null)
            return "";
        return temText;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTemText(String temText) {
        this.temText = temText;
    }

    public WeatherBean(int day, String imgUrl, String temText) {
        this.day = day;
        this.imgUrl = imgUrl;
        this.temText = temText;
    }
}
