// Stand-in for the exchange's server: register, login, tokens, security settings, favourites and price alerts.
package com.caltezo.exchange.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.caltezo.exchange.stub.ExchangeServer.obj;

class AccountRoutes {

    private final ExchangeServer s;
    private final Accounts a;
    /** Logins waiting for their second step, by the token handed out with step2Type. */
    private final Map<String, Accounts.User> pending = new HashMap<>();
    /** Price alerts uploaded per device token (or per user id when logged in). */
    private final Map<String, JSONArray> alerts = new HashMap<>();

    AccountRoutes(ExchangeServer s) {
        this.s = s;
        this.a = s.accounts;
    }

    /** The login answer: a token, and step2Type 1 (google code) when the user turned on the login check. */
    private JSONObject loginResp(Accounts.User u) {
        String token = a.issueToken(u);
        int step2 = u.info.getBooleanValue("authLogin") ? 1 : 0;
        if (step2 != 0) {
            a.logout(u);
            pending.put(token, u);
        }
        return obj("token", token, "tk", token, "step2Type", step2, "phone", u.info.getString("phone"),
                "behavior", step2 == 0 ? 0 : 3, "loginName", u.loginName, "userId", u.id);
    }

    private static void need(boolean ok, int code, String msg) {
        if (!ok) throw new ExchangeServer.ApiError(code, msg);
    }

    /** A new password and its repeat must agree; a request with no repeat counts as agreeing. */
    private static void needSameRepeat(ExchangeServer.Req r, String key, String repeat) {
        need(r.str(key, "").equals(r.str(repeat, r.str(key, ""))), 10012, "passwords differ");
    }

    private Object toggle(ExchangeServer.Req r, String flag) {
        r.user.info.put(flag, !r.user.info.getBooleanValue(flag));
        return null;
    }

    private Object flip(ExchangeServer.Req r, int bit) {
        r.user.info.put("authTrade", r.user.info.getIntValue("authTrade") ^ bit);
        return null;
    }

    private Object behavior(ExchangeServer.Req r) {
        // the app's code kinds (AuthCode): 0 Google, 1 SMS, 2 email; the behavior names the step
        int type = r.user.info.getBooleanValue("isBindGoogle") ? 0 : r.user.info.getBooleanValue("isBindPhone") ? 1 : 2;
        return obj("behavior", Math.abs(r.path.hashCode() % 10000), "type", type, "verifyType", type);
    }

