/*
 * Describes one selectable language voice option: id, image URL, voice sex, title and language
 * code, plus a local isSelect flag. It adds these to BaseBean's fields and has plain accessors.
 */
package com.selvono.youth.voice.net.bean;

public class SoundLanBean extends BaseBean {

    /**
     * id : 1
     * soundSex : 女
     * title : 普通话
     * language :
     */

    private int id;
    private String imgUrl;
    private int soundSex;
    private String title;
    private String language;

    /**
     * Exposed through isSelect() and setSelect(), so bean-style tools name the property select; it
     * starts false.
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

    public int getSoundSex() {
        return soundSex;
    }

    public void setSoundSex(int soundSex) {
        this.soundSex = soundSex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Leaves every field at its default until the setters fill it in.
     */
    public SoundLanBean() {

    }

    /**
     * Leaves id and soundSex at 0 and imgUrl null.
     */
    public SoundLanBean(String title, String language, boolean isSelect) {
        this.title = title;
        this.language = language;
        this.isSelect = isSelect;
    }
}
