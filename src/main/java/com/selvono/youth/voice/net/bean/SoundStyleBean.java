/*
 * Describes one selectable voice style: id, image URL, title, style text, voice sex, remark and
 * sound URL, plus a local isSelect flag, with plain accessors over BaseBean's fields.
 */
package com.selvono.youth.voice.net.bean;

public class SoundStyleBean  extends BaseBean{

    /**
     * id : 1
     * title : 文字丰富
     * style : 文字丰富
     * soundSex : 0
     * remark :
     */

    private int id;
    private String imgUrl;
    private String title;
    private String style;
    /**
     * soundSex is an int here, as in SoundLanBean. PostSoundDateBean uses Integer.
     */
    private int soundSex;
    private String remark;

    /**
     * Read through isSelect() and written through setSelect(), so bean-style tools call the
     * property select; it starts false.
     */
    private boolean isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getSoundSex() {
        return soundSex;
    }

    public void setSoundSex(int soundSex) {
        this.soundSex = soundSex;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Declared after the other accessors but behaves like any other field; it stays null until
     * setSoundUrl is called.
     */
    private String soundUrl;

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }
}
