/*
 * Drives order publishing for a single side. attachView must run first, because it sets the
 * lateinit view and model that every other method uses. publishOrder clamps negative thresholds to
 * zero, sends the request and routes the response code to a view method. reload chooses the
 * password check or the buy form depending on the side.
 */
package com.caltezo.otc.c2c.trade.confirm

import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq

class PublishPresenterImpl(private val side: String) : PublishContract.PublishPresenter {

    private lateinit var mView: PublishContract.PublishView
    private lateinit var mModel: PublishContract.PublishModel

    override fun attachView(baseView: PublishContract.PublishView) {
        mView = baseView
        mModel = PublishModelImpl()
        // The view and model are both assigned before initViews is called.
        mView.initViews()
    }

    override fun publishOrder(req: C2CPublishOrderReq) {
        // Negative thresholds are raised to zero on the caller's own request object, e.g. -1
        // becomes 0 before sending.
        if (req.minCompletedOrderQuantity < 0) {
            req.minCompletedOrderQuantity = 0
        }
        if (req.minCompletionRate < 0) {
            req.minCompletionRate = 0f.toDouble()
        }

        mModel.sendPlaceOrder(
                req,
                {
                    // Code 0 is success with no message. The listed codes go to the limit,
                    // balance, message or notice handlers with the server's msg, and any other
                    // code shows a failed result with that msg.
                    when (it.code) {
                        0 -> {
                            mView.showResult(true, "")
                        }
                        13000, 13053 -> {
                            mView.showLimitError(it.msg)
                        }
                        13030 -> {
                            mView.showBalanceError(it.msg)
                        }
                        13039, 13040, 13041, 13093, 130401 -> {
                            mView.showMessage(it.msg)
                        }
                        13068 -> {
                            mView.showNotice(it.msg)
                        }
                        else -> {
                            mView.showResult(false, it.msg)
                        }
                    }
                },
                {

                }
        )
    }

    override fun reload() {
        // Sell orders first check whether a trade password is set
        if (side == "sell") {
            checkTradePasswd()
        } else {
            mView?.showBuyForm()
        }

    }

    private fun checkTradePasswd() {
        mModel.judgeTradePasswd(object : PublishModelImpl.JudgePasswdCallback {
            override fun onResult(resp: BaseResp<Boolean>?) {
                // Only code 0 updates the view. Other codes and request errors leave it unchanged.
                if (resp?.code == 0) {
                    mView.showHasTradePasswd(resp.data)
                }
            }

            override fun onError(e: Throwable) {
            }

        })
    }

    override fun detachView() {

    }

    override fun destroy() {
        // Clears the model's pending subscriptions when the presenter is destroyed.
        mModel?.reload()
    }
}
