/*
 * Keeps the favorite and pinned-to-top spot and futures symbols. When an account is logged in,
 * changes and reads go to the server through ApiService. Otherwise a GetFavoriteResp is edited in
 * SPUtils storage under guestKey. Server reads are cached in favoriteMap by login name, and a
 * successful server write drops that entry so the next queryFavorite loads again. Guest writes end
 * with a made-up BaseResp whose code is 0, so callers handle both paths alike. Every request
 * subscribes with FavoriteManager as owner, and release hands that same object to
 * SubHelper.unsubscribe.
 */
package com.caltezo.biz.mine.favorite

import com.caltezo.biz.bean.FavoriteBean
import com.caltezo.biz.bean.FavoriteReq
import com.caltezo.biz.bean.FavoriteResp
import com.caltezo.biz.bean.GetFavoriteReq
import com.caltezo.biz.bean.GetFavoriteResp
import com.caltezo.biz.bean.TopData
import com.caltezo.biz.bean.TopReq
import com.caltezo.biz.bean.TopResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.rxutils.SubHelper

object FavoriteManager {
    // Callers reach the object as FavoriteManager.instance.
    @JvmField
    val instance = this

    /**
     * Only loadFavorites fills this map, and only after a code 0 response. Guest data never enters
     * it, so guests always read from storage.
     */
    val favoriteMap = HashMap<String, FavoriteBean>()//按登录名缓存的收藏数据
    /**
     * This key and the others below serve as type tags. Every method compares its type argument
     * against them to pick the spot, futures or top branch.
     */
    var spotKey = "favorite_spot"
        private set
    var futureKey = "favorite_future"
        private set
    private val swapFutureKey = "favorite_swap_future"
    var spotTopKey = "favorite_spot_top"
        private set
    var futureTopKey = "favorite_future_top"
        private set
    var enabled = true

    //未登录时本地缓存收藏数据的 key
    private var guestKey = "guest"

    /**
     * Wraps the one symbol in a list, so this behaves exactly like setFavoriteSymbols.
     */
    fun setFavorite(type: String, symbol: String, collect: Int,
                  callback: (resp: BaseResp<ArrayList<FavoriteResp>>) -> Unit,
                  future_apply_type:Int=-1) {
        var symbols = arrayListOf<String>(symbol)
        setFavoriteSymbols(type,symbols,collect,callback,future_apply_type)
    }

    /**
     * Spot and spot-top both send request.type 0, and futures and futures-top both send 1. Any
     * other type leaves request.type unset but still sends the request.
     */
    fun setFavoriteSymbols(type: String, symbol: ArrayList<String>, collect: Int,
                  callback: (resp: BaseResp<ArrayList<FavoriteResp>>) -> Unit,
                  future_apply_type:Int=-1) {
        if (AccountManager.getInstance().isLoggedIn) {
            val request = FavoriteReq()
            request.collect = collect
            if (type == spotKey || type == spotTopKey) {
                request.type = 0
                request.setSpot(symbol)
            } else if (type == futureKey || type == futureTopKey) {
                request.type = 1
                // Only the first symbol is sent for futures, so the list must hold at least one
                // element.
                request.setFuture(symbol.get(0), future_apply_type)
            }
            WsSessionManager.createService(ApiService::class.java).sendFavorite(request)
                    .subscribe(object :BaseHttpCallback<BaseResp<ArrayList<FavoriteResp>>>(FavoriteManager){
                        override fun onException(e: Throwable?): Boolean {
                            return false
                        }
                        override fun onResponse(response: BaseResp<ArrayList<FavoriteResp>>?): Boolean {
                            if (null != response) {
                                if (response.code == 0) {
                                    // Dropping the cached entry makes the next queryFavorite call
                                    // loadFavorites instead of reading stale data.
                                    favoriteMap.remove(AccountManager.getInstance().currentAccount.loginName)
                                }
                                // This runs for any non-null response, including ones with a
                                // non-zero code, so callers must check code themselves. A null
                                // response gets no callback at all.
                                callback(response)
                            }
                            return false
                        }
                    })
        } else {
            updateLocalFavorite(type, symbol, collect, future_apply_type, callback)
        }
    }

