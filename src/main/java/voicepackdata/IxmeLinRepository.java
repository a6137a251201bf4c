/*
 * fastjson maps the server's "Id" and "Title" keys onto id and title; IxmeLinPager sends id as
 * categoryId.
 */
package voicepackdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvono.youth.voice.base.BaseItem;

/**
 * One voice-package category (a tab of the voice-package page), as /voice/category lists it.
 */
public class IxmeLinRepository extends BaseItem {
    @JSONField(name = "Id")
    public int id;
    @JSONField(name = "Title")
    public String title;
}
