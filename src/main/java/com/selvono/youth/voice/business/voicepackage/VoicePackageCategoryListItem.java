package com.selvono.youth.voice.business.voicepackage;

import com.selvono.youth.voice.base.BaseItem;

import java.util.ArrayList;

import jsonannotation.JsonField;

import voicepackdata.IxmeLinRepository;

public class VoicePackageCategoryListItem extends BaseItem {

    @JsonField(name ="lid")
    public int lid;

    @JsonField(name ="content")
    public ArrayList<IxmeLinRepository> list;

}
