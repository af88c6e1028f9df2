/*
 * Keeps the app's saved login accounts and the one currently in use, storing each account as JSON
 * in a SharedPreferences file chosen by the selected broker. login, logout, switchAccount and the
 * update methods change currentAccount and the accounts map, then call saveAccounts to rewrite the
 * whole file; loadFromPrefs rebuilds both from that file. Session tokens are copied into
 * SessionStore on login and switch and removed on logout, and RxBus events announce login, logout
 * and account changes. The constructor loads nothing, so reload or a broker change must run before
 * any stored account is visible.
 */
package com.caltezo.biz.mine.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.caltezo.biz.bean.BrokerInfo;
import com.caltezo.biz.bean.common.LoginBean;
import com.caltezo.biz.bean.common.LoginResp;
import com.caltezo.biz.common.BrokerManager;
import com.caltezo.biz.config.ConfigKt;
import com.caltezo.biz.net.ApiService;
import com.caltezo.core.app.CoreApplication;
import com.caltezo.core.net.common.SessionStore;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.util.PasswordHasher;
import com.caltezo.orouter.ORouter;
import com.caltezo.requests.ServiceManager;
import com.caltezo.rxutils.RxBus;
import com.caltezo.utils.lifecycle.AppLifecycleMonitor;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 账户管理器。
 */
public class AccountManager implements BrokerManager.BrokerChangeListener {

    /**
     * 包含单个账户信息，保存在本地的Account对象，包含有敏感信息
     */
    @Keep
    public static class Account implements Comparable<Account> {
        /**
         * Values of loginState; only STATE_LOGIN makes isLoggedIn return true, and the default 0
         * means a blank Account counts as logged out.
         */
        public static final int STATE_LOGOUT = 0;
        public static final int STATE_LOGIN = 1;

        /**
         * Values of patternLockState; the login constructor starts every new account at
         * STATE_PATTERN_UNLOCK.
         */
        public static final int STATE_PATTERN_UNLOCK = 0;
        public static final int STATE_PATTERN_LOCK = 1;
        // 未设置手势锁
        public static final int STATE_PATTERN_NONE = 2;

        /**
         * authTrade is a bit mask: GOOGLE is 1 and SMS is 2, so test one method with (authTrade &
         * AUTH_TRADE_SMS) != 0.
         */
        public static final int AUTH_TRADE_NONE = 0;         //都不开启
        public static final int AUTH_TRADE_GOOGLE = 1 << 0; //0B 01    谷歌验证
        public static final int AUTH_TRADE_SMS = 1 << 1;   //0B 10    短信验证

        /**
         * Both bits set, value 3.
         */
        public static final int AUTH_TRADE_BOTH = AUTH_TRADE_GOOGLE | AUTH_TRADE_SMS;

        //*************************** serialize start ***************************
        public String loginName = "";
        public long loginTime; //上次登陆时间
        /**
         * Private but read and written through getLoginToken and setLoginToken; logout sets it to
         * null, and switchAccount treats a null or empty token as not logged in.
         */
        private String loginToken;
        public String tk;
        public int patternLockState;
        public int loginState;
        public String email;
        public String phone;
        public boolean isVerifyEmail;   //是否信验证邮箱，是否绑定了邮箱
        public boolean isSetTradePwd;   //是否已设置交易密码
        public boolean isBindPhone;    //是否绑定了手机号
        public boolean isSubUser;
        public int authTrade;          //交易二次校验，见AUTH_TRADE_*
        public String realName;
        public boolean authLogin;             //登录二次认证
        public boolean isBindGoogle;          //是否绑定了googleAuth   true:绑定 false:没绑定
        public String antiPhishingCode;       //仿制钓鱼码
        public boolean isUserDetail;
        public int tradeFrequency;            //交易频率限制
        public int userLevel;   //用户等级
        //*************************** serialize end ***************************

        public Account() {
        }

