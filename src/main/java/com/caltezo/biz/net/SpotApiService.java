/*
 * Declares the spot and margin trading requests: market data, order placement and cancellation for
 * plain and strategy orders, balances, borrowing, bills and margin-account status. Every method
 * returns an RxJava Flowable; all but requestExchangeRate wrap their payload in BaseResp.
 * Strategy-order cancels take a numeric id, and some take a byte type, while the limit and market
 * cancel takes a String id. Some methods take a String symbolId and loadCallAuction takes an int.
 */
package com.caltezo.biz.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.ExchangeRateResp;
import com.caltezo.biz.bean.GetBillListBean;
import com.caltezo.biz.bean.GetBillTypeBean;
import com.caltezo.biz.bean.LeverageResp;
import com.caltezo.biz.bean.common.CancelOrderBean;
import com.caltezo.biz.bean.common.CoinPairsBean;
import com.caltezo.biz.bean.common.CoinSelectBean;
import com.caltezo.biz.bean.common.TickerBean;
import com.caltezo.biz.bean.futures.FuturesDepthResp;
import com.caltezo.biz.bean.market.kline.DealKLineBean;
import com.caltezo.biz.bean.market.kline.v3.DealSwapBean;
import com.caltezo.biz.bean.spot.AccountsRepayReq;
import com.caltezo.biz.bean.spot.AuctionBean;
import com.caltezo.biz.bean.spot.AutoMarginConfirmReq;
import com.caltezo.biz.bean.spot.BalanceBean;
import com.caltezo.biz.bean.spot.BorrowHistoryReq;
import com.caltezo.biz.bean.spot.BorrowHistoryResp;
import com.caltezo.biz.bean.spot.BuySellDepthBean;
import com.caltezo.biz.bean.spot.DepthGearBean;
import com.caltezo.biz.bean.spot.MarginAccountResp;
import com.caltezo.biz.bean.spot.MarginBalanceResp;
import com.caltezo.biz.bean.spot.MarginBillsReq;
import com.caltezo.biz.bean.spot.MarginBillsResp;
import com.caltezo.biz.bean.spot.MarginLoanReq;
import com.caltezo.biz.bean.spot.MaxLoanReq;
import com.caltezo.biz.bean.spot.MaxLoanResp;
import com.caltezo.biz.bean.spot.OpenMarginReq;
import com.caltezo.biz.bean.spot.OpenMarginResp;
import com.caltezo.biz.bean.spot.order.IcebergOrderBean;
import com.caltezo.biz.bean.spot.order.IcebergOrderResp;
import com.caltezo.biz.bean.spot.order.LimitOrderBean;
import com.caltezo.biz.bean.spot.order.MarketOrderBean;
import com.caltezo.biz.bean.spot.order.OrderHistoryBean;
import com.caltezo.biz.bean.spot.order.PlanOrderResp;
import com.caltezo.biz.bean.spot.order.StrategyHistoryReq;
import com.caltezo.biz.bean.spot.order.StrategyReq;
import com.caltezo.biz.bean.spot.order.StrategyTwapReq;
import com.caltezo.biz.bean.spot.order.TrackOrderResp;
import com.caltezo.biz.bean.spot.order.TrailOrderBean;
import com.caltezo.biz.bean.spot.order.TriggerOrderBean;
import com.caltezo.biz.bean.spot.order.TwapOrderBean;
import com.caltezo.biz.bean.spot.order.TwapOrderResp;
import com.caltezo.core.net.http.BaseResp;

import io.reactivex.Flowable;

import java.util.ArrayList;

/**
 * 币币接口
 */
@Keep
public interface SpotApiService {

    //获取成交数据
    Flowable<BaseResp<DealKLineBean>> loadDealInfo(String symbolId);

    /**
     * Unlike the other methods, this one returns ExchangeRateResp directly rather than inside
     * BaseResp, so callers can't use BaseResp's checks on it.
     */
    Flowable<ExchangeRateResp> requestExchangeRate();

    //获取实时行情
    Flowable<BaseResp<TickerBean.Resp>> loadTicker(String symbolId);

    //获取深度数据
    Flowable<BaseResp<FuturesDepthResp>> loadSwapDepthInfo(String symbolId);

    //获取实时行情
    Flowable<BaseResp<TickerBean.Resp>> loadTickers(TickerBean.Req req);

    //获取币种对
    Flowable<BaseResp<CoinPairsBean.CoinPairsResp>> loadCoinPairs();

    //获取is_judgeTradePasswd
    Flowable<BaseResp<Boolean>> loadJudgeTradePasswd();

    //发起一笔限价交易
    Flowable<BaseResp<String>> sendLimitOrder(LimitOrderBean.Req req);

    //发起一笔市价 交易
    Flowable<BaseResp<String>> sendMarketOrder(MarketOrderBean.Req req);

    //现货冰山委托
    Flowable<BaseResp<String>> sendIcebergOrder(IcebergOrderBean.Req req);
    //现货冰山历史委托
    Flowable<BaseResp<IcebergOrderResp>> loadIcebergHistory(StrategyHistoryReq req);
    //现货冰山未成交委托
    Flowable<BaseResp<IcebergOrderResp>> loadIcebergUnSettlement(StrategyReq req);


