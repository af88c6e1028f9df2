/*
 * Looks up the parameter binder for a screen class. Given a Class object, it walks a chain of
 * identity checks against activity and fragment classes and returns a newly constructed
 * RouteParamBinder of the matching type. Each listed class X is paired with a binder class named
 * XParamBinder. Nothing is cached or shared between calls, so each lookup allocates a new binder.
 * A class with no branch, and null, get null back, so callers must handle that result before using
 * it.
 */
package com.caltezo.orouter.app;

import com.caltezo.okex.ui.WebActivity;
import com.caltezo.okex.ui.futures.menu.bills.FuturesBillsActivity;
import com.caltezo.okex.ui.futures.menu.calculator.FuturesCalculatorActivity;
import com.caltezo.okex.ui.futures.select.CoinSelectActivity;
import com.caltezo.okex.ui.market.kline.ui.ChartActivity;
import com.caltezo.okex.ui.market.kline.ui.view.ShareActivity;
import com.caltezo.okex.ui.mine.address.AddressAddActivity;
import com.caltezo.okex.ui.mine.address.AddressAddActivityCopy;
import com.caltezo.okex.ui.mine.asset.AssetsActivity;
import com.caltezo.okex.ui.mine.asset.LegalResultActivity;
import com.caltezo.okex.ui.mine.asset.RechargeActivity;
import com.caltezo.okex.ui.mine.asset.RechargeHisActivity;
import com.caltezo.okex.ui.mine.asset.account.spot.LeverageAssetsActivity;
import com.caltezo.okex.ui.mine.asset.account.spot.SpotAssetsActivity;
import com.caltezo.okex.ui.mine.asset.recharge.history.RechargeHistoryActivity;
import com.caltezo.okex.ui.mine.asset.recharge.order.RechargeOrdersConfirmActivity;
import com.caltezo.okex.ui.mine.asset.transfer.AssetsTransferActivity;
import com.caltezo.okex.ui.mine.asset.transfer.SwapAssetsTransferActivity;
import com.caltezo.okex.ui.mine.asset.withdraw.ResultActivity;
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawActivity;
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawHisActivity;
import com.caltezo.okex.ui.mine.gesture.GestureSetActivity;
import com.caltezo.okex.ui.mine.login.LoginActivity;
import com.caltezo.okex.ui.mine.login.forgetpwd.ForgetPwdSetFragment;
import com.caltezo.okex.ui.mine.security.BindEmailActivity;
import com.caltezo.okex.ui.mine.security.modify.AuthSecondFragment;
import com.caltezo.okex.ui.mine.security.modify.GoogleBindFragment;
import com.caltezo.okex.ui.mine.security.modify.ModifyAssetsPassFragment;
import com.caltezo.okex.ui.mine.security.modify.ModifyPhoneFragment;
import com.caltezo.okex.ui.mine.security.modify.SecurityContainerActivity;
import com.caltezo.okex.ui.mine.spot.MarginLoanActivity;
import com.caltezo.okex.ui.mine.statement.SpotStatementActivity;
import com.caltezo.okex.ui.search.SearchActivity;
import com.caltezo.okex.ui.swap.menu.SwapLeverageSettingActivity;
import com.caltezo.okex.ui.swap.menu.bills.SwapFuturesBillsActivity;
import com.caltezo.okex.ui.swap.select.SwapCoinSelectActivity;
import com.caltezo.okex.weex.WeexActivity;
import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.orouter.param.AddressAddActivityCopyParamBinder;
import com.caltezo.orouter.param.AddressAddActivityParamBinder;
import com.caltezo.orouter.param.AssetsActivityParamBinder;
import com.caltezo.orouter.param.AssetsTransferActivityParamBinder;
import com.caltezo.orouter.param.AuthSecondFragmentParamBinder;
import com.caltezo.orouter.param.BindEmailActivityParamBinder;
import com.caltezo.orouter.param.ChartActivityParamBinder;
import com.caltezo.orouter.param.CoinSelectActivityParamBinder;
import com.caltezo.orouter.param.ForgetPwdSetFragmentParamBinder;
import com.caltezo.orouter.param.FuturesBillsActivityParamBinder;
import com.caltezo.orouter.param.FuturesCalculatorActivityParamBinder;
import com.caltezo.orouter.param.GestureSetActivityParamBinder;
import com.caltezo.orouter.param.GoogleBindFragmentParamBinder;
import com.caltezo.orouter.param.LegalResultActivityParamBinder;
import com.caltezo.orouter.param.LeverageAssetsActivityParamBinder;
import com.caltezo.orouter.param.LoginActivityParamBinder;
import com.caltezo.orouter.param.MarginLoanActivityParamBinder;
import com.caltezo.orouter.param.ModifyAssetsPassFragmentParamBinder;
import com.caltezo.orouter.param.ModifyPhoneFragmentParamBinder;
import com.caltezo.orouter.param.RechargeActivityParamBinder;
import com.caltezo.orouter.param.RechargeHisActivityParamBinder;
import com.caltezo.orouter.param.RechargeHistoryActivityParamBinder;
import com.caltezo.orouter.param.RechargeOrdersConfirmActivityParamBinder;
import com.caltezo.orouter.param.ResultActivityParamBinder;
import com.caltezo.orouter.param.SearchActivityParamBinder;
import com.caltezo.orouter.param.SecurityContainerActivityParamBinder;
import com.caltezo.orouter.param.ShareActivityParamBinder;
import com.caltezo.orouter.param.SpotAssetsActivityParamBinder;
import com.caltezo.orouter.param.SpotStatementActivityParamBinder;
import com.caltezo.orouter.param.SwapAssetsTransferActivityParamBinder;
import com.caltezo.orouter.param.SwapCoinSelectActivityParamBinder;
import com.caltezo.orouter.param.SwapFuturesBillsActivityParamBinder;
import com.caltezo.orouter.param.SwapLeverageSettingActivityParamBinder;
import com.caltezo.orouter.param.WebActivityParamBinder;
import com.caltezo.orouter.param.WeexActivityParamBinder;
import com.caltezo.orouter.param.WithdrawActivityParamBinder;
import com.caltezo.orouter.param.WithdrawHisActivityParamBinder;

