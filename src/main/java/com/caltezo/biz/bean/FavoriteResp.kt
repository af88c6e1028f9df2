/*
 * Declares an empty response class that @Keep holds through code shrinking.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class FavoriteResp
