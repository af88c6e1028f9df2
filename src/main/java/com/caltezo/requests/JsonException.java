/*
 * Carries the raw reply text that fastjson could not parse; RequestBuilder.executeAs throws it.
 */
package com.caltezo.requests;

public class JsonException extends Exception {

    private String originStr = "";

    public JsonException(String originStr) {
        this.originStr = originStr;
    }

    public String getOriginStr() {
        return originStr;
    }
}
