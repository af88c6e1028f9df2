/*
 * Holds a boolean result and three int codes as public fields, with no logic or defaults.
 */
package com.caltezo.biz.bean.common;

public class ResendEmailResp {
    public int errorCode;
    public boolean result;
    public int resultCode;
    public int errorNum;
}
