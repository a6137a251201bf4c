/*
 * A plain holder with no checks. Unset, level reads 0 and content null, so an empty answer lets
 * the app open.
 */
package com.mivivel.business.home;

/**
 * The server's word on an app about to open in the virtual space: level 0 opens it; another level
 * shows the content as a warning first, and only level 2 lets the user go on from there.
 */
public class BlackListBean {
    private int level;
    private String content;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
