/*
 * List item, extending BaseItem, for a usage scene with an image name, an image URL and a remark;
 * fastjson maps the JSON keys named in the @JSONField annotations onto the three fields.
 */
package com.selvono.youth.voice.net.bean;

import com.selvono.youth.voice.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;

public class useSceneBean extends BaseItem {

    /**
     * The annotation fixes the JSON key, so a renamed field still reads imgName as long as this
     * name stays.
     */
    @JSONField(name = "imgName")
    private String imgName;

    @JSONField(name = "imgUrl")
    private String imgUrl;

    @JSONField(name = "remark")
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
