/*
 * An RxJava mapping function that ignores its String input and wraps the response it was built
 * with into a new QuoteList.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.net.http.BaseResp
import java.util.ArrayList

class ListMapper(private val t: BaseResp<ArrayList<FutureTickerBean.FutureTicker4Quote>>) : io.reactivex.functions.Function<String, QuoteDataSource.QuoteList> {
    override fun apply(it: String): QuoteDataSource.QuoteList {
        return QuoteDataSource.QuoteList(t.data)
    }

}
