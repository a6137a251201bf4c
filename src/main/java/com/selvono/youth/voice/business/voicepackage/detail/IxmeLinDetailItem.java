/*
 * Data for one clip in a voice package: fastjson fills Id, Title, SourceUrl and PlayTime by the
 * given JSON names, and the remaining flags and serial are set locally for display and playback.
 */
package com.selvono.youth.voice.business.voicepackage.detail;

import com.selvono.youth.voice.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;

public class IxmeLinDetailItem extends BaseItem implements Cloneable {

    @JSONField(name = "Id")
    public int id;

    @JSONField(name = "Title")
    public String title;

    @JSONField(name = "SourceUrl")
    public String url;

    /**
     * Has no JSON mapping, so it stays false after parsing until the favorites code sets it.
     */
    public boolean isFavorite;

    @JSONField(name = "PlayTime")
    public int playTime;

    public String createDate;

    /**
     * One-based position in the package list, written by IxmeLinDetailListItem.updateSerial rather
     * than read from JSON.
     */
    public int serial;

    public boolean isExpandable;

    public boolean isPlay;

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow copy: primitives are copied and the String fields are
        // shared.
        return super.clone();
    }

    public IxmeLinDetailItem(int serial, int id, String title, String url, boolean isFavorite, int playTime) {
        this.serial = serial;
        this.id = id;
        this.title = title;
        this.url = url;
        this.isFavorite = isFavorite;
        this.playTime = playTime;




    }
    /**
     * The no-argument constructor lets fastjson create the object before it sets the mapped
     * fields.
     */
    public IxmeLinDetailItem(){}


}
