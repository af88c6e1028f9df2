/*
 * One field that carries the depth merge levels as a single string.
 */
package com.caltezo.biz.bean.spot;

public class DepthGearBean {

    public String mergeTypes; // 深度档位
}
