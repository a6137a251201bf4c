/*
 * Holds one entry of a sound list: status, run limit, tran value, text, creation time, title, id
 * and sound URL, each behind a plain getter and setter on top of BaseBean.
 */
package com.selvono.youth.voice.net.bean;

public class SoundListBean extends BaseBean {

    /**
     * status : 3
     * runLimit : 1
     * soundTran : 0
     * soundContext : 苏打钱付他个在
     * createTime : 1689936814000
     * title : 话筒
     * id : 219
     * soundUrl :
     */

    private int status;
    /**
     * status, runLimit and soundTran are plain ints with no range check; unlike the Integer
     * soundTran in PostSoundDateBean, an unset value here reads 0, never null.
     */
    private int runLimit;
    private int soundTran;
    private String soundContext;
    /**
     * createTime is a long, so the 13-digit number in the note above fits, where an int would
     * overflow.
     */
    private long createTime;
    private String title;
    private int id;
    private String soundUrl;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRunLimit() {
        return runLimit;
    }

    public void setRunLimit(int runLimit) {
        this.runLimit = runLimit;
    }

    public int getSoundTran() {
        return soundTran;
    }

    public void setSoundTran(int soundTran) {
        this.soundTran = soundTran;
    }

    public String getSoundContext() {
        return soundContext;
    }

    public void setSoundContext(String soundContext) {
        this.soundContext = soundContext;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }
}