    /**
     * Unlike setFavoriteSymbols, the callback here fires only on code 0. Failures and null
     * responses produce no callback.
     */
    fun setFavoriteTop(type: String, symbol: String,
                       callback: (resp: BaseResp<TopResp>) -> Unit,
                       future_apply_type:Int) {
        if (AccountManager.getInstance().isLoggedIn) {
            val request = TopReq()
            if(type==spotTopKey){
                request.type = 0
                request.setSpot(symbol)
            }else if (type == futureTopKey) {
                request.type = 1
                request.setFuture(symbol,future_apply_type)
            }
            WsSessionManager.createService(ApiService::class.java).setFavoriteTop(request)
                    .subscribe(object :HttpCallback<BaseResp<TopResp>>(FavoriteManager){
                        override fun onFail(httpException: HttpException?): Boolean {
                            return false
                        }

                        override fun onResponse(response: BaseResp<TopResp>?): Boolean {
                            if(null!=response&&response.code==0){
                                callback(response)
                            }
                            return false
                        }
                    })
        } else {
            updateLocalFavoriteTop(type, symbol, future_apply_type, callback)
        }
    }

    /**
     * A logged-in user with a cached bean is answered at once. Everyone else goes through
     * loadFavorites. If that yields null after a server failure, the callback is never invoked.
     */
    fun queryFavorite(type: String, symbol: String, callback: (Boolean) -> Unit,
                     future_apply_type:Int) {
        if (AccountManager.getInstance().isLoggedIn && favoriteMap[AccountManager.getInstance().currentAccount.loginName] != null) {//登录状态直接取出数据
            callback(matchFavorite(favoriteMap[AccountManager.getInstance().currentAccount.loginName]!!, type, symbol,future_apply_type))
        } else {
            loadFavorites {
                it?.let {
                    callback(matchFavorite(it, type, symbol,future_apply_type))
                }
            }
        }
    }

    /**
     * A spot match checks the symbol only, while a futures match also needs type equal to
     * future_apply_type. The top keys, or any other type, always give false.
     */
    private fun matchFavorite(bean: FavoriteBean, type: String, symbol: String,future_apply_type:Int): Boolean {
        if (type == spotKey) {
            return bean.getFavoriteSpotList().any { it.symbol == symbol }
        } else if (type == futureKey) {
            return bean.getFavoriteFuture().any { it.symbol == symbol&&it.type==future_apply_type }
        }
        return false
    }

    /**
     * Collect 1 adds and any other value removes. The spot branches store the productId string
     * that CoinPairsManager resolves, not the symbol, and symbols it cannot resolve are skipped.
     * Unfavoriting also unpins the matching top entry.
     */
    private fun updateLocalFavorite(type: String, symbols: ArrayList<String>, collect: Int
                                    , future_apply_type:Int , callback: (BaseResp<ArrayList<FavoriteResp>>) -> Unit) {
        // Falls back to an empty GetFavoriteResp when nothing is stored yet, so the first guest
        // change starts from empty lists.
        val response = if (SPUtils.getObject<GetFavoriteResp>(guestKey, GetFavoriteResp::class.java) != null)
            SPUtils.getObject<GetFavoriteResp>(guestKey, GetFavoriteResp::class.java) else GetFavoriteResp()
        if (type == spotKey) {//现货
            symbols.forEach {
                val resp = CoinPairsManager.getPairBySymbol(it)
                resp?.let {
                    if (collect == 1) {
                        response.spot.add(resp.productId.toString())
                    } else {
                        response.spot.remove(resp.productId.toString())
                        val topData = TopData()
                        topData.id = resp.productId.toString()
                        topData.type = 0
                        response.removeTop(topData)
                    }

                }
            }

        } else if (type == spotTopKey) {
            // Pinning moves the id out of the plain spot list and into the top list, so one id is
            // never in both. Unpinning only removes it from the top list.
            val resp = CoinPairsManager.getPairBySymbol(symbols.get(0))
            resp?.let {
                val topData = TopData()
                topData.id = resp.productId.toString()
                topData.type = 0
                if (collect == 1) {
                    response.spot.remove(resp.productId.toString())
                    response.addTop(topData)
                } else {
                    response.removeTop(topData)
                }
            }
        } else if (type == futureKey) {//合约
            if (collect == 1) {
                // Futures entries are stored as symbol, dash, apply type. For example, symbol ABC
                // with type 2 is stored as "ABC-2". The top entries build the same string, so
                // removal can match it.
                response.future.add(symbols.get(0)+"-"+future_apply_type)
            } else {
                response.future.remove(symbols.get(0)+"-"+future_apply_type)
                val topData = TopData()
                topData.id = symbols.get(0)+"-"+future_apply_type
                topData.type = 1
                response.removeTop(topData)
            }

        } else if (type == futureTopKey) {
            val topData = TopData()
            topData.id = symbols.get(0)+"-"+future_apply_type
            topData.type = 1
            if (collect == 1) {
                response.future.remove(symbols.get(0)+"-"+future_apply_type)
                response.addTop(topData)
            } else {
                response.removeTop(topData)
            }
        }
        // The whole object is written back, even when type matched no branch.
        SPUtils.put(guestKey, response)

        // This success is made up locally with code 0 and an empty data list, which matches the
        // shape of a server reply.
        val baseResp = BaseResp<ArrayList<FavoriteResp>>()
        baseResp.code = 0
        baseResp.data = ArrayList()
        callback(baseResp)
    }