    void register() {
        s.on("POST", "/v3/users/mobile/register/email", r -> {
            // Any non-empty validateCode passes, since no code is ever sent or kept to compare
            // with; the exchange's server checks the code it sent.
            need(!r.str("validateCode", "").isEmpty(), 10010, "verification code missing");
            Accounts.User u = a.register(r.str("loginName"), r.str("passwordHash"), r.str("password"), r.str("loginName"), null, null);
            return loginResp(u);
        });
        s.on("POST", "/v3/users/mobile/register/phone", r -> {
            need(!r.str("validateCode", "").isEmpty(), 10010, "verification code missing");
            Accounts.User u = a.register(r.str("loginName"), r.str("passwordHash"), r.str("password"), null, r.str("loginName"),
                    r.str("areaCode"));
            return loginResp(u);
        });
        s.on("POST", "/v3/users/mobile/login", r -> loginResp(a.login(r.str("loginName"), r.str("passwordHash"), r.str("password"))));
        s.on("POST", "/v3/users/mobile/login/login-sub",
                r -> loginResp(a.login(r.str("loginName"), r.str("passwordHash"), r.str("password"))));
        s.on("GET", "/v3/users/mobile/login/step2", r -> {
            Accounts.User u = pending.remove(r.header("Authorization"));
            need(u != null, 403, "no login waiting for a second step");
            // Any non-empty stepCode completes the login, and it is never checked against the
            // user's googleKey, whereas the exchange's server checks the Google code.
            need(!r.str("stepCode", "").isEmpty(), 10011, "code missing");
            String token = a.issueToken(u);
            return obj("token", token, "tk", token, "step2Type", 0, "phone", u.info.getString("phone"), "loginName", u.loginName);
        });
        s.auth("POST", "/v3/users/mobile/login/logout", r -> {
            a.logout(r.user);
            return null;
        });
        s.auth("GET", "/v3/users/mobile/security/user-info", r -> r.user.info);
        s.auth("POST", "/v3/users/mobile/security/verify-pwd", r -> {
            a.login(r.user.loginName, r.str("passwordHash"), r.str("password"));
            return null;
        });
        // The captcha has empty images, and no answer to it is checked later, whereas the
        // exchange's server answers with a picture to solve.
        s.on("GET", "/v3/users/mobile/code/get-captcha", r -> obj("serialNO", UUID.randomUUID().toString(), "encodeImg", "",
                "base64Img", ""));
        for (String p : Arrays.asList("/v3/users/mobile/code/send-email", "/v3/users/mobile/code/send-msg", "/api/sendMsgCodeNew.do")) {
            // These routes send nothing and answer null, whereas the exchange's server sends the
            // email or SMS code the route names.
            s.on(p.endsWith(".do") ? "POST" : "GET", p, r -> null);
        }
        // As above, no code is sent to the logged-in user by email or SMS.
        s.auth("GET", "/v3/users/mobile/code-auth/send-email", r -> null);
        s.auth("GET", "/v3/users/mobile/code-auth/send-msg", r -> null);
        s.on("POST", "/v3/users/mobile/login/reset-login-pwd-first", r -> {
            Accounts.User u = a.find(r.str("loginName"));
            need(u != null, 10008, "no such account");
            // behavior 2: the reset of a login password (the app's ResetLoginPwd1Resp: 1 login, 2 reset); verifyType the
            // codes ForgetPwdSetFragment asks: 0 Google, 1 phone, 2 email, 3 phone+Google, 4 email+Google, 5 phone+email, 6 all
            int bound = (u.info.getBooleanValue("isBindPhone") ? 1 : 0) + (u.info.getBooleanValue("isVerifyEmail") ? 2 : 0);
            int verifyType = (u.info.getBooleanValue("isBindGoogle") ? new int[]{0, 3, 4, 6} : new int[]{2, 1, 2, 5})[bound];
            return obj("behavior", 2, "verifyType", verifyType,
                    "phone", u.info.getString("phone"), "email", u.info.getString("email"), "areaCode", u.info.getString("areaCode"));
        });
        s.on("POST", "/v3/users/mobile/login/reset-login-pwd-second", r -> {
            Accounts.User u = a.find(r.str("loginName"));
            need(u != null, 10008, "no such account");
            needSameRepeat(r, "newPassword", "newPasswordConfirm");
            u.password = r.str("newPassword");
            u.passwordHash = r.str("newPasswordHash");
            a.logout(u);
            return new JSONObject();
        });
        // the "-go" steps say which check the next step asks for
        for (String p : Arrays.asList("/v3/users/mobile/phone/add-go", "/v3/users/mobile/email/bind-go",
                "/v3/users/mobile/pwd/add-trade-pwd-go", "/v3/users/mobile/pwd/modify-trade-pwd-go",
                "/v3/users/mobile/pwd/modify-login-pwd-go", "/v3/users/mobile/pwd/tradepwd-frequency-close-go",
                "/v3/users/mobile/google/login-validate-switch-go", "/v3/users/mobile/google/trade-validate-switch-go",
                "/v3/users/mobile/phone/validate-switch-go", "/v3/users/mobile/phone/update-go")) {
            s.auth("GET", p, this::behavior);
        }
        s.auth("POST", "/v3/users/mobile/phone/add", r -> {
            r.user.info.put("phone", r.str("phone"));
            r.user.info.put("areaCode", r.str("areaCode"));
            r.user.info.put("isBindPhone", true);
            return null;
        });
        s.auth("POST", "/v3/users/mobile/phone/update", r -> {
            r.user.info.put("phone", r.str("newPhone", r.str("phone")));
            r.user.info.put("areaCode", r.str("newAreaCode", r.user.info.getString("areaCode")));
            return null;
        });
        s.auth("POST", "/v3/users/mobile/email/bind", r -> {
            r.user.info.put("email", r.str("bindEmail", r.str("email")));
            r.user.info.put("isVerifyEmail", false);
            return null;
        });
        s.auth("POST", "/v3/users/mobile/email/activate", r -> {
            r.user.info.put("isVerifyEmail", true);
            return null;
        });
        s.auth("POST", "/v3/users/mobile/email/set-email-verify", r -> {
            r.user.info.put("antiPhishingCode", r.str("emailVerify")); // the email's anti-phishing code, as user info answers it
            return null;
        });
        s.auth("POST", "/v3/users/mobile/pwd/add-trade-pwd", r -> {
            need(!r.user.info.getBooleanValue("isSetTradePwd"), 10020, "trade password already set");
            needSameRepeat(r, "newPwd", "reNewPwd");
            r.user.settings.put("tradePwd", r.str("newPwdHash", r.str("newPwd")));
            r.user.settings.put("tradePwdPlain", r.str("newPwd"));
            r.user.info.put("isSetTradePwd", true);
            return null;
        });
        s.auth("POST", "/v3/users/mobile/pwd/modify-trade-pwd", r -> {
            // the typed password against the typed one kept (a first set may send no hash), else the hash
            r.user.checkTradePwd(r.str("originPwd", r.str("originPwdHash")));
            needSameRepeat(r, "newPwd", "reNewPwd");
            r.user.settings.put("tradePwd", r.str("newPwdHash", r.str("newPwd")));
            r.user.settings.put("tradePwdPlain", r.str("newPwd"));
            return null;
        });
        s.auth("POST", "/v3/users/security/pwd/modify-login-pwd", r -> {
            a.login(r.user.loginName, r.str("originPwdHash"), r.str("originPwd"));
            needSameRepeat(r, "newPwd", "reNewPwd");
            r.user.password = r.str("newPwd");
            r.user.passwordHash = r.str("newPwdHash");
            return null;
        });
        s.auth("PUT", "/v2/config/modifyPwd", r -> {
            r.user.settings.put("adminPwd", r.str("newPwd"));
            return null;
        });
        s.auth("POST", "/v3/users/mobile/pwd/tradepwd-frequency-switch", r -> {
            r.user.info.put("tradeFrequency", r.integer("newStatus", 0));
            return null;
        });
        // authTrade: bit 1 Google, bit 2 phone (the app's AUTH_TRADE_*: 1, 2, 3 both)
        s.auth("POST", "/v3/users/mobile/phone/validate-switch", r -> flip(r, 2));
        s.auth("POST", "/v3/users/mobile/google/trade-validate-switch", r -> flip(r, 1));
        s.auth("POST", "/v3/users/mobile/google/login-validate-switch", r -> toggle(r, "authLogin"));
        s.auth("GET", "/v3/users/mobile/google/googlekey-apply", r -> {
            String key = r.user.settings.getString("googleKey");
            if (key == null) r.user.settings.put("googleKey", key = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
            return obj("googleScretKey", key, "otpauth", "otpauth://totp/" + r.user.loginName + "?secret=" + key)
                    .fluentPutAll((JSONObject) behavior(r));
        });
        s.auth("POST", "/v3/users/mobile/google/gcode-auth-bind", r -> {
            r.user.info.put("isBindGoogle", true);
            return null;
        });
        s.auth("POST", "/v3/users/mobile/google/gcode-auth-reset", r -> {
            r.user.info.put("isBindGoogle", false);
            r.user.settings.remove("googleKey");
            return null;
        });
        s.auth("GET", "/v3/users/local-config/get-agreement", r -> r.user.settings.getIntValue("agreement"));
        s.auth("POST", "/v3/users/local-config/update-agreement", r -> {
            r.user.settings.put("agreement", 1);
            return new JSONObject();
        });
        // favourites: type 0 spot (product ids), 1 futures ("symbol-type")
        s.auth("GET", "/v2/spot/new-collect/products", r -> {
            JSONArray top = new JSONArray();
            top.addAll(r.user.list("top"));
            return obj("top", top, "spot", new JSONArray(new ArrayList<>(favs(r.user, 0))),
                    "future", new JSONArray(new ArrayList<>(favs(r.user, 1))));
        });
        s.auth("POST", "/v2/spot/new-collect/edit", r -> {
            Set<String> set = favs(r.user, r.integer("type", 0));
            List<String> ids = Arrays.asList(r.str("productIds", "").split(","));
            if (r.integer("collect", 1) == 1) set.addAll(ids);
            else set.removeAll(ids);
            set.remove("");
            JSONArray out = new JSONArray();
            for (String id : set) out.add(obj("productId", id, "type", r.integer("type", 0)));
            return out;
        });
        s.auth("POST", "/v2/spot/new-collect/set-top", r -> {
            List<JSONObject> top = r.user.list("top");
            top.removeIf(t -> t.getString("id").equals(r.str("id")) && t.getIntValue("type") == r.integer("type", 0));
            JSONObject t = obj("id", r.str("id"), "top", r.integer("top", 1), "type", r.integer("type", 0));
            if (t.getIntValue("top") != 0) top.add(0, t);
            return t;
        });
        // price alerts: the uploaded settings are kept and the alert list reads them back with current prices
        s.on("POST", "/v2/spot/alert/setting-price", this::saveAlerts);
        s.on("POST", "/v2/futures/market/setPriceAlert", this::saveAlerts);
        s.on("GET", "/v2/markets/alert-tickers", r -> {
            Map<String, JSONArray> byQuote = new java.util.LinkedHashMap<>();
            for (JSONObject p : s.market.pairs.values()) {
                String sym = p.getString("symbol");
                byQuote.computeIfAbsent(sym.split("_")[1], k -> new JSONArray()).add(obj("marketFrom", p.get("id"),
                        "name", sym.split("_")[0].toUpperCase(), "symbol", sym, "last", s.market.last(sym).toPlainString()));
            }
            JSONArray out = new JSONArray();
            for (Map.Entry<String, JSONArray> e : byQuote.entrySet()) out.add(obj("currencySymbol", e.getKey(), "tickers", e.getValue()));
            return out;
        });
    }

    private Object saveAlerts(ExchangeServer.Req r) {
        Accounts.User u = a.peek(r.header("Authorization"));
        String key = u != null ? "user:" + u.id : "device:" + r.str("device_token", "");
        JSONArray list = alerts.computeIfAbsent(key, k -> new JSONArray());
        Object in = r.params.get("alerts");
        JSONArray given = in instanceof JSONArray ? (JSONArray) in : in == null ? new JSONArray() : com.alibaba.fastjson.JSON.parseArray(in.toString());
        for (Object o : given) {
            JSONObject al = (JSONObject) o;
            list.removeIf(x -> ((JSONObject) x).getString("market_name").equals(al.getString("market_name"))
                    && ((JSONObject) x).getString("type").equals(al.getString("type")));
            if (al.getIntValue("effect") != 0 || al.containsKey("low") || al.containsKey("hight")) list.add(al);
        }
        return obj("alerts", list);
    }

    private static Set<String> favs(Accounts.User u, int type) {
        @SuppressWarnings("unchecked")
        Set<String> set = (Set<String>) u.settings.computeIfAbsent("fav" + type, k -> new LinkedHashSet<String>());
        return set;
    }
}
