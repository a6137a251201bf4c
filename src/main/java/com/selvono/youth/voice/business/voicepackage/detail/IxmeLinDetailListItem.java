/*
 * Wrapper that fastjson fills from a response with "lid" and a "content" array of clips;
 * updateSerial then numbers the clips by position.
 */
package com.selvono.youth.voice.business.voicepackage.detail;

import com.selvono.youth.voice.base.BaseItem;

import java.util.ArrayList;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 语音包详情item外层对象
 */

public class IxmeLinDetailListItem extends BaseItem {

    @JSONField(name = "lid")
    public int lid;

    @JSONField(name = "content")
    public ArrayList<IxmeLinDetailItem> list;


    public void updateSerial() {
        // The list must be non-null. Example: three clips get serial 1, 2 and 3 in list order,
        // replacing any earlier values.
        for (int i = 0; i < this.list.size(); i++) {
            this.list.get(i).serial = i + 1;
        }
    }

}