    /**
     * Always passes collect 1, so for guests this can only pin, never unpin. The reply always
     * reports top = true.
     */
    private fun updateLocalFavoriteTop(type: String, symbol: String, future_apply_type:Int,  callback: (BaseResp<TopResp>) -> Unit) {
        updateLocalFavorite(type, arrayListOf(symbol), 1, future_apply_type) {
            val baseResp = BaseResp<TopResp>()
            baseResp.code = 0
            baseResp.data = TopResp()
            baseResp.data.top = true
            callback(baseResp)
        }
    }


    /**
     * Sends type -1 in the request. Data is unpacked in a nested order: spot, then futures, then
     * top. The cache entry is stored and the callback fires only inside the innermost step, after
     * all three lists are filled.
     */
    fun loadFavorites(callback: (FavoriteBean?) -> Unit) {
        if (AccountManager.getInstance().isLoggedIn) {
            val req = GetFavoriteReq()
            req.type = -1
            WsSessionManager.createService(ApiService::class.java).loadCollect(req)
                    .subscribe(object : BaseHttpCallback<BaseResp<GetFavoriteResp>>(FavoriteManager) {
                        override fun onResponse(response: BaseResp<GetFavoriteResp>?): Boolean {
                            // Calling let on a nullable code still runs its block, so the real
                            // check is the comparison inside. A null response or a non-zero code
                            // both lead to callback(null).
                            response?.code.let {
                                if (0 == response?.code) {
                                    val favoriteBean = FavoriteBean()
                                    response!!.data.getSpotData {
                                        favoriteBean.mFavoriteSpotList.addAll(it)
                                        response.data.getFutureData {
                                            favoriteBean.mFavoriteFutureList.addAll(it)
                                            response.data.getTopData {
                                                favoriteBean.mFavoriteTopList.addAll(it)
                                                favoriteMap.put(AccountManager.getInstance().currentAccount.loginName, favoriteBean)
                                                callback(favoriteBean)
                                            }
                                        }
                                    }
                                } else {
                                    callback(null)
                                }
                            }
                            return true
                        }

                        override fun onException(exception: Throwable?): Boolean {
                            // A transport error also reports null, so callers cannot tell it apart
                            // from a non-zero code.
                            callback(null)
                            return false
                        }
                    })

        } else {
            loadLocalFavorites(callback)
        }
    }

    /**
     * Reads futures, then spot, then top, and calls back only after all three. The result is never
     * null: with nothing stored it is an empty FavoriteBean. The result is not written to
     * favoriteMap.
     */
    private fun loadLocalFavorites(callback: (FavoriteBean) -> Unit) {
        val favoriteBean = FavoriteBean()
        val resp = SPUtils.getObject<GetFavoriteResp>(guestKey, GetFavoriteResp::class.java)
        if (null != resp) {
            resp?.getFutureData {
                favoriteBean.mFavoriteFutureList.addAll(it)
                resp?.getSpotData {
                    favoriteBean.mFavoriteSpotList.addAll(it)
                    resp?.getTopData {
                        favoriteBean.mFavoriteTopList.addAll(it)
                        callback(favoriteBean)
                    }
                }
            }
        } else {
            callback(favoriteBean)
        }
    }


    /**
     * Pass this object, the same owner given to each subscription above.
     */
    fun release() {
        SubHelper.unsubscribe(this)
    }

}
