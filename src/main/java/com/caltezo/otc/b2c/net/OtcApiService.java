/*
 * Declares an empty service interface that @Keep preserves through code shrinking.
 */
package com.caltezo.otc.b2c.net;

import android.support.annotation.Keep;

@Keep
public interface OtcApiService {
}
