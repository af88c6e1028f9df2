// Stand-in for the exchange's server: accounts, tokens, balances and each user's records, in memory.
package com.caltezo.exchange.stub;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Accounts {

    /** One account. Balances are kept per account kind ("spot", "wallet", "futures", "swap", "c2c", "margin"). */
    static class User {
        long id;
        String loginName, passwordHash, password;
        JSONObject info = new JSONObject(true);
        Map<String, Map<String, BigDecimal[]>> balances = new HashMap<>();
        /** Named lists of records (orders, withdrawals, alerts, ...), newest last. */
        Map<String, List<JSONObject>> lists = new HashMap<>();
        /** Free-form settings stored by POSTs and read back by GETs. */
        JSONObject settings = new JSONObject(true);
        {
            settings.put("fbondType", 1); // futures margin mode, 1 cross and 2 fixed: a new account starts on cross
        }

        List<JSONObject> list(String name) {
            return lists.computeIfAbsent(name, k -> new ArrayList<>());
        }

        /** {available, hold} of a currency in one account kind. */
        BigDecimal[] balance(String kind, String currency) {
            return balances.computeIfAbsent(kind, k -> new LinkedHashMap<>())
                    .computeIfAbsent(currency.toLowerCase(), c -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
        }

        Map<String, BigDecimal[]> account(String kind) {
            return balances.computeIfAbsent(kind, k -> new LinkedHashMap<>());
        }

        /** Moves amount from available to hold (or back when negative); fails when not enough. */
        void hold(String kind, String currency, BigDecimal amount) {
            BigDecimal[] b = balance(kind, currency);
            if (b[0].compareTo(amount) < 0 || b[1].add(amount).signum() < 0) {
                throw new ExchangeServer.ApiError(30001, "insufficient balance");
            }
            b[0] = b[0].subtract(amount);
            b[1] = b[1].add(amount);
        }

        /** When checkTradePwd last took the right password. */
        long tradePwdGiven;

        /** Whether the app asks for the trade password on an order (is-need-trade-pwd): one is set and tradeFrequency is 2 (every time), or 1 (every two hours) and two hours have passed since it was last given. */
        boolean asksTradePwd() {
            int frequency = info.getIntValue("tradeFrequency");
            return info.getBooleanValue("isSetTradePwd") && (frequency == 2 || frequency == 1 && System.currentTimeMillis() - tradePwdGiven > 2 * 3600_000L);
        }

        /** When a trade password is set, given must be it (as hash or as typed); 10021 otherwise. */
        void checkTradePwd(String given) {
            if (!info.getBooleanValue("isSetTradePwd")) return;
            if (given == null || !(given.equals(settings.getString("tradePwd")) || given.equals(settings.getString("tradePwdPlain")))) {
                throw new ExchangeServer.ApiError(10021, "wrong trade password");
            }
            tradePwdGiven = System.currentTimeMillis();
        }

        void add(String kind, String currency, BigDecimal amount) {
            BigDecimal[] b = balance(kind, currency);
            if (b[0].add(amount).signum() < 0) throw new ExchangeServer.ApiError(30001, "insufficient balance");
            b[0] = b[0].add(amount);
        }
    }

    private static class Token {
        User user;
        boolean expired;
    }

    private final Map<String, User> byName = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final JSONObject startBalances;
    private long nextId = 1000;
    long nextRecordId = 1;

    java.util.Collection<User> users() {
        return byName.values();
    }

    Accounts(JSONObject seed) {
        startBalances = seed.getJSONObject("startBalances");
    }

    User find(String loginName) {
        return loginName == null ? null : byName.get(loginName.toLowerCase());
    }

    User register(String loginName, String passwordHash, String password, String email, String phone, String areaCode) {
        if (loginName == null || loginName.isEmpty()) throw new ExchangeServer.ApiError(10001, "login name missing");
        if (find(loginName) != null) throw new ExchangeServer.ApiError(10002, "account exists");
        User u = new User();
        u.id = nextId++;
        u.loginName = loginName;
        u.passwordHash = passwordHash;
        u.password = password;
        u.info.put("userId", u.id);
        u.info.put("loginName", loginName);
        u.info.put("email", email == null ? "" : email);
        u.info.put("phone", phone == null ? "" : phone);
        u.info.put("areaCode", areaCode == null ? "" : areaCode);
        u.info.put("nickName", loginName);
        u.info.put("realName", "");
        u.info.put("isLogin", true);
        u.info.put("isBindPhone", phone != null && !phone.isEmpty());
        u.info.put("isVerifyEmail", email != null && !email.isEmpty());
        u.info.put("isBindGoogle", false);
        u.info.put("isSetTradePwd", false);
        u.info.put("authLogin", false);
        u.info.put("authTrade", 0);
        u.info.put("tradeFrequency", 2);
        u.info.put("kycLevel", 0);
        u.info.put("kycStr", "");
        u.info.put("userLevel", 1);
        u.info.put("feesLevel", 1);
        u.info.put("feesStr", "0.1%");
        u.info.put("type", 0);
        u.info.put("isSubUser", false);
        u.info.put("isShowFees", true);
        u.info.put("antiPhishingCode", "");
        u.info.put("createdDate", System.currentTimeMillis());
        if (startBalances != null) {
            for (String kind : startBalances.keySet()) {
                JSONObject m = startBalances.getJSONObject(kind);
                for (String c : m.keySet()) u.balance(kind, c)[0] = new BigDecimal(m.getString(c));
            }
        }
        byName.put(loginName.toLowerCase(), u);
        return u;
    }

    /** Checks the password (hash or plain, whichever the app sent) and hands out a new token. */
    User login(String loginName, String passwordHash, String password) {
        User u = find(loginName);
        boolean ok = u != null && ((passwordHash != null && passwordHash.equals(u.passwordHash))
                || (password != null && password.equals(u.password)));
        if (!ok) throw new ExchangeServer.ApiError(10008, "wrong account or password");
        return u;
    }

    String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        Token tk = new Token();
        tk.user = u;
        tokens.put(t, tk);
        return t;
    }

    /** The user of a token: 403 when unknown, 800 when expired. */
    User byToken(String token) {
        Token t = token == null ? null : tokens.get(token.trim());
        if (t == null) throw new ExchangeServer.ApiError(403, "not logged in");
        if (t.expired) throw new ExchangeServer.ApiError(800, "token expired");
        return t.user;
    }

    /** The user of a token, or null when there is none or it is not valid. */
    User peek(String token) {
        Token t = token == null ? null : tokens.get(token.trim());
        return t == null || t.expired ? null : t.user;
    }

    void logout(User u) {
        tokens.values().removeIf(t -> t.user == u);
    }

    void expireAll() {
        for (Token t : tokens.values()) t.expired = true;
    }

    Iterable<User> all() {
        return byName.values();
    }
}