        /**
         * Builds the stored record from a fresh login: loginTime gets the current time, which
         * orders the account list, both tokens come from loginResp, profile fields come from
         * userInfo, and the account starts logged in with the pattern lock unlocked.
         */
        public Account(String loginName, LoginResp.UserInfo userInfo, LoginBean.LoginResp loginResp) {
            this.loginName = loginName;
            this.loginTime = System.currentTimeMillis();
            this.loginToken = loginResp.token;
            this.tk = loginResp.tk;
            this.patternLockState = STATE_PATTERN_UNLOCK;
            this.loginState = STATE_LOGIN;
            this.email = userInfo.email;
            this.phone = userInfo.phone;
            this.isVerifyEmail = userInfo.isVerifyEmail;
            this.isSetTradePwd = userInfo.isSetTradePwd;
            this.isBindPhone = userInfo.isBindPhone;
            this.isSubUser = userInfo.isSubUser;
            this.authTrade = userInfo.authTrade;
            this.realName = userInfo.realName;
            this.authLogin = userInfo.authLogin;
            this.isBindGoogle = userInfo.isBindGoogle;
            this.antiPhishingCode = userInfo.antiPhishingCode;
            this.tradeFrequency = userInfo.tradeFrequency;
            this.userLevel = userInfo.userLevel;
        }

        /**
         * Returns the last four characters, e.g. "13800001234" gives "1234"; a null or empty phone
         * gives "", and a phone shorter than four characters makes substring throw, which is
         * caught so "" is returned.
         */
        public String getToastPhone(){
            String phoneToast = "";
            try {
                if (TextUtils.isEmpty(phone)) {
                    phoneToast = "";
                } else {
                    phoneToast = phone.substring(phone.length() - 4, phone.length());
                }
            } catch (Exception e) {

            }
            return phoneToast;
        }

        public String getToastEmail() {
            String emailToast = "";
            try {
                if (TextUtils.isEmpty(email)) {
                    emailToast = "";
                } else {
                    emailToast = email.charAt(0) + "***" + "@" + email.split("@")[1];
                }
            } catch (Exception e) {
                emailToast = "";
            }
            return emailToast;
        }

        public String getLoginName() {
            return loginName;
        }

        /**
         * Compares the other account's time to this one's, so newer logins sort first: times 200
         * and 100 come out as 200, then 100.
         */
        @Override
        public int compareTo(@NonNull Account o) {
            return Long.valueOf(o.loginTime).compareTo(loginTime);
        }

        public String getLoginToken(){
            return loginToken;
        }

        public void setLoginToken(String loginToken){
            this.loginToken = loginToken;
        }
    }

    // 单例
    private static class SingletonHolder {
        /**
         * Created by class initialization the first time getInstance runs.
         */
        private static AccountManager instance = new AccountManager();
    }

    public static AccountManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Keyed by loginName, so there is one entry per name and a repeat login replaces the earlier
     * entry.
     */
    private Map<String, Account> accounts = new TreeMap<>();
    /**
     * A blank Account with an empty loginName and STATE_LOGOUT stands for "no user"; the methods
     * in this class replace it rather than set it to null.
     */
    private Account currentAccount = new Account();
    /**
     * Set by switchAccount to whichever account was current just before the switch.
     */
    private Account previousAccount = new Account();
    private BrokerInfo brokerInfo;              //当前用户选择的交易所，未开启动态币种时为null
    /**
     * Used only inside onBrokerChanged2, to carry the logged-in name across the reload.
     */
    private String lastLoginName;

