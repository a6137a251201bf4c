package com.selvono.youth.voice.business.voicepackage.anchor;

import com.selvono.youth.voice.base.BaseItem;

import java.util.ArrayList;

import annotation.JsonField;

public class IxmeLinAnchorListItem extends BaseItem {
    @JsonField(name = "lid")
    public int lid;
    @JsonField(name = "content")
    public ArrayList<IxmeLinAnchorItem> list;

    public void updateSerial(){
        for(int i=0;i<list.size();i++)
        {
            list.get(i).serial=i+1;
        }
    }
}
