/*
 * Holds a single null check that throws NullPointerException carrying the given message.
 */
package com.caltezo.okex.wiget.patternlockview.utils;

public final class Preconditions {

    public static void checkNotNull(Object obj, String msg) {
        if (null == obj)
            throw new NullPointerException(msg);
    }

}
