package com.mivivel.business.dub;

import com.mivivel.base.BaseItem;

import app.module.dub.order.detail.VoiceTitleItem;
import f.b.a.i.b;

import java.util.List;

/**
 * Order entry whose annotated fields are bound to the named keys. serial and voiceTitleItems carry
 * no such annotation.
 */
public class DubOrderItem extends BaseItem {

    @b(name = "Id")
    public int vpId;
    @b(name = "Title")
    public String orderVoicePackage;
    @b(name = "Status")
    public int status;
    @b(name = "Cost")
    public String orderPrice;
    @b(name = "ImgUrl")
    public String orderImgUrl;
    @b(name = "Content")
    public String orderRequire;

    @b(name = "CategoryId")
    public String categoryId;

    public int serial;

    public List<VoiceTitleItem> voiceTitleItems;
}
