/*
 * Shared RxJava consumer that prints a non-null Throwable's stack trace and ignores null.
 */
package com.caltezo.otc.c2c.ui.trade

import io.reactivex.functions.Consumer

object PrintErrorConsumer : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        printError(e)
    }

    private fun printError(t: Throwable?) {
        t?.printStackTrace()
    }

}
