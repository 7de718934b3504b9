/*
 * Gson model of the parking order response. ParkingFormFragment treats it as a success only when
 * errorCode is null, empty or "0" and paymentUrl is non-empty, and otherwise shows message.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

public class ParkingOrderIn {

    @SerializedName("errorcode")
    public String errorCode;

    @SerializedName("message")
    public String message;

    @SerializedName("orderid")
    public String orderId;

    @SerializedName("paymenturl")
    public String paymentUrl;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
