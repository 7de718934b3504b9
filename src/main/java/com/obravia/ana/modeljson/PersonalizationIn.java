/*
 * Gson model of a response whose payload sits under a top-level "d" key. The nested Result carries
 * an error code and message plus device and user identifiers, each read through a plain getter.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

public class PersonalizationIn {

    /**
     * This is null when the JSON has no "d" key, so check it before reading any Result field.
     */
    @SerializedName("d")
    public Result d;

    public static class Result {

        @SerializedName("ErrorCode")
        public String errorCode;

        @SerializedName("ErrorMessage")
        public String errorMessage;

        @SerializedName("DeviceUID")
        public String deviceUID;

        @SerializedName("UserID")
        public String userID;

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getDeviceUID() {
            return deviceUID;
        }

        public String getUserID() {
            return userID;
        }
    }
}
