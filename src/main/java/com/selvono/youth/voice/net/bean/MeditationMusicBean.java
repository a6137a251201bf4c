/*
 * Describes one music track: id, name, description, icon, background and music references, play
 * statistics and int flags, each behind a plain getter and setter. It extends BaseBean, so every
 * track object also carries error, message and data fields.
 */
package com.selvono.youth.voice.net.bean;

public class MeditationMusicBean extends BaseBean {

    private String background;
    private int id;
    private int playCount;
    /**
     * playTime and datetime stay Strings and nothing here parses them, so their format is whatever
     * the sender used, and comparing them as Strings compares text, not time.
     */
    private String playTime;
    private String datetime;
    private String desc;
    private String icon;
    private String name;
    private String sortTitle;
    private String music;
    /**
     * vip, orderNum and del are plain ints with no range check; unset they read 0, so a caller
     * cannot tell a missing value from an explicit 0.
     */
    private int vip;
    private int orderNum;
    private int del;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortTitle() {
        return sortTitle;
    }

    public void setSortTitle(String sortTitle) {
        this.sortTitle = sortTitle;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getDel() {
        return del;
    }

    public void setDel(int del) {
        this.del = del;
    }
}
