/*
 * Holds one voice package as read from server JSON, where fastjson maps ImgUrl, Id, Author,
 * PackageCountStr, UsageCount and Title onto fields. The id also keys the saved unlock date in the
 * grid screen.
 */
package com.selvono.youth.voice.business.voicepackage.anchor;

import com.selvono.youth.voice.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;

public class IxmeLinAnchorItem extends BaseItem {
    @JSONField(name = "ImgUrl")
    public String iconURL;
    @JSONField(name = "Id")
    public int id;
    public boolean isFavorite ;
    public boolean isUnlocked ;
    @JSONField(name = "Author")
    public String packageAuthor;
    @JSONField(name = "PackageCountStr")
    public String packageCount;
    @JSONField(name = "UsageCount")
    public String playCount;
    public int voiceNum = 0;
    public int serial;
    public int iconId;
    @JSONField(name = "Title")
    public String title;
    public double size;
    public int length;
    public IxmeLinAnchorItem() {

    }

    /**
     * Builds an item locally from a serial, an icon id, title, size and length, with no server
     * fields set.
     */
    public IxmeLinAnchorItem(int serial, int icon, String title, double size, int length) {
        this.serial = serial;
        this.iconId = icon;
        this.title = title;
        this.size = size;
        this.length = length;
    }
}
