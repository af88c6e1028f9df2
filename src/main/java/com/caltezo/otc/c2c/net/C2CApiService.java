package com.caltezo.otc.c2c.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.KycListResp;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.otc.b2c.bean.AddReceiptAccountReq;
import com.caltezo.otc.b2c.bean.AvailableUserBalance;
import com.caltezo.otc.b2c.bean.BankCardInfo;
import com.caltezo.otc.b2c.bean.BanksResp;
import com.caltezo.otc.b2c.bean.C2COrderPaymentConfirmReq;
import com.caltezo.otc.b2c.bean.ConfigResp;
import com.caltezo.otc.b2c.bean.HeadPriceReq;
import com.caltezo.otc.b2c.bean.HeadPriceResp;
import com.caltezo.otc.b2c.bean.IndexTickerReq;
import com.caltezo.otc.b2c.bean.IndexTickerResp;
import com.caltezo.otc.b2c.bean.KycLimitsResp;
import com.caltezo.otc.b2c.bean.ModifyReceiptStatusReq;
import com.caltezo.otc.b2c.bean.NotesResp;
import com.caltezo.otc.b2c.bean.OtcTransferReq;
import com.caltezo.otc.b2c.bean.ReceiptAccountsResp;
import com.caltezo.otc.b2c.bean.ReviseReceiptAccountReq;
import com.caltezo.otc.b2c.bean.SpotCurrencyBalanceResp;
import com.caltezo.otc.b2c.bean.UserBalance;
import com.caltezo.otc.c2c.bean.C2CMyTradeOrderReq;
import com.caltezo.otc.c2c.bean.C2CMyTradeOrderResp;
import com.caltezo.otc.c2c.bean.C2COrderArgueOrArbitrateReq;
import com.caltezo.otc.c2c.bean.C2COrderDetail;
import com.caltezo.otc.c2c.bean.C2COrderPaymentPaidReq;
import com.caltezo.otc.c2c.bean.C2COrdersReq;
import com.caltezo.otc.c2c.bean.C2COrdersResp;
import com.caltezo.otc.c2c.bean.C2CPlaceOrderReq;
import com.caltezo.otc.c2c.bean.C2CPlaceOrderResp;
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq;
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail;
import com.caltezo.otc.c2c.bean.C2CTradingOrderReq;
import com.caltezo.otc.c2c.bean.C2CTradingOrderResp;
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp;
import com.caltezo.otc.c2c.bean.CheckBlockTradeResp;
import com.caltezo.otc.c2c.bean.PrivateNumberReq;
import com.caltezo.otc.c2c.bean.PrivateNumberResp;
import com.caltezo.otc.c2c.bean.UserVo;
import com.caltezo.otc.common.bean.OtcCoinList;
import com.caltezo.otc.common.bean.SendSMSCodeReq;

import io.reactivex.Flowable;

import java.util.ArrayList;

/**
 * Keep holds these methods and their signatures through shrinking. Every call returns Flowable wrapping
 * BaseResp, and Void responses carry no payload. cancelOrder is overloaded on String and Long, so
 * a bare null argument will not compile without a cast. queryMyTradingOrder also has a form with
 * no request. Id types differ by method (String, Long, long, int), so callers must convert to the
 * declared type.
 */
@Keep
public interface C2CApiService {

    //加载otc用户信息
    Flowable<BaseResp<UserVo>> loadUserInfo();

    //加载kyc信息
    Flowable<BaseResp<KycListResp>> loadKycInfo();

    //加载kyc limits信息
    Flowable<BaseResp<KycLimitsResp>> loadKycLimits();

    //加载现货结算币种账户
    Flowable<BaseResp<SpotCurrencyBalanceResp>> loadSpotCurrencyBalance(int coinId);


    // 查看给到的交易订单列表
    Flowable<BaseResp<C2CTradingOrderResp>> queryTradingOrder(C2CTradingOrderReq req);

    // /** 下法币现货订单 */
    Flowable<BaseResp<C2CPlaceOrderResp>> sendTradingOrder(C2CPlaceOrderReq req);

    // /** 自己下的单列表 */
    Flowable<BaseResp<C2CMyTradeOrderResp>> queryMyTradingOrder(C2CMyTradeOrderReq req);
    // /** 自己下的单列表 */
    Flowable<BaseResp<C2CMyTradeOrderResp>> queryMyTradingOrder();

    // /** 查看自己的订单详情 */
    Flowable<BaseResp<C2CTradeOrderDetail>> loadTradeOrderDetail(Long orderId);