    /**
     * Only when the dynamic exchange flag is on is brokerInfo set and this object registered as a
     * listener; otherwise brokerInfo stays null and the default prefs file is used.
     */
    private AccountManager() {
        if (ConfigKt.getOrDefault("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            brokerInfo = BrokerManager.INSTANCE.getSelectedBroker();
            BrokerManager.INSTANCE.addListener(this);
        }
    }

    /**
     * The name is captured before loadFromPrefs replaces currentAccount with the record from the
     * new broker's file.
     */
    @Override
    public void onBrokerChanged2(BrokerInfo brokerInfo) {
        Log.i("AccountManager", "onBrokerChanged:" + brokerInfo.toString());
        this.brokerInfo = brokerInfo;
        if (isLoggedIn()) {
            lastLoginName = getCurrentAccount().loginName;
        } else {
            lastLoginName = null;
        }
        // notify is false, so no login event is posted here; switchAccount below posts its own
        // event or opens the login screen.
        loadFromPrefs(false);

        // 切换回之前登录的账户，触发当前页面更新数据
        Activity currentActivity = AppLifecycleMonitor.getInstance().getCurrentActivity();
        Log.d("AccountManager", "mLastLoginName:" + lastLoginName + " currentActivity:" + currentActivity);
        // With no foreground activity, or no login before the change, the reloaded state is kept
        // as it is.
        if (currentActivity != null && !TextUtils.isEmpty(lastLoginName)) {
            switchAccount(currentActivity, lastLoginName);
        }
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Returns a new list; the TreeMap yields accounts by name, and the sort puts them in
     * descending loginTime order.
     */
    public List<Account> getAccountList() {
        List<Account> accountList = new ArrayList<>(accounts.values());
        Collections.sort(accountList);
        return accountList;
    }

    public Account getPreviousAccount() {
        return previousAccount;
    }

    public boolean isLoggedIn() {
        return getCurrentAccount().loginState == Account.STATE_LOGIN;
    }

    /**
     * accounts.put replaces any entry with the same name, and SessionStore gets the new token
     * before saveAccounts writes the file.
     */
    private void saveLogin(String loginName, LoginResp.UserInfo userInfo, LoginBean.LoginResp loginResp) {
        currentAccount = new Account(loginName, userInfo, loginResp);
        onAccountSwitched();
        currentAccount.loginState = Account.STATE_LOGIN;
        accounts.put(currentAccount.loginName, currentAccount);

        SessionStore.put(loginName, loginResp.token);

        saveAccounts();
    }

    private void onAccountSwitched() {
    }


    public void login(String loginName, LoginBean.LoginResp loginResp, LoginResp.UserInfo userInfo) {
        saveLogin(loginName, userInfo, loginResp);
        RxBus.post("ev_account_login");
    }

    /**
     * The account stays in the map, so it still appears in the list; only its state and token are
     * cleared. Its name is still saved as the current account.
     */
    public void logout() {
        if (currentAccount != null) {
            currentAccount.loginState = Account.STATE_LOGOUT;
            currentAccount.loginToken = null;

            SessionStore.remove(currentAccount.loginName);
        }
        saveAccounts();
        RxBus.post("ev_account_logout");
    }

    /**
     * 切换账户 [验证token]
     *
     * @param context 方便及时弹框
     * @param loginName 登录名
     */
    public void switchAccount(final Context context, final String loginName) {
        // The old account is saved and current is reset to blank first. If no usable stored
        // account is found, logout below acts on this blank account, so the stored entry keeps its
        // state, and saveAccounts drops the current-name key because the blank name is empty.
        previousAccount = currentAccount;
        currentAccount = new Account();
        if (accounts.containsKey(loginName)) {
            Account account = accounts.get(loginName);
            // 当前状态是已登录且token不为空
            if (account.loginState == Account.STATE_LOGIN && !TextUtils.isEmpty(account.loginToken)) {
                currentAccount = account;
                onAccountSwitched();
                // The stored token goes back into SessionStore before the event, so listeners
                // reacting to the change use this account's session.
                SessionStore.put(currentAccount.loginName, currentAccount.loginToken);

                // The switch takes effect at once; loadUserInfo then checks the session, and its
                // answer arrives later.
                RxBus.post("ev_account_change");
                // 只做最基本的检测
                ServiceManager.getService(ApiService.class).loadUserInfo()
                        .subscribe(new HttpCallback.SimpleHttpCallback<BaseResp<LoginResp.UserInfo>>(context
                                , "ac_change", true) {
                            @Override
                            public boolean onResponse(BaseResp<LoginResp.UserInfo> resp) {
                                // On a bad response, logout runs on whatever account is current
                                // when the answer arrives, then the login screen opens with the
                                // name filled in.
                                if (resp.isSucceedAndDataValid()) {
                                    //更新UserInfo
                                    updateUserInfo(resp.data);
                                } else {
                                    //验证失败，回调到登录页重新登录
                                    logout();
                                    ORouter.create(context).put("name", loginName).nav("login");
                                }
                                return true;
                            }
                        });
                // Skips the fallback below once a stored session has been restored.
                return;
            }
        }
        // Reached when the name is unknown, or when the stored account is logged out or has no
        // token.
        logout();
        ORouter.create(context).put("name", loginName).nav("login");
    }


    /**
     * Leaves currentAccount and SessionStore alone; if the removed account is current, its name is
     * still saved as current, but on the next load no entry matches it, so current becomes blank.
     */
    public void removeAccount(Account account) {
        accounts.remove(account.loginName);
        saveAccounts();
    }

    /**
     * Copies only profile fields; loginName, tokens, loginTime and the lock and login states are
     * kept. A null userInfo changes nothing.
     */
    public void updateUserInfo(LoginResp.UserInfo userInfo) {
        if (currentAccount == null || userInfo == null) return;
        currentAccount.email = userInfo.email;
        currentAccount.phone = userInfo.phone;
        currentAccount.isVerifyEmail = userInfo.isVerifyEmail;
        currentAccount.isSetTradePwd = userInfo.isSetTradePwd;
        currentAccount.isBindPhone = userInfo.isBindPhone;
        currentAccount.isSubUser = userInfo.isSubUser;
        currentAccount.authTrade = userInfo.authTrade;
        currentAccount.realName = userInfo.realName;
        currentAccount.authLogin = userInfo.authLogin;
        currentAccount.isBindGoogle = userInfo.isBindGoogle;
        currentAccount.antiPhishingCode = userInfo.antiPhishingCode;
        currentAccount.tradeFrequency = userInfo.tradeFrequency;
        currentAccount.userLevel = userInfo.userLevel;
        saveAccounts();
    }

    /**
     * A null or empty token is ignored and the old one is kept.
     */
    public void updateLoginToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            currentAccount.loginToken = token;
            saveAccounts();
        }
    }

