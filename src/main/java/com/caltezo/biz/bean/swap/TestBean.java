/*
 * Empty class with no fields or methods.
 */
package com.caltezo.biz.bean.swap;

public class TestBean {
}
