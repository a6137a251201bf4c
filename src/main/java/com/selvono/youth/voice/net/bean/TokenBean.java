/*
 * Mutable holder, extending BaseBean, for a token: an access token with its type, an id, an int am
 * and three boolean flags named nu, re and relation. Values go in through the setters and come
 * back out through the getters, and nothing here checks or combines them.
 */
package com.selvono.youth.voice.net.bean;

public class TokenBean extends BaseBean {
    private String accessToken;
    /**
     * am starts at 0 explicitly; the booleans start false and the strings null until a setter
     * runs.
     */
    private int am = 0;
    private String id;
    private boolean nu;
    private boolean re;
    private boolean relation;
    private String tokenType;

    public TokenBean() {
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public int getAm() {
        return this.am;
    }

    public String getId() {
        return this.id;
    }

    /**
     * getNu and isNu both return the same nu field, so a reader that expects either the get- or
     * the is- prefix sees the same value.
     */
    public boolean getNu() {
        return this.nu;
    }

    public String getTokenType() {
        return this.tokenType;
    }

    public boolean isNu() {
        return this.nu;
    }

    public boolean isRe() {
        return this.re;
    }

    public boolean isRelation() {
        return this.relation;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAm(int am) {
        this.am = am;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNu(boolean nu) {
        this.nu = nu;
    }

    public void setRe(boolean re) {
        this.re = re;
    }

    public void setRelation(boolean relation) {
        this.relation = relation;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
