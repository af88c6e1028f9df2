/*
 * Maps route path strings, and screen classes, to RouteMeta descriptors through two parallel
 * if-else chains: one keyed by path and one keyed by Class. A matched branch in either chain
 * passes the same six constructor arguments as its twin in the other chain, so a path and its
 * class yield descriptors built from identical values. A few entries name another entry's path in
 * the fourth argument, and each path named that way belongs to an entry whose third argument is a
 * nonzero R.id value. Neither method keeps state or caches anything, and an unmatched or null key
 * falls through every branch and returns null.
 */
package com.caltezo.orouter.app;

import com.caltezo.im.R;
import com.caltezo.okex.ui.DebugActivity;
import com.caltezo.okex.ui.MainActivity;
import com.caltezo.okex.ui.WebActivity;
import com.caltezo.okex.ui.brokers.BrokersSelectionActivity;
import com.caltezo.okex.ui.debug.PagesDisplayTimeActivity;
import com.caltezo.okex.ui.futures.menu.FuturesOverviewActivity;
import com.caltezo.okex.ui.futures.menu.bills.FuturesBillsActivity;
import com.caltezo.okex.ui.futures.menu.calculator.FuturesCalculatorActivity;
import com.caltezo.okex.ui.futures.menu.history.FuturesOrderHistoryActivity;
import com.caltezo.okex.ui.futures.select.CoinSelectActivity;
import com.caltezo.okex.ui.home.LegalGuideActivity;
import com.caltezo.okex.ui.market.kline.ui.ChartActivity;
import com.caltezo.okex.ui.market.kline.ui.view.ShareActivity;
import com.caltezo.okex.ui.mine.AccountSelectActivity;
import com.caltezo.okex.ui.mine.MineActivity;
import com.caltezo.okex.ui.mine.SpotHistoryActivity;
import com.caltezo.okex.ui.mine.SpotOrderFullActivity;
import com.caltezo.okex.ui.mine.about.AboutActivity;
import com.caltezo.okex.ui.mine.about.JoinGroupActivity;
import com.caltezo.okex.ui.mine.address.AddressAddActivity;
import com.caltezo.okex.ui.mine.asset.AssetsActivity;
import com.caltezo.okex.ui.mine.asset.LegalResultActivity;
import com.caltezo.okex.ui.mine.asset.RechargeActivity;
import com.caltezo.okex.ui.mine.asset.RechargeHisActivity;
import com.caltezo.okex.ui.mine.asset.account.c2c.OtcAssetsActivity;
import com.caltezo.okex.ui.mine.asset.account.c2c.OtcAssetsFragment;
import com.caltezo.okex.ui.mine.asset.account.futures.FuturesAccountFragment;
import com.caltezo.okex.ui.mine.asset.account.spot.LeverageAssetsActivity;
import com.caltezo.okex.ui.mine.asset.account.spot.LeverageHistoryActivity;
import com.caltezo.okex.ui.mine.asset.account.spot.SpotAssetsActivity;
import com.caltezo.okex.ui.mine.asset.account.spot.SpotAssetsFragment;
import com.caltezo.okex.ui.mine.asset.account.wallet.WalletFragment;
import com.caltezo.okex.ui.mine.asset.bank.AssetAddBankActivity;
import com.caltezo.okex.ui.mine.asset.recharge.history.RechargeHistoryActivity;
import com.caltezo.okex.ui.mine.asset.recharge.order.RechargeOrdersConfirmActivity;
import com.caltezo.okex.ui.mine.asset.transfer.AssetsTransferActivity;
import com.caltezo.okex.ui.mine.asset.transfer.SwapAssetsTransferActivity;
import com.caltezo.okex.ui.mine.asset.withdraw.ResultActivity;
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawActivity;
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawHisActivity;
import com.caltezo.okex.ui.mine.delivery.DeliveryHistoryActivity;
import com.caltezo.okex.ui.mine.futures.FuturesBillEntrustActivity;
import com.caltezo.okex.ui.mine.futures.SwapBillEntrustActivity;
import com.caltezo.okex.ui.mine.gesture.GestureSetActivity;
import com.caltezo.okex.ui.mine.gesture.GestureVerifyActivity;
import com.caltezo.okex.ui.mine.login.LoginActivity;
import com.caltezo.okex.ui.mine.login.RegisterActivity;
import com.caltezo.okex.ui.mine.login.forgetpwd.ForgetPwdActivity;
import com.caltezo.okex.ui.mine.login.forgetpwd.ForgetPwdPhoneFragment;
import com.caltezo.okex.ui.mine.login.forgetpwd.ForgetPwdSetFragment;
import com.caltezo.okex.ui.mine.rate.ExchangeRateActivity;
import com.caltezo.okex.ui.mine.rate.ExchangeRateHisActivity;
import com.caltezo.okex.ui.mine.security.BindEmailActivity;
import com.caltezo.okex.ui.mine.security.BindPhoneActivity;
import com.caltezo.okex.ui.mine.security.SecurityActivityV2;
import com.caltezo.okex.ui.mine.security.TradePwdActivity;
import com.caltezo.okex.ui.mine.security.modify.AuthSecondFragment;
import com.caltezo.okex.ui.mine.security.modify.GoogleBindFragment;
import com.caltezo.okex.ui.mine.security.modify.ModifyAssetsPassFragment;
import com.caltezo.okex.ui.mine.security.modify.ModifyLoginPassFragment;
import com.caltezo.okex.ui.mine.security.modify.ModifyPhoneFragment;
import com.caltezo.okex.ui.mine.security.modify.SecurityContainerActivity;
import com.caltezo.okex.ui.mine.spot.MarginLoanActivity;
import com.caltezo.okex.ui.mine.spot.SpotBillEntrustActivity;
import com.caltezo.okex.ui.mine.statement.SpotStatementActivity;
import com.caltezo.okex.ui.search.SearchActivity;
import com.caltezo.okex.ui.spot.margin.OpenMarginActivity;
import com.caltezo.okex.ui.swap.delivery.SwapDeliveryHistoryActivity;
import com.caltezo.okex.ui.swap.menu.SwapLeverageSettingActivity;
import com.caltezo.okex.ui.swap.menu.bills.SwapFuturesBillsActivity;
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity;
import com.caltezo.okex.ui.swap.menu.overview.SwapFuturesOverviewActivity;
import com.caltezo.okex.ui.swap.menu.positionsLevel.FuturesRiskLevelActivity;
import com.caltezo.okex.ui.swap.menu.settings.SwapValuationCurrencySettingActivity;
import com.caltezo.okex.ui.swap.select.SwapCoinSelectActivity;
import com.caltezo.okex.weex.WeexActivity;
import com.caltezo.orouter.model.RouteMeta;