    // 查询未完结的法币现货订单数量
    Flowable<BaseResp<Integer>> getTradingOrderCount();

    // /** 查询各状态订单数量 */
    Flowable<BaseResp<Integer>> getCount(String status);

    // /** 下单公告 */
    Flowable<BaseResp<NotesResp>> loadNotes();

    /** 获取币种列表 */
    Flowable<BaseResp<OtcCoinList>> loadC2CCoins();


    /** 发送接单状态 */
    Flowable<BaseResp<String>> sendAcceptOrderStatus(String orderId);

    // 现货外汇报价
    Flowable<BaseResp<IndexTickerResp>> loadIndexTicker(IndexTickerReq indexTickerReq);

    /** 发送交易状态 */
    Flowable<BaseResp<Void>> sendTradeOrderStatus(String orderId,
                                           Long reqTradeStatus);
    // /** 发送下单 */
    Flowable<BaseResp<Void>> sendPlaceOrder(C2CPublishOrderReq req);

    // 查询我的订单列表
    Flowable<BaseResp<C2COrdersResp>> orders(C2COrdersReq req);

    // 查询订单详情
    Flowable<BaseResp<C2COrderDetail>> queryOrder(String orderId);

    // 下单状态更改
    Flowable<BaseResp<Void>> paymentPaid(String orderId,
                     C2COrderPaymentPaidReq req);

    // 下单状态更改
    Flowable<BaseResp<Void>> paymentRejected(String orderId,
                     C2COrderArgueOrArbitrateReq req);

    // 下单状态更改
    Flowable<BaseResp<Void>> paymentConfirmed(String orderId,
                               C2COrderPaymentConfirmReq req);

    // 取消订单
    Flowable<BaseResp<Void>> cancelOrder(String orderId);

    // 取消订单
    Flowable<BaseResp<Void>> cancelOrder(Long orderId);

    // 查看支持的银行
    Flowable<BaseResp<BanksResp>> getBanks();

    // 新增收款方式
    Flowable<BaseResp<Void>> addReceiptAccount(AddReceiptAccountReq req);

    /**
     * Takes the order's public id; req carries the phone the user entered for the call (empty:
     * the account's own).
     */
    Flowable<BaseResp<PrivateNumberResp>> getPrivateNumber(String publicOrderId, PrivateNumberReq req);

    //判断是否设置过交易密码
    Flowable<BaseResp<Boolean>> loadJudgeTradePasswd();

    //加载配置
    Flowable<BaseResp<ConfigResp>> loadConfig();

    //加载头部价格
    Flowable<BaseResp<HeadPriceResp>> loadHeadPrice(HeadPriceReq headPriceReq);

    //加载所有指数行情
    Flowable<BaseResp<ArrayList<IndexTickerResp>>> loadAllIndexTicker();

    // 划转接口
    Flowable<BaseResp<Void>> transfer(OtcTransferReq req);

    //加载用户余额
    Flowable<BaseResp<ArrayList<UserBalance>>> loadUserBalance(int coinId);

    //加载用户余额
    Flowable<BaseResp<C2CUserBalanceResp>> queryUserBalance(String coinName);

    // 加载可用余额
    Flowable<BaseResp<AvailableUserBalance>> loadAvailableBalance(int coinId,
                                int accountType,
                                int pageIndex,
                               int pageSize);
    //修改收款账户状态
    Flowable<BaseResp<Void>> modifyReceiptStatus(long id,
                                          ModifyReceiptStatusReq req);

    //获取收款账户信息
    Flowable<BaseResp<ReceiptAccountsResp>> loadReceiptAccounts();

    /**
     * The id is a primitive long, so unlike loadTradeOrderDetail(Long) it cannot be null.
     * modifyReceiptStatus also uses long, while reviseReceiptAccount takes an int accountId.
     */
    Flowable<BaseResp<Void>> untiedReceipt(long id);

    // 修改收款账户
    Flowable<BaseResp<Void>> reviseReceiptAccount(int accountId,
                                          ReviseReceiptAccountReq net);

    // 检查大宗交易
    Flowable<BaseResp<CheckBlockTradeResp>> isBlockAccess();

    // 查询银行卡信息
    Flowable<BaseResp<BankCardInfo>> queryBankInfo(String accountNumber);

    // 发送验证码
    Flowable<BaseResp<Void>> sendSMSCode(SendSMSCodeReq sendSMSCodeReq);
}