    //现货TWAP委托
    Flowable<BaseResp<String>> sendTwapOrder(TwapOrderBean.Req req);
    //现货twap未成交委托
    Flowable<BaseResp<TwapOrderResp>> loadTwapUnSettlementHistory(StrategyTwapReq req);


    //追踪委托
    Flowable<BaseResp<String>> sendTrailOrder(TrailOrderBean.Req req);
    //现货追踪历史委托
    Flowable<BaseResp<TrackOrderResp>> loadTrackHistory(StrategyHistoryReq req);
    //现货追踪未成交委托
    Flowable<BaseResp<TrackOrderResp>> loadTrackUnSettlement(StrategyReq req);

    //现货计划委托
    Flowable<BaseResp<String>> sendTriggerOrder(TriggerOrderBean.Req req);
    //现货计划委托历史委托
    Flowable<BaseResp<PlanOrderResp>> loadPlanHistory(StrategyHistoryReq req);
    //现货计划委托未成交委托
    Flowable<BaseResp<PlanOrderResp>> loadPlanUnSettlement(StrategyReq req);
    //取消单个委托[限价市价]
    Flowable<BaseResp<Long>> cancelOrder(String symbolId, String orderId);
    //取消全部委托
    Flowable<BaseResp<CancelOrderBean.Resp>> cancelAllOrder(String symbolId, String orderId);
    //取消单个委托[计划委托]
    Flowable<BaseResp<CancelOrderBean.Resp>> cancelPlanOrder(String symbolId, long orderId, byte type);

    //取消单个委托[追踪委托]
    Flowable<BaseResp<CancelOrderBean.Resp>> cancelTrackOrder(String symbolId, long orderId, byte type);

    //取消单个委托[冰山委托]
    Flowable<BaseResp<CancelOrderBean.Resp>> cancelIcebergOrder(String symbolId, long orderId, byte type);

    //取消单个委托[TWAP委托]
    Flowable<BaseResp<CancelOrderBean.Resp>> cancelTwapOrder(String symbolId, long orderId);

    //获取指定币种资金账户余额
    Flowable<BaseResp<BalanceBean.Resp>> loadBalance(String currency);

    //查询杠杆账户余额
    Flowable<BaseResp<ArrayList<LeverageResp>>> loadSingleBalance(String instrument_id);

    //所有杠杆账户余额
    Flowable<BaseResp<ArrayList<MarginBalanceResp>>> loadMarginBalance(String accType);

    //查询最大可借
    Flowable<BaseResp<MaxLoanResp>> loadMaxLoan(MaxLoanReq req);

    //杠杆账户借贷
    Flowable<BaseResp<Void>> marginAccountsLoan(MarginLoanReq req);

    //杠杆账户归还
    Flowable<BaseResp<Void>> marginAccountsRepay(AccountsRepayReq req);

    //获取未完成订单
    Flowable<BaseResp<OrderHistoryBean.Resp>> loadUnSettlement(OrderHistoryBean.Req req);

    //获取交易对象列表
    Flowable<BaseResp<CoinSelectBean.OtherResp>> loadNormalCoinList();

    //获取深度档位
    Flowable<BaseResp<DepthGearBean>> loadDepthGear(String symbolId);

    //获取当前币种的深度数据
    Flowable<BaseResp<BuySellDepthBean.Resp>> loadDepthInfo(String symbolId);

    //获取当前币种的成交明细
    Flowable<BaseResp<DealSwapBean>> loadSwapDealInfo(String symbolId);

    //获取集合竞价
    Flowable<BaseResp<AuctionBean>> loadCallAuction(int symbolId);

    //获取币币账单
    Flowable<BaseResp<GetBillListBean.BillListResp>> getSpotBills(GetBillListBean.BillListReq req);

    //获取币币账单类型
    Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getSpotBillTypeList();

    //获取杠杆账单
    Flowable<BaseResp<MarginBillsResp>> getLeverageBills(MarginBillsReq req);

    //获取杠杆账单类型
    Flowable<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>> getLeverageBillType();

    //获取借币记录
    Flowable<BaseResp<BorrowHistoryResp>> loadBorrowHistory(BorrowHistoryReq req);

    //获取杠杆账户
    Flowable<BaseResp<ArrayList<MarginAccountResp>>> getMarginAccount(String accType);

    //杠杆账户开通
    Flowable<BaseResp<Integer>> openUserMarginStatus(OpenMarginReq req);

    //开户状态获取
    Flowable<BaseResp<OpenMarginResp>> getUserMarginStatus();

    //自动还贷状态修改
    Flowable<BaseResp<Integer>> setAutoMarginConfirmStatus(AutoMarginConfirmReq req);

    //获取已完成的订单
    Flowable<BaseResp<OrderHistoryBean.HistoryResp>> loadOrderHistoryNew(OrderHistoryBean.HistoryReq req);
}
