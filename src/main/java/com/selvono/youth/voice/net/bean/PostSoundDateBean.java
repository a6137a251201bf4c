/*
 * Holds the settings for one sound request (title, language, voice sex, styles, text and a tran
 * value) plus a local isTryOnce flag, all through plain accessors.
 */
package com.selvono.youth.voice.net.bean;

public class PostSoundDateBean extends BaseBean {

    /**
     * title :
     * lanId : 1
     * soundLan : zh-CN
     * soundSex : 1
     * soundStyles :
     * soundContext :
     * soundTran : 0
     */

    private String title;
    private int lanId;
    private String soundLan;
    /**
     * soundSex and soundTran are Integer, so they can be null, and unboxing a null from
     * getSoundSex into an int throws NullPointerException; soundSex starts null while soundTran
     * starts at 0.
     */
    private Integer soundSex;
    private String soundStyles;
    private String soundContext;
    private Integer soundTran = 0;

    /**
     * Its accessors are getIsTryOnce and setIsTryOnce, so bean-style tools see a property named
     * isTryOnce, unlike the isSelect and setSelect pair in SoundLanBean.
     */
    private boolean isTryOnce= false;

    public boolean getIsTryOnce() {
        return isTryOnce;
    }

    public void setIsTryOnce(boolean tryOnce) {
        isTryOnce = tryOnce;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLanId() {
        return lanId;
    }

    public void setLanId(int lanId) {
        this.lanId = lanId;
    }

    public String getSoundLan() {
        return soundLan;
    }

    public void setSoundLan(String soundLan) {
        this.soundLan = soundLan;
    }

    public Integer getSoundSex() {
        return soundSex;
    }

    public void setSoundSex(Integer soundSex) {
        this.soundSex = soundSex;
    }

    public String getSoundStyles() {
        return soundStyles;
    }

    public void setSoundStyles(String soundStyles) {
        this.soundStyles = soundStyles;
    }

    public String getSoundContext() {
        return soundContext;
    }

    public void setSoundContext(String soundContext) {
        this.soundContext = soundContext;
    }

    public Integer getSoundTran() {
        return soundTran;
    }

    public void setSoundTran(Integer soundTran) {
        this.soundTran = soundTran;
    }
}
