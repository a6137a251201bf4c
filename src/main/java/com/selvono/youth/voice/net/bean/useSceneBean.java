package com.selvono.youth.voice.net.bean;

import com.selvono.youth.voice.base.BaseItem;

import t1.b_2;

public class useSceneBean extends BaseItem {

    /**
     * Each annotation repeats its field's name, so renaming a Java field does not by itself change
     * the annotated name.
     */
    @b_2(name = "imgName")
    private String imgName;

    @b_2(name = "imgUrl")
    private String imgUrl;

    @b_2(name = "remark")
    private String remark;

    public String getImgName() {
        return this.imgName;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setImgName(String str) {
        this.imgName = str;
    }

    public void setImgUrl(String str) {
        this.imgUrl = str;
    }

    public void setRemark(String str) {
        this.remark = str;
    }
}
