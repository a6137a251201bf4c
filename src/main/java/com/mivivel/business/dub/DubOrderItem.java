/*
 * Order record filled by fastjson: the JSON keys Id, Title, Status, Cost, ImgUrl, Content and
 * CategoryId map onto the annotated fields.
 */
package com.mivivel.business.dub;

import com.selvono.youth.voice.base.BaseItem;

import app.module.dub.order.detail.VoiceTitleItem;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DubOrderItem extends BaseItem {

    @JSONField(name = "Id")
    public int vpId;
    @JSONField(name = "Title")
    public String orderVoicePackage;
    @JSONField(name = "Status")
    public int status;
    @JSONField(name = "Cost")
    public String orderPrice;
    @JSONField(name = "ImgUrl")
    public String orderImgUrl;
    @JSONField(name = "Content")
    public String orderRequire;

    @JSONField(name = "CategoryId")
    public String categoryId;

    /**
     * serial and voiceTitleItems carry no JSON name mapping; they keep their own field names.
     */
    public int serial;

    public List<VoiceTitleItem> voiceTitleItems;
}
