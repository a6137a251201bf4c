/*
 * Holds one order record with order ids, subscription id, receipt, device ids, event name and an
 * sdk type, through plain accessors. Unlike the other beans it does not extend BaseBean, so it has
 * no error, message or data fields and does not get Serializable through BaseJson.
 */
package com.selvono.youth.voice.net.bean;

public class LoseTheBillBean {
    private String userId;
    private String orderId;
    private String originalOrderId;
    private String subscriptionId;
    private String deviceId;
    private String receipt;
    private String eventName;
    private int sdkType;
    private String sdkDeviceId;

    /**
     * Leaves every String null and sdkType at 0; callers then fill the fields through the setters.
     */
    public LoseTheBillBean() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOriginalOrderId() {
        return originalOrderId;
    }

    public void setOriginalOrderId(String originalOrderId) {
        this.originalOrderId = originalOrderId;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSdkDeviceId() {
        return sdkDeviceId;
    }

    public void setSdkDeviceId(String sdkDeviceId) {
        this.sdkDeviceId = sdkDeviceId;
    }

    public int getSdkType() {
        return sdkType;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    /**
     * Arguments are positional: seven Strings, then the int sdkType, then sdkDeviceId. Swapping
     * two of the String arguments still compiles and silently stores the values in the wrong
     * fields.
     */
    public LoseTheBillBean(String userId, String orderId, String originalOrderId, String subscriptionId, String deviceId, String receipt, String eventName, int sdkType, String sdkDeviceId) {
        this.userId = userId;
        this.orderId = orderId;
        this.originalOrderId = originalOrderId;
        this.subscriptionId = subscriptionId;
        this.deviceId = deviceId;
        this.receipt = receipt;
        this.eventName = eventName;
        // The assignments run in a different order from the parameters, which changes nothing,
        // since each parameter goes to its own field.
        this.sdkDeviceId = sdkDeviceId;
        this.sdkType = sdkType;
    }
}
