/*
 * Single shared listener registry for futures ticker responses, fed by FutureTickerCallback.
 */
package com.caltezo.okex.ui.home.model

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.okex.ui.home.base.BaseDataModel

object FutureTickerModel : BaseDataModel<FutureTickerBean.FutureTickerReq, FutureTickerBean.FutureTickerResp>()
