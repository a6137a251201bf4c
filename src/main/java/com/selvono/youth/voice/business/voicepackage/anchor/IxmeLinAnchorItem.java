package com.selvono.youth.voice.business.voicepackage.anchor;

import com.selvono.youth.voice.base.BaseItem;

import annotation.JsonField;

public class IxmeLinAnchorItem extends BaseItem {
    @JsonField(name = "ImgUrl")
    public String iconURL;
    @JsonField(name = "Id")
    public int id;
    public boolean isFavorite ;
    public boolean isUnlocked ;
    @JsonField(name = "Author")
    public String packageAuthor;
    @JsonField(name = "PackageCountStr")
    public String packageCount;
    @JsonField(name = "UsageCount")
    public String playCount;
    public int voiceNum = 0;
    public int serial;
    public int iconId;
    @JsonField(name = "Title")
    public String title;
    public double size;
    public int length;
    public IxmeLinAnchorItem() {

    }

    public IxmeLinAnchorItem(int serial, int icon, String title, double size, int length) {
        this.serial = serial;
        this.iconId = icon;
        this.title = title;
        this.size = size;
        this.length = length;
    }
}
