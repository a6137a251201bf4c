/*
 * Holds an integer id, a voice name and three double values, each with a plain getter and setter;
 * it has no logic of its own beyond extending BaseBean2.
 */
package com.selvono.youth.voice.business.floatwindow.RealTimeFloat;

import app.ui.BaseBean2;

/**
 * 变声数据：id, voiceName, d, d2, d3
 */
public class VoiceDataBean extends BaseBean2 {
    private int id;
    private String voiceName;
    private double d;
    private double d2;
    private double d3;


    public VoiceDataBean(int id, String voiceName, double d, double d2, double d3) {
        this.id = id;
        this.voiceName = voiceName;
        this.d = d;
        this.d2 = d2;
        this.d3 = d3;
    }

    public double getD() {
        return d;
    }

    public double getD2() {
        return d2;
    }

    public double getD3() {
        return d3;
    }

    public int getId() {
        return id;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setD(double d) {
        this.d = d;
    }

    public void setD2(double d2) {
        this.d2 = d2;
    }

    public void setD3(double d3) {
        this.d3 = d3;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }
}
