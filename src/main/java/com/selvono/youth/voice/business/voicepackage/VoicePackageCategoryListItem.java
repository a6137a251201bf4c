/*
 * Data holder that fastjson fills from a category entry: the "lid" key maps to lid and the
 * "content" array maps to a list of IxmeLinRepository objects.
 */
package com.selvono.youth.voice.business.voicepackage;

import com.selvono.youth.voice.base.BaseItem;

import java.util.ArrayList;

import com.alibaba.fastjson.annotation.JSONField;

import voicepackdata.IxmeLinRepository;

public class VoicePackageCategoryListItem extends BaseItem {

    @JSONField(name ="lid")
    public int lid;

    @JSONField(name ="content")
    public ArrayList<IxmeLinRepository> list;

}
