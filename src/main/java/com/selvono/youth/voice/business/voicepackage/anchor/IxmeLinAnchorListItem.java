/*
 * Holds a list of anchor items read from the JSON keys lid and content.
 */
package com.selvono.youth.voice.business.voicepackage.anchor;

import com.selvono.youth.voice.base.BaseItem;

import java.util.ArrayList;

import com.alibaba.fastjson.annotation.JSONField;

public class IxmeLinAnchorListItem extends BaseItem {
    @JSONField(name = "lid")
    public int lid;
    @JSONField(name = "content")
    public ArrayList<IxmeLinAnchorItem> list;

    /**
     * Numbers items 1 to n in list order; list must be non-null.
     */
    public void updateSerial(){
        for(int i=0;i<list.size();i++)
        {
            list.get(i).serial=i+1;
        }
    }
}
