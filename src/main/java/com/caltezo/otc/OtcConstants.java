/*
 * Holds one shared constant, a default page size of 34.
 */
package com.caltezo.otc;

public class OtcConstants {
    public static final int DEFAULT_PAGE_SIZE = 34;
}
