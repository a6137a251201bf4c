/*
 * A serializable data holder for one tracking event: an event name, a long event time, and nested
 * app, user and property objects, where the properties in turn carry a list of content items with
 * price and quantity. Each nested class also implements Serializable, which Java serialization
 * needs for the whole object graph to be written. The List fields must therefore hold serializable
 * list implementations as well. Nothing here validates or derives values: every getter returns
 * exactly what the matching setter stored, and lists are kept by reference rather than copied.
 */
package com.selvono.youth.voice.data.tiktok;

import java.io.Serializable;
import java.util.List;

public class TiktokEvent implements Serializable {

    private  TkApp app;
    private  String event;
    /**
     * The class assigns no unit or default here, so an event whose time was never set reads 0.
     */
    private  long event_time;
    /**
     * Stays null until set, as do app and user, so readers must null-check the nested objects.
     */
    private  TkProperty  properties;
    private  TkUser user;

    public TkApp getApp() {
        return app;
    }

    public void setApp(TkApp app) {
        this.app = app;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public long getEvent_time() {
        return event_time;
    }

    public void setEvent_time(long event_time) {
        this.event_time = event_time;
    }

    public TkProperty getProperties() {
        return properties;
    }

    public void setProperties(TkProperty properties) {
        this.properties = properties;
    }

    public TkUser getUser() {
        return user;
    }

    public void setUser(TkUser user) {
        this.user = user;
    }

    /**
     * Holds three plain strings; att_status is kept as text and never parsed or checked.
     */
    public static class TkUser implements  Serializable{
        private String locale;
        private String att_status;
        private String gaid;

        public String getLocale() {
            return locale;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public String getAtt_status() {
            return att_status;
        }

        public void setAtt_status(String att_status) {
            this.att_status = att_status;
        }

        public String getGaid() {
            return gaid;
        }

        public void setGaid(String gaid) {
            this.gaid = gaid;
        }
    }

    public static class TkApp implements  Serializable{
       private String app_id ;
       private String app_version ;
       private String app_name ;

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }
    }
    /**
     * One item inside TkProperty.contents; an unset price reads 0.0 and an unset quantity reads 0.
     */
    public static class TkContent implements  Serializable{
        private String brand;
        private String content_id;
        private double price;
        private int quantity ;
        private String content_name;
        private String content_category;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getContent_name() {
            return content_name;
        }

        public void setContent_name(String content_name) {
            this.content_name = content_name;
        }

        public String getContent_category() {
            return content_category;
        }

        public void setContent_category(String content_category) {
            this.content_category = content_category;
        }
    }
    /**
     * value and num_items are stored independently of contents. Nothing computes value from price
     * times quantity, or num_items from the list size. For example, two items priced 4.5 with
     * quantity 2 each only yield value 18.0 and num_items 4 if the caller sets those numbers
     * itself.
     */
    public static class TkProperty implements  Serializable{
        private String  currency ;
        private double value  ;
        private String description  ;
        private String content_type;
        /**
         * content_ids and contents are separate lists with no link between them; keeping the ids
         * in step with the items is up to the caller.
         */
        private List<String> content_ids;
        private List<TkContent> contents;
        private int num_items;

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public List<String> getContent_ids() {
            return content_ids;
        }

        /**
         * Keeps the caller's list itself, so later changes to that list show through this object.
         */
        public void setContent_ids(List<String> content_ids) {
            this.content_ids = content_ids;
        }

        public List<TkContent> getContents() {
            return contents;
        }

        public void setContents(List<TkContent> contents) {
            this.contents = contents;
        }

        public int getNum_items() {
            return num_items;
        }

        public void setNum_items(int num_items) {
            this.num_items = num_items;
        }
    }
}
