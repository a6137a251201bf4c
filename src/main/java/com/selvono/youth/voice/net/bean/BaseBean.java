/*
 * Base for the response beans: an int error code and message and data strings, each with a plain
 * getter and setter, and a toString that prints all three.
 */
package com.selvono.youth.voice.net.bean;

public class BaseBean extends BaseJson {

    /**
     * error : 0
     * message :
     * data :
     */

    private int error;
    private String message;
    private String data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // String concatenation prints a null message or data as null inside the quotes, and the
        // error code appears under the label d=.
        return "BaseBean{" +
                "d=" + error +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