/**
 * Holds only static lookups and no fields, so callers never need an instance. Every successful
 * call allocates a new RouteMeta and a new String array, so two lookups for the same key return
 * distinct objects. Adding or renaming a route means editing both chains, with the same arguments
 * in each, or the two lookups will disagree.
 */
public class RouterProvider {
    /**
     * Resolves a route path by testing it against each literal in turn, top to bottom, and
     * returning the first match. Matching is exact and case-sensitive with String.equals, so
     * getRouteMeta("kline") returns the ChartActivity entry while getRouteMeta("Kline") or
     * getRouteMeta(" kline") walks every branch and returns null. Every literal appears once, so
     * branch order only affects how many comparisons run before a hit; "weex" is tested last of
     * all.
     */
    public static RouteMeta getRouteMeta(String path) {
        // The literal is the receiver of equals, so a null path makes every test false instead of
        // throwing, and the method ends by returning null.
        if ("kline".equals(path)) {
            // Shows the most common argument shape in this table: an empty String array, 0 in the
            // third slot, an empty string in the fourth, 1 in the fifth, and the target class
            // last. Most entries that differ from this change only the array, or change the third,
            // fourth and fifth slots together as in the forget_pwd group below.
            return new RouteMeta("kline", new String[0], 0, "", 1, ChartActivity.class);
        } else if ("gesture_set".equals(path)) {
            return new RouteMeta("gesture_set", new String[0], 0, "", 1, GestureSetActivity.class);
        } else if ("gesture_verify".equals(path)) {
            return new RouteMeta("gesture_verify", new String[0], 0, "", 1, GestureVerifyActivity.class);
        } else if ("forget_pwd".equals(path)) {
            // One of three entries with a nonzero third argument, here R.id.container. The other
            // two are account_assets, which uses the same id, and security_container. forget_pwd1
            // and forget_pwd2 below name "forget_pwd" in their fourth argument, linking them to
            // this entry.
            return new RouteMeta("forget_pwd", new String[0], R.id.container, "", 1, ForgetPwdActivity.class);
        } else if ("forget_pwd1".equals(path)) {
            // Uses 2 in the fifth slot instead of 1 and names "forget_pwd" in the fourth. Every
            // entry whose class name ends in Fragment carries 2 here, and every other entry
            // carries 1. Trace: getRouteMeta("forget_pwd1") gives a fourth argument of
            // "forget_pwd", and getRouteMeta("forget_pwd") then gives R.id.container as its third.
            return new RouteMeta("forget_pwd1", new String[0], 0, "forget_pwd", 2, ForgetPwdPhoneFragment.class);
        } else if ("forget_pwd2".equals(path)) {
            // Shares the same fourth-argument string as forget_pwd1. These strings must match the
            // path literal of the forget_pwd entry character for character. Renaming that path
            // means updating both strings here and their twins in the class-keyed chain.
            return new RouteMeta("forget_pwd2", new String[0], 0, "forget_pwd", 2, ForgetPwdSetFragment.class);
        } else if ("exchange_rate".equals(path)) {
            return new RouteMeta("exchange_rate", new String[0], 0, "", 1, ExchangeRateActivity.class);
        } else if ("exchange_rate_history".equals(path)) {
            return new RouteMeta("exchange_rate_history", new String[0], 0, "", 1, ExchangeRateHisActivity.class);
        } else if ("brokers_select".equals(path)) {
            return new RouteMeta("brokers_select", new String[0], 0, "", 1, BrokersSelectionActivity.class);
        } else if ("debug_pages_display_time".equals(path)) {
            // Because matching is exact, this longer "debug_"-prefixed path and the plain "debug"
            // path below never shadow each other, whichever comes first.
            return new RouteMeta("debug_pages_display_time", new String[0], 0, "", 1, PagesDisplayTimeActivity.class);
        } else if ("debug".equals(path)) {
            return new RouteMeta("debug", new String[0], 0, "", 1, DebugActivity.class);
        } else if ("futures_bill".equals(path)) {
            return new RouteMeta("futures_bill", new String[0], 0, "", 1, FuturesBillsActivity.class);
        } else if ("futures_calculator".equals(path)) {
            return new RouteMeta("futures_calculator", new String[0], 0, "", 1, FuturesCalculatorActivity.class);
        } else if ("futures_overview".equals(path)) {
            return new RouteMeta("futures_overview", new String[0], 0, "", 1, FuturesOverviewActivity.class);
        } else if ("futures_order_history".equals(path)) {
            return new RouteMeta("futures_order_history", new String[0], 0, "", 1, FuturesOrderHistoryActivity.class);
        } else if ("coin_select".equals(path)) {
            return new RouteMeta("coin_select", new String[0], 0, "", 1, CoinSelectActivity.class);
        } else if ("c2c_guide".equals(path)) {
            return new RouteMeta("c2c_guide", new String[0], 0, "", 1, LegalGuideActivity.class);
        } else if ("main".equals(path)) {
            return new RouteMeta("main", new String[0], 0, "", 1, MainActivity.class);
        } else if ("share".equals(path)) {
            return new RouteMeta("share", new String[0], 0, "", 1, ShareActivity.class);
        } else if ("about".equals(path)) {
            return new RouteMeta("about", new String[0], 0, "", 1, AboutActivity.class);
        } else if ("join_community".equals(path)) {
            return new RouteMeta("join_community", new String[0], 0, "", 1, JoinGroupActivity.class);
        } else if ("account_mgr".equals(path)) {
            return new RouteMeta("account_mgr", new String[0], 0, "", 1, AccountSelectActivity.class);
        } else if ("address_add".equals(path)) {
            return new RouteMeta("address_add", new String[0], 0, "", 1, AddressAddActivity.class);
        } else if ("account_c2c_index_assets".equals(path)) {
            // First entry with a non-empty String array; its single element is
            // "interceptor_login". That same single name recurs on many later entries, always as
            // the array's only element, except in recharge, where it comes first of three.
            return new RouteMeta("account_c2c_index_assets", new String[]{"interceptor_login"}, 0, "", 1, OtcAssetsActivity.class);
        } else if ("account_c2c_assets".equals(path)) {
            // Carries 2 in the fifth slot but an empty fourth argument. It therefore names no
            // other entry, unlike account_futures_assets and account_wallet_assets, which both
            // name "account_assets".
            return new RouteMeta("account_c2c_assets", new String[0], 0, "", 2, OtcAssetsFragment.class);
        } else if ("account_futures_assets".equals(path)) {
            // Refers to "account_assets" as a plain string, so it does not matter that the
            // account_assets entry sits further down the chain. The link only holds while that
            // literal matches the later entry's path.
            return new RouteMeta("account_futures_assets", new String[0], 0, "account_assets", 2, FuturesAccountFragment.class);
        } else if ("account_leverage_assets".equals(path)) {
            return new RouteMeta("account_leverage_assets", new String[]{"interceptor_login"}, 0, "", 1, LeverageAssetsActivity.class);
        } else if ("spot_leverage_history".equals(path)) {
            return new RouteMeta("spot_leverage_history", new String[]{"interceptor_login"}, 0, "", 1, LeverageHistoryActivity.class);
        } else if ("account_total_spot_assets".equals(path)) {
            return new RouteMeta("account_total_spot_assets", new String[]{"interceptor_login"}, 0, "", 1, SpotAssetsActivity.class);
        } else if ("account_spot_assets".equals(path)) {
            // Like account_c2c_assets, this 2-type entry leaves the fourth argument empty. Of the
            // four account_*_assets entries that carry 2, only the futures and wallet ones name a
            // path there.
            return new RouteMeta("account_spot_assets", new String[0], 0, "", 2, SpotAssetsFragment.class);
        } else if ("account_wallet_assets".equals(path)) {
            // Second entry naming "account_assets"; together with account_futures_assets it links
            // two of the 2-type entries to the AssetsActivity route below.
            return new RouteMeta("account_wallet_assets", new String[0], 0, "account_assets", 2, WalletFragment.class);
        } else if ("account_assets".equals(path)) {
            // The only entry that combines a non-empty array with a nonzero third argument. It
            // holds "interceptor_login" and R.id.container, and two other entries name its path in
            // their fourth slot.
            return new RouteMeta("account_assets", new String[]{"interceptor_login"}, R.id.container, "", 1, AssetsActivity.class);
        } else if ("fiat_asset_bind_bank".equals(path)) {
            return new RouteMeta("fiat_asset_bind_bank", new String[0], 0, "", 1, AssetAddBankActivity.class);
        } else if ("fiat_result".equals(path)) {
            return new RouteMeta("fiat_result", new String[0], 0, "", 1, LegalResultActivity.class);
        } else if ("recharge_withdrawal_history".equals(path)) {
            return new RouteMeta("recharge_withdrawal_history", new String[0], 0, "", 1, RechargeHistoryActivity.class);
        } else if ("recharge_withdrawal_orders_confirm".equals(path)) {
            return new RouteMeta("recharge_withdrawal_orders_confirm", new String[0], 0, "", 1, RechargeOrdersConfirmActivity.class);
        } else if ("recharge".equals(path)) {
            // The only entry with three array elements, listed in this order: "interceptor_login",
            // "interceptor_bind_phone", "interceptor_bind_pwd". The class-keyed twin repeats the
            // same three strings in the same order.
            return new RouteMeta("recharge", new String[]{"interceptor_login", "interceptor_bind_phone", "interceptor_bind_pwd"}, 0, "", 1, RechargeActivity.class);
        } else if ("latest_recharge_history".equals(path)) {
            return new RouteMeta("latest_recharge_history", new String[0], 0, "", 1, RechargeHisActivity.class);
        } else if ("assets_transfer".equals(path)) {
            return new RouteMeta("assets_transfer", new String[0], 0, "", 1, AssetsTransferActivity.class);
        } else if ("route_swap_transfer".equals(path)) {
            return new RouteMeta("route_swap_transfer", new String[0], 0, "", 1, SwapAssetsTransferActivity.class);
        } else if ("withdrawal_result".equals(path)) {
            return new RouteMeta("withdrawal_result", new String[0], 0, "", 1, ResultActivity.class);
        } else if ("withdrawal".equals(path)) {
            // Lists only "interceptor_login", while recharge above lists three names. Each entry's
            // array is written out independently, so changing one does not change the other.
            return new RouteMeta("withdrawal", new String[]{"interceptor_login"}, 0, "", 1, WithdrawActivity.class);
        } else if ("latest_withdrawal_history".equals(path)) {
            return new RouteMeta("latest_withdrawal_history", new String[0], 0, "", 1, WithdrawHisActivity.class);
        } else if ("futures_delivery_record".equals(path)) {
            // futures_delivery_record, futures_bill_entrust and route_swap_bill_entrust each carry
            // the single "interceptor_login" element and otherwise follow the common shape.
            return new RouteMeta("futures_delivery_record", new String[]{"interceptor_login"}, 0, "", 1, DeliveryHistoryActivity.class);
        } else if ("futures_bill_entrust".equals(path)) {
            return new RouteMeta("futures_bill_entrust", new String[]{"interceptor_login"}, 0, "", 1, FuturesBillEntrustActivity.class);
        } else if ("route_swap_bill_entrust".equals(path)) {
            return new RouteMeta("route_swap_bill_entrust", new String[]{"interceptor_login"}, 0, "", 1, SwapBillEntrustActivity.class);
        } else if ("login".equals(path)) {
            // The login entry itself has an empty array, as do regist and user_center just after
            // it.
            return new RouteMeta("login", new String[0], 0, "", 1, LoginActivity.class);
        } else if ("regist".equals(path)) {
            return new RouteMeta("regist", new String[0], 0, "", 1, RegisterActivity.class);
        } else if ("user_center".equals(path)) {
            return new RouteMeta("user_center", new String[0], 0, "", 1, MineActivity.class);
        } else if ("security_bind_email".equals(path)) {
            return new RouteMeta("security_bind_email", new String[]{"interceptor_login"}, 0, "", 1, BindEmailActivity.class);
        } else if ("security_bind_phone".equals(path)) {
            return new RouteMeta("security_bind_phone", new String[]{"interceptor_login"}, 0, "", 1, BindPhoneActivity.class);
        } else if ("route_auth_second".equals(path)) {
            // Starts a run of five 2-type entries (route_auth_second through modify_phone), all
            // with an empty fourth argument. None of them names security_container, which is the
            // only entry using R.id.fl_container.
            return new RouteMeta("route_auth_second", new String[0], 0, "", 2, AuthSecondFragment.class);
        } else if ("modify_google_code".equals(path)) {
            return new RouteMeta("modify_google_code", new String[0], 0, "", 2, GoogleBindFragment.class);
        } else if ("modify_assets_pass".equals(path)) {
            return new RouteMeta("modify_assets_pass", new String[0], 0, "", 2, ModifyAssetsPassFragment.class);
        } else if ("modify_login_pass".equals(path)) {
            return new RouteMeta("modify_login_pass", new String[0], 0, "", 2, ModifyLoginPassFragment.class);
        } else if ("modify_phone".equals(path)) {
            return new RouteMeta("modify_phone", new String[0], 0, "", 2, ModifyPhoneFragment.class);
        } else if ("security_container".equals(path)) {
            // Uses R.id.fl_container rather than R.id.container, unlike forget_pwd and
            // account_assets. Both ids come from com.caltezo.im.R. No entry in this table names
            // "security_container" in its fourth argument.
            return new RouteMeta("security_container", new String[0], R.id.fl_container, "", 1, SecurityContainerActivity.class);
        } else if ("security".equals(path)) {
            // security and security_pwd both carry "interceptor_login" in a one-element array,
            // matching security_bind_email and security_bind_phone above.
            return new RouteMeta("security", new String[]{"interceptor_login"}, 0, "", 1, SecurityActivityV2.class);
        } else if ("security_pwd".equals(path)) {
            return new RouteMeta("security_pwd", new String[]{"interceptor_login"}, 0, "", 1, TradePwdActivity.class);
        } else if ("leverage_loan".equals(path)) {
            return new RouteMeta("leverage_loan", new String[0], 0, "", 1, MarginLoanActivity.class);
        } else if ("spot_bill_entrust".equals(path)) {
            return new RouteMeta("spot_bill_entrust", new String[0], 0, "", 1, SpotBillEntrustActivity.class);
        } else if ("spot_history".equals(path)) {
            return new RouteMeta("spot_history", new String[0], 0, "", 1, SpotHistoryActivity.class);
        } else if ("spot_order_full".equals(path)) {
            return new RouteMeta("spot_order_full", new String[0], 0, "", 1, SpotOrderFullActivity.class);
        } else if ("spot_leverage_bill".equals(path)) {
            return new RouteMeta("spot_leverage_bill", new String[0], 0, "", 1, SpotStatementActivity.class);
        } else if ("currency_search".equals(path)) {
            return new RouteMeta("currency_search", new String[0], 0, "", 1, SearchActivity.class);
        } else if ("open_leverage".equals(path)) {
            return new RouteMeta("open_leverage", new String[0], 0, "", 1, OpenMarginActivity.class);
        } else if ("route_swap_settle".equals(path)) {
            // route_swap_settle is the only route_swap_ entry with a non-empty array; the other
            // route_swap_ entries keep the empty-array shape.
            return new RouteMeta("route_swap_settle", new String[]{"interceptor_login"}, 0, "", 1, SwapDeliveryHistoryActivity.class);
        } else if ("route_swap_bill".equals(path)) {
            return new RouteMeta("route_swap_bill", new String[0], 0, "", 1, SwapFuturesBillsActivity.class);
        } else if ("futures_swap_order_history".equals(path)) {
            return new RouteMeta("futures_swap_order_history", new String[0], 0, "", 1, SwapFuturesOrderHistoryActivity.class);
        } else if ("futures_swap_overview".equals(path)) {
            return new RouteMeta("futures_swap_overview", new String[0], 0, "", 1, SwapFuturesOverviewActivity.class);
        } else if ("futures_positions_level".equals(path)) {
            return new RouteMeta("futures_positions_level", new String[0], 0, "", 1, FuturesRiskLevelActivity.class);
        } else if ("route_swap_valuation_currency".equals(path)) {
            return new RouteMeta("route_swap_valuation_currency", new String[0], 0, "", 1, SwapValuationCurrencySettingActivity.class);
        } else if ("route_swap_leverage_setting".equals(path)) {
            return new RouteMeta("route_swap_leverage_setting", new String[0], 0, "", 1, SwapLeverageSettingActivity.class);
        } else if ("swap_coin_select".equals(path)) {
            return new RouteMeta("swap_coin_select", new String[0], 0, "", 1, SwapCoinSelectActivity.class);
        } else if ("web".equals(path)) {
            // Carries a two-element array: "interceptor_web_login" followed by
            // "interceptor_weex_protocol". No other entry uses either name.
            return new RouteMeta("web", new String[]{"interceptor_web_login", "interceptor_weex_protocol"}, 0, "", 1, WebActivity.class);
        } else if ("weex".equals(path)) {
            // Carries the single element "interceptor_web_protocol", a name that appears nowhere
            // else in the table. This is the last branch, so an unmatched path has been compared
            // against every literal before reaching the null below.
            return new RouteMeta("weex", new String[]{"interceptor_web_protocol"}, 0, "", 1, WeexActivity.class);
        }
        // Reached for null, empty, unknown or differently cased paths. Callers get null rather
        // than an exception, so they must check the result before using it.
        return null;
    }