    /**
     * One file per broker, e.g. broker id 5 gives "account.config@5", so each broker has its own
     * set of accounts.
     */
    private String getPrefsName(BrokerInfo brokerInfo) {
        if (brokerInfo == null) {
            return "account.config";
        } else {
            return "account.config@" + brokerInfo.getBrokerId();
        }
    }

    /**
     * Needed after startup, because the constructor does not load; posts ev_account_login if the
     * restored current account is logged in.
     */
    public synchronized void reload() {
        loadFromPrefs(true);
    }

    /**
     * Every entry other than the current-name key is cast to String and parsed as Account JSON, as
     * saveAccounts writes it; a null parse result is skipped. An empty file leaves an empty map
     * and a blank, logged-out current account.
     */
    private synchronized void loadFromPrefs(boolean notify) {
        SharedPreferences prefs = CoreApplication.Companion.getContext().getSharedPreferences(getPrefsName(brokerInfo), Context.MODE_PRIVATE);
        String lastLoginAccount = prefs.getString("__current_account_login_name", "");
        accounts.clear();
        currentAccount = new Account();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!"__current_account_login_name".equals(entry.getKey())) {
                Account account = JSON.parseObject((String) entry.getValue(), Account.class);
                if (account != null) {
                    accounts.put(account.loginName, account);
                    if (lastLoginAccount.equals(account.loginName)) {
                        currentAccount = account;
                        onAccountSwitched();
                    }
                }
            }
        }
        if (notify && currentAccount.loginState == Account.STATE_LOGIN) {
            RxBus.post("ev_account_login");
        }
    }

    /**
     * Rewrites the whole file: clear, then one entry per account, then the current name. Each edit
     * is applied separately, and the applies run in order, so the clear lands first.
     */
    private synchronized void saveAccounts() {
        SharedPreferences prefs = CoreApplication.Companion.getContext().getSharedPreferences(getPrefsName(brokerInfo), Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
        for (Account account : accounts.values()) {
            prefs.edit().putString(account.loginName, JSON.toJSONString(account)).apply();
        }
        if (currentAccount != null && !TextUtils.isEmpty(currentAccount.loginName)) {
            prefs.edit().putString("__current_account_login_name", currentAccount.loginName).apply();
        }
    }

    /**
     * Hashes psw with PasswordHasher, using the hex of a fixed string's bytes as salt, so the same
     * input always gives the same output. If either checked exception is thrown, the stack trace
     * is printed and psw is returned as given.
     */
    public String applyCipher(String psw){
        try {
            psw = PasswordHasher.INSTANCE.hashPassword(psw, PasswordHasher.INSTANCE.bytesToHex("PLACEHOLDER_SALT".getBytes()));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return psw;
    }
}