/**
 * Holds no state, and its single static method is the whole API, so it is never instantiated in
 * the shown code.
 */
public class ParamBinderProvider {

    /**
     * The parameter is a raw Class, so any class object is accepted at compile time; the result
     * depends only on which class it is, never on an instance or its state.
     */
    public static RouteParamBinder get(Class clazz) {
        // The == test on Class objects matches only that exact class. A subclass of WebActivity,
        // or the same class loaded by another class loader, falls through to later checks and
        // possibly to null.
        if (WebActivity.class == clazz) {
            return new WebActivityParamBinder();
        }
        // Each test is for one exact class, and the tested classes are all different, so at most
        // one branch can fire. The order of the checks does not change the result, and a new entry
        // can go anywhere before the final return.
        if (ShareActivity.class == clazz) {
            return new ShareActivityParamBinder();
        }
        if (CoinSelectActivity.class == clazz) {
            return new CoinSelectActivityParamBinder();
        }
        if (ResultActivity.class == clazz) {
            return new ResultActivityParamBinder();
        }
        // Fragment classes are keyed the same way as activities, so the table is not limited to
        // activity types; ModifyPhoneFragment gets ModifyPhoneFragmentParamBinder.
        if (ModifyPhoneFragment.class == clazz) {
            return new ModifyPhoneFragmentParamBinder();
        }
        if (MarginLoanActivity.class == clazz) {
            return new MarginLoanActivityParamBinder();
        }
        // SwapAssetsTransferActivity has its own branch, separate from AssetsTransferActivity
        // further down, and passing one never yields the other's binder.
        if (SwapAssetsTransferActivity.class == clazz) {
            return new SwapAssetsTransferActivityParamBinder();
        }
        if (LoginActivity.class == clazz) {
            return new LoginActivityParamBinder();
        }
        // AddressAddActivityCopy and AddressAddActivity have separate branches and separate
        // binders; because matching is exact, passing AddressAddActivityCopy never yields the
        // AddressAddActivity binder, even if one class extends the other.
        if (AddressAddActivityCopy.class == clazz) {
            return new AddressAddActivityCopyParamBinder();
        }
        if (SecurityContainerActivity.class == clazz) {
            return new SecurityContainerActivityParamBinder();
        }
        if (SpotStatementActivity.class == clazz) {
            return new SpotStatementActivityParamBinder();
        }
        if (AssetsActivity.class == clazz) {
            return new AssetsActivityParamBinder();
        }
        if (GestureSetActivity.class == clazz) {
            return new GestureSetActivityParamBinder();
        }
        if (ForgetPwdSetFragment.class == clazz) {
            return new ForgetPwdSetFragmentParamBinder();
        }
        // RechargeHistoryActivity and RechargeHisActivity, which appears further down, are
        // distinct classes from different packages, each with its own binder, so the similar names
        // must not be merged into one branch.
        if (RechargeHistoryActivity.class == clazz) {
            return new RechargeHistoryActivityParamBinder();
        }
        if (WeexActivity.class == clazz) {
            return new WeexActivityParamBinder();
        }
        if (FuturesBillsActivity.class == clazz) {
            return new FuturesBillsActivityParamBinder();
        }
        if (BindEmailActivity.class == clazz) {
            return new BindEmailActivityParamBinder();
        }
        if (RechargeOrdersConfirmActivity.class == clazz) {
            return new RechargeOrdersConfirmActivityParamBinder();
        }
        // Swap-prefixed screens such as SwapCoinSelectActivity and SwapFuturesBillsActivity each
        // have their own branch, apart from CoinSelectActivity and FuturesBillsActivity.
        if (SwapCoinSelectActivity.class == clazz) {
            return new SwapCoinSelectActivityParamBinder();
        }
        if (RechargeActivity.class == clazz) {
            return new RechargeActivityParamBinder();
        }
        if (LeverageAssetsActivity.class == clazz) {
            return new LeverageAssetsActivityParamBinder();
        }
        if (SpotAssetsActivity.class == clazz) {
            return new SpotAssetsActivityParamBinder();
        }
        if (ChartActivity.class == clazz) {
            return new ChartActivityParamBinder();
        }
        if (AuthSecondFragment.class == clazz) {
            return new AuthSecondFragmentParamBinder();
        }
        if (SwapLeverageSettingActivity.class == clazz) {
            return new SwapLeverageSettingActivityParamBinder();
        }
        if (FuturesCalculatorActivity.class == clazz) {
            return new FuturesCalculatorActivityParamBinder();
        }
        // WithdrawHisActivity and WithdrawActivity, below, are separate keys with separate
        // binders.
        if (WithdrawHisActivity.class == clazz) {
            return new WithdrawHisActivityParamBinder();
        }
        if (LegalResultActivity.class == clazz) {
            return new LegalResultActivityParamBinder();
        }
        if (SwapFuturesBillsActivity.class == clazz) {
            return new SwapFuturesBillsActivityParamBinder();
        }
        // Adding a screen means importing both the screen class and its binder and adding one more
        // identity branch like this one before the final return; leaving out the branch makes that
        // screen fall through to null.
        if (AddressAddActivity.class == clazz) {
            return new AddressAddActivityParamBinder();
        }
        if (RechargeHisActivity.class == clazz) {
            return new RechargeHisActivityParamBinder();
        }
        if (WithdrawActivity.class == clazz) {
            return new WithdrawActivityParamBinder();
        }
        if (GoogleBindFragment.class == clazz) {
            return new GoogleBindFragmentParamBinder();
        }
        if (AssetsTransferActivity.class == clazz) {
            return new AssetsTransferActivityParamBinder();
        }
        if (SearchActivity.class == clazz) {
            return new SearchActivityParamBinder();
        }
        if (ModifyAssetsPassFragment.class == clazz) {
            return new ModifyAssetsPassFragmentParamBinder();
        }
        // Reached for null and for any class without a branch, such as a subclass of a listed
        // screen. Null is returned rather than a do-nothing binder, so dereferencing the result
        // without a check throws NullPointerException.
        return null;
    }
}