    /**
     * Resolves a Class to its descriptor by reference comparison against each class literal, top
     * to bottom. The path chain and this chain list their entries in the same order with identical
     * arguments. So getRouteMeta(ChartActivity.class) and getRouteMeta("kline") both build a
     * RouteMeta from "kline", an empty array, 0, "", 1 and ChartActivity.class. A null clz, or any
     * class absent from the chain, returns null.
     */
    public static RouteMeta getRouteMeta(Class clz) {
        // Uses == on Class objects, so only the exact class matches. A subclass of ChartActivity,
        // or the same class name loaded through a different class loader, falls through to null.
        if (ChartActivity.class == clz) {
            return new RouteMeta("kline", new String[0], 0, "", 1, ChartActivity.class);
        } else if (GestureSetActivity.class == clz) {
            return new RouteMeta("gesture_set", new String[0], 0, "", 1, GestureSetActivity.class);
        } else if (GestureVerifyActivity.class == clz) {
            return new RouteMeta("gesture_verify", new String[0], 0, "", 1, GestureVerifyActivity.class);
        } else if (ForgetPwdActivity.class == clz) {
            // Twin of the forget_pwd path entry, including R.id.container. Any change to the third
            // argument must be made in both places or the two lookups will disagree.
            return new RouteMeta("forget_pwd", new String[0], R.id.container, "", 1, ForgetPwdActivity.class);
        } else if (ForgetPwdPhoneFragment.class == clz) {
            // Keeps the "forget_pwd" link string and the fifth-slot value 2 from the path chain. A
            // caller that starts from ForgetPwdPhoneFragment.class can follow that string through
            // the path-keyed method to reach the ForgetPwdActivity entry.
            return new RouteMeta("forget_pwd1", new String[0], 0, "forget_pwd", 2, ForgetPwdPhoneFragment.class);
        } else if (ForgetPwdSetFragment.class == clz) {
            return new RouteMeta("forget_pwd2", new String[0], 0, "forget_pwd", 2, ForgetPwdSetFragment.class);
        } else if (ExchangeRateActivity.class == clz) {
            return new RouteMeta("exchange_rate", new String[0], 0, "", 1, ExchangeRateActivity.class);
        } else if (ExchangeRateHisActivity.class == clz) {
            return new RouteMeta("exchange_rate_history", new String[0], 0, "", 1, ExchangeRateHisActivity.class);
        } else if (BrokersSelectionActivity.class == clz) {
            return new RouteMeta("brokers_select", new String[0], 0, "", 1, BrokersSelectionActivity.class);
        } else if (PagesDisplayTimeActivity.class == clz) {
            return new RouteMeta("debug_pages_display_time", new String[0], 0, "", 1, PagesDisplayTimeActivity.class);
        } else if (DebugActivity.class == clz) {
            return new RouteMeta("debug", new String[0], 0, "", 1, DebugActivity.class);
        } else if (FuturesBillsActivity.class == clz) {
            return new RouteMeta("futures_bill", new String[0], 0, "", 1, FuturesBillsActivity.class);
        } else if (FuturesCalculatorActivity.class == clz) {
            return new RouteMeta("futures_calculator", new String[0], 0, "", 1, FuturesCalculatorActivity.class);
        } else if (FuturesOverviewActivity.class == clz) {
            return new RouteMeta("futures_overview", new String[0], 0, "", 1, FuturesOverviewActivity.class);
        } else if (FuturesOrderHistoryActivity.class == clz) {
            return new RouteMeta("futures_order_history", new String[0], 0, "", 1, FuturesOrderHistoryActivity.class);
        } else if (CoinSelectActivity.class == clz) {
            return new RouteMeta("coin_select", new String[0], 0, "", 1, CoinSelectActivity.class);
        } else if (LegalGuideActivity.class == clz) {
            return new RouteMeta("c2c_guide", new String[0], 0, "", 1, LegalGuideActivity.class);
        } else if (MainActivity.class == clz) {
            return new RouteMeta("main", new String[0], 0, "", 1, MainActivity.class);
        } else if (ShareActivity.class == clz) {
            return new RouteMeta("share", new String[0], 0, "", 1, ShareActivity.class);
        } else if (AboutActivity.class == clz) {
            return new RouteMeta("about", new String[0], 0, "", 1, AboutActivity.class);
        } else if (JoinGroupActivity.class == clz) {
            return new RouteMeta("join_community", new String[0], 0, "", 1, JoinGroupActivity.class);
        } else if (AccountSelectActivity.class == clz) {
            return new RouteMeta("account_mgr", new String[0], 0, "", 1, AccountSelectActivity.class);
        } else if (AddressAddActivity.class == clz) {
            return new RouteMeta("address_add", new String[0], 0, "", 1, AddressAddActivity.class);
        } else if (OtcAssetsActivity.class == clz) {
            // Twin of account_c2c_index_assets. The class-keyed chain allocates its own array with
            // the same single "interceptor_login" element.
            return new RouteMeta("account_c2c_index_assets", new String[]{"interceptor_login"}, 0, "", 1, OtcAssetsActivity.class);
        } else if (OtcAssetsFragment.class == clz) {
            return new RouteMeta("account_c2c_assets", new String[0], 0, "", 2, OtcAssetsFragment.class);
        } else if (FuturesAccountFragment.class == clz) {
            // Keeps the "account_assets" link, so starting from FuturesAccountFragment.class and
            // then looking up that path leads to the AssetsActivity entry with R.id.container.
            return new RouteMeta("account_futures_assets", new String[0], 0, "account_assets", 2, FuturesAccountFragment.class);
        } else if (LeverageAssetsActivity.class == clz) {
            return new RouteMeta("account_leverage_assets", new String[]{"interceptor_login"}, 0, "", 1, LeverageAssetsActivity.class);
        } else if (LeverageHistoryActivity.class == clz) {
            return new RouteMeta("spot_leverage_history", new String[]{"interceptor_login"}, 0, "", 1, LeverageHistoryActivity.class);
        } else if (SpotAssetsActivity.class == clz) {
            return new RouteMeta("account_total_spot_assets", new String[]{"interceptor_login"}, 0, "", 1, SpotAssetsActivity.class);
        } else if (SpotAssetsFragment.class == clz) {
            return new RouteMeta("account_spot_assets", new String[0], 0, "", 2, SpotAssetsFragment.class);
        } else if (WalletFragment.class == clz) {
            // The wallet twin also names "account_assets". Both link strings must follow any
            // rename of that path in both chains.
            return new RouteMeta("account_wallet_assets", new String[0], 0, "account_assets", 2, WalletFragment.class);
        } else if (AssetsActivity.class == clz) {
            // Twin of the account_assets entry, holding both "interceptor_login" and
            // R.id.container.
            return new RouteMeta("account_assets", new String[]{"interceptor_login"}, R.id.container, "", 1, AssetsActivity.class);
        } else if (AssetAddBankActivity.class == clz) {
            return new RouteMeta("fiat_asset_bind_bank", new String[0], 0, "", 1, AssetAddBankActivity.class);
        } else if (LegalResultActivity.class == clz) {
            return new RouteMeta("fiat_result", new String[0], 0, "", 1, LegalResultActivity.class);
        } else if (RechargeHistoryActivity.class == clz) {
            return new RouteMeta("recharge_withdrawal_history", new String[0], 0, "", 1, RechargeHistoryActivity.class);
        } else if (RechargeOrdersConfirmActivity.class == clz) {
            return new RouteMeta("recharge_withdrawal_orders_confirm", new String[0], 0, "", 1, RechargeOrdersConfirmActivity.class);
        } else if (RechargeActivity.class == clz) {
            // Repeats recharge's three names in the same order. A fresh array is built on every
            // call, so each returned descriptor gets its own array instance.
            return new RouteMeta("recharge", new String[]{"interceptor_login", "interceptor_bind_phone", "interceptor_bind_pwd"}, 0, "", 1, RechargeActivity.class);
        } else if (RechargeHisActivity.class == clz) {
            return new RouteMeta("latest_recharge_history", new String[0], 0, "", 1, RechargeHisActivity.class);
        } else if (AssetsTransferActivity.class == clz) {
            return new RouteMeta("assets_transfer", new String[0], 0, "", 1, AssetsTransferActivity.class);
        } else if (SwapAssetsTransferActivity.class == clz) {
            return new RouteMeta("route_swap_transfer", new String[0], 0, "", 1, SwapAssetsTransferActivity.class);
        } else if (ResultActivity.class == clz) {
            return new RouteMeta("withdrawal_result", new String[0], 0, "", 1, ResultActivity.class);
        } else if (WithdrawActivity.class == clz) {
            // Twin of withdrawal, with the same single-element array.
            return new RouteMeta("withdrawal", new String[]{"interceptor_login"}, 0, "", 1, WithdrawActivity.class);
        } else if (WithdrawHisActivity.class == clz) {
            return new RouteMeta("latest_withdrawal_history", new String[0], 0, "", 1, WithdrawHisActivity.class);
        } else if (DeliveryHistoryActivity.class == clz) {
            return new RouteMeta("futures_delivery_record", new String[]{"interceptor_login"}, 0, "", 1, DeliveryHistoryActivity.class);
        } else if (FuturesBillEntrustActivity.class == clz) {
            return new RouteMeta("futures_bill_entrust", new String[]{"interceptor_login"}, 0, "", 1, FuturesBillEntrustActivity.class);
        } else if (SwapBillEntrustActivity.class == clz) {
            return new RouteMeta("route_swap_bill_entrust", new String[]{"interceptor_login"}, 0, "", 1, SwapBillEntrustActivity.class);
        } else if (LoginActivity.class == clz) {
            return new RouteMeta("login", new String[0], 0, "", 1, LoginActivity.class);
        } else if (RegisterActivity.class == clz) {
            return new RouteMeta("regist", new String[0], 0, "", 1, RegisterActivity.class);
        } else if (MineActivity.class == clz) {
            return new RouteMeta("user_center", new String[0], 0, "", 1, MineActivity.class);
        } else if (BindEmailActivity.class == clz) {
            // The two bind entries keep "interceptor_login" here, exactly as in the path chain.
            return new RouteMeta("security_bind_email", new String[]{"interceptor_login"}, 0, "", 1, BindEmailActivity.class);
        } else if (BindPhoneActivity.class == clz) {
            return new RouteMeta("security_bind_phone", new String[]{"interceptor_login"}, 0, "", 1, BindPhoneActivity.class);
        } else if (AuthSecondFragment.class == clz) {
            // The five 2-type security classes keep an empty fourth argument in this chain too, so
            // the two chains agree.
            return new RouteMeta("route_auth_second", new String[0], 0, "", 2, AuthSecondFragment.class);
        } else if (GoogleBindFragment.class == clz) {
            return new RouteMeta("modify_google_code", new String[0], 0, "", 2, GoogleBindFragment.class);
        } else if (ModifyAssetsPassFragment.class == clz) {
            return new RouteMeta("modify_assets_pass", new String[0], 0, "", 2, ModifyAssetsPassFragment.class);
        } else if (ModifyLoginPassFragment.class == clz) {
            return new RouteMeta("modify_login_pass", new String[0], 0, "", 2, ModifyLoginPassFragment.class);
        } else if (ModifyPhoneFragment.class == clz) {
            return new RouteMeta("modify_phone", new String[0], 0, "", 2, ModifyPhoneFragment.class);
        } else if (SecurityContainerActivity.class == clz) {
            // Twin of security_container with R.id.fl_container. This is the only place in this
            // chain where that id appears.
            return new RouteMeta("security_container", new String[0], R.id.fl_container, "", 1, SecurityContainerActivity.class);
        } else if (SecurityActivityV2.class == clz) {
            return new RouteMeta("security", new String[]{"interceptor_login"}, 0, "", 1, SecurityActivityV2.class);
        } else if (TradePwdActivity.class == clz) {
            return new RouteMeta("security_pwd", new String[]{"interceptor_login"}, 0, "", 1, TradePwdActivity.class);
        } else if (MarginLoanActivity.class == clz) {
            return new RouteMeta("leverage_loan", new String[0], 0, "", 1, MarginLoanActivity.class);
        } else if (SpotBillEntrustActivity.class == clz) {
            return new RouteMeta("spot_bill_entrust", new String[0], 0, "", 1, SpotBillEntrustActivity.class);
        } else if (SpotHistoryActivity.class == clz) {
            return new RouteMeta("spot_history", new String[0], 0, "", 1, SpotHistoryActivity.class);
        } else if (SpotOrderFullActivity.class == clz) {
            return new RouteMeta("spot_order_full", new String[0], 0, "", 1, SpotOrderFullActivity.class);
        } else if (SpotStatementActivity.class == clz) {
            return new RouteMeta("spot_leverage_bill", new String[0], 0, "", 1, SpotStatementActivity.class);
        } else if (SearchActivity.class == clz) {
            return new RouteMeta("currency_search", new String[0], 0, "", 1, SearchActivity.class);
        } else if (OpenMarginActivity.class == clz) {
            return new RouteMeta("open_leverage", new String[0], 0, "", 1, OpenMarginActivity.class);
        } else if (SwapDeliveryHistoryActivity.class == clz) {
            // SwapDeliveryHistoryActivity maps back to "route_swap_settle", so the path and class
            // share only the swap theme and must be paired by reading the table, not by naming
            // pattern.
            return new RouteMeta("route_swap_settle", new String[]{"interceptor_login"}, 0, "", 1, SwapDeliveryHistoryActivity.class);
        } else if (SwapFuturesBillsActivity.class == clz) {
            return new RouteMeta("route_swap_bill", new String[0], 0, "", 1, SwapFuturesBillsActivity.class);
        } else if (SwapFuturesOrderHistoryActivity.class == clz) {
            return new RouteMeta("futures_swap_order_history", new String[0], 0, "", 1, SwapFuturesOrderHistoryActivity.class);
        } else if (SwapFuturesOverviewActivity.class == clz) {
            return new RouteMeta("futures_swap_overview", new String[0], 0, "", 1, SwapFuturesOverviewActivity.class);
        } else if (FuturesRiskLevelActivity.class == clz) {
            return new RouteMeta("futures_positions_level", new String[0], 0, "", 1, FuturesRiskLevelActivity.class);
        } else if (SwapValuationCurrencySettingActivity.class == clz) {
            return new RouteMeta("route_swap_valuation_currency", new String[0], 0, "", 1, SwapValuationCurrencySettingActivity.class);
        } else if (SwapLeverageSettingActivity.class == clz) {
            return new RouteMeta("route_swap_leverage_setting", new String[0], 0, "", 1, SwapLeverageSettingActivity.class);
        } else if (SwapCoinSelectActivity.class == clz) {
            return new RouteMeta("swap_coin_select", new String[0], 0, "", 1, SwapCoinSelectActivity.class);
        } else if (WebActivity.class == clz) {
            // Twin of the web entry, with the same two names in the same order.
            return new RouteMeta("web", new String[]{"interceptor_web_login", "interceptor_weex_protocol"}, 0, "", 1, WebActivity.class);
        } else if (WeexActivity.class == clz) {
            // Twin of the weex entry. As the final branch, it means an unmatched class is compared
            // against every class literal before the method returns null.
            return new RouteMeta("weex", new String[]{"interceptor_web_protocol"}, 0, "", 1, WeexActivity.class);
        }
        // Reached for null or any class not listed above, subclasses included. Callers must treat
        // null as "no route" just as with the path lookup.
        return null;
    }
}
