package com.caltezo.okex.wiget.drawer

/**
 * Identifies the tapped drawer entry; SWAP_ values parallel several of the unprefixed ones.
 */
enum class DrawerType {
    ACCOUNT_EQUITY, ///< 账户权益
    MARKET_OVERVIEW, ///< 行情总览
    HISTORY_ORDER, ///< 历史委托
    FUTURES_BILL, ///< 成交单

    DELIVER_HISTORY,  ///< 交割历史

    LIQUIDATION, ///< 合约爆仓记录

    FUTURES_SETTING, ///< 交易设置

    KLINE,///<K线图
    CALCULATOR,///< 计算器

    SWAP_SETTLE_ACCOUNT, ///< 强平保证金

    SWAP_POSITION_INTRO, ///< 仓位档位说明

    SWAP_ACCOUNT_EQUITY, ///< 账户权益
    SWAP_MARKET_OVERVIEW, ///< 行情总览
    SWAP_HISTORY_ORDER, ///< 历史委托
    SWAP_FUTURES_BILL, ///< 成交单

    SWAP_LIQUIDATION, ///< 合约爆仓记录
    SWAP_FUTURES_SETTING, ///< 交易设置

    SWAP_KLINE///<K线图

}
