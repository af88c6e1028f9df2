/*
 * Subclasses ArrayList so a list of receipt accounts has its own type.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

import java.util.ArrayList

@Keep
class ReceiptAccountsResp : ArrayList<ReceiptAccount>()
