// Stand-in for the exchange's server: peer-to-peer fiat trading (adverts, orders, receipt accounts) and chat users.
package com.caltezo.exchange.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import static com.caltezo.exchange.stub.ExchangeServer.obj;
import static com.caltezo.exchange.stub.SpotRoutes.arr;

class OtcRoutes {

    private final ExchangeServer s;
    private final Market m;
    /** Every advert of every user, newest last. */
    private final List<JSONObject> adverts = new ArrayList<>();
    /** Every fiat order, newest last; each knows its buyer and seller. */
    private final List<JSONObject> orders = new ArrayList<>();
    private final java.util.Map<String, Accounts.User> orderUsers = new java.util.HashMap<>();

    OtcRoutes(ExchangeServer s) {
        this.s = s;
        this.m = s.market;
    }

    private static void need(boolean ok, int code, String msg) {
        if (!ok) throw new ExchangeServer.ApiError(code, msg);
    }

    private JSONObject userVo(Accounts.User u) {
        int done = 0, cancelled = 0;
        for (JSONObject o : orders) {
            if (o.getLongValue("buyerId") != u.id && o.getLongValue("sellerId") != u.id) continue;
            if ("completed".equals(o.getString("orderStatus"))) done++;
            if ("cancelled".equals(o.getString("orderStatus"))) cancelled++;
        }
        return obj("publicUserId", String.valueOf(u.id), "nickName", u.info.getString("nickName"), "realName", u.info.getString("realName"),
                "kycLevel", u.info.getIntValue("kycLevel"), "type", "common", "userType", "common",
                "acceptState", u.settings.getString("otcAcceptState") == null ? "start" : u.settings.getString("otcAcceptState"),
                "agreedTos", true, "avgCompleteTime", 0, "avgPaymentTime", 0, "boundBankCard", !u.list("receiptAccounts").isEmpty(),
                "boundPhoneNumber", u.info.getBooleanValue("isBindPhone"), "completedOrderQuantity", done,
                "cancelledOrderQuantity", cancelled, "createdDate", u.info.get("createdDate"), "disabled", false);
    }

    private JSONObject advert(String publicId) {
        for (JSONObject a : adverts) if (a.getString("publicId").equals(publicId)) return a;
        throw new ExchangeServer.ApiError(52001, "no such advert");
    }

    private JSONObject order(Accounts.User u, String publicOrderId) {
        for (JSONObject o : orders) {
            if (o.getString("publicOrderId").equals(publicOrderId) && (o.getLongValue("buyerId") == u.id || o.getLongValue("sellerId") == u.id)) {
                return o;
            }
        }
        throw new ExchangeServer.ApiError(52002, "no such order");
    }

    /** The order as its viewer sees it: side is the viewer's side, the user shown is the other party. */
    private JSONObject view(JSONObject o, Accounts.User u) {
        JSONObject v = new JSONObject(true);
        v.putAll(o);
        boolean buyer = o.getLongValue("buyerId") == u.id;
        v.put("side", buyer ? "buy" : "sell");
        Accounts.User other = orderUsers.get(o.getString("publicOrderId") + (buyer ? ":seller" : ":buyer"));
        JSONObject vo = userVo(other);
        List<JSONObject> accounts = orderUsers.get(o.getString("publicOrderId") + ":seller").list("receiptAccounts");
        vo.put("sellerAllReceiptAccountList", arr(accounts));
        for (JSONObject ra : accounts) {
            if (!ra.getBooleanValue("disabled")) {
                vo.put("sellerReceiptAccount", ra); // the seller's first enabled account is offered
                break;
            }
        }
        vo.put("showContractInfo", "new".equals(o.getString("orderStatus"))); // the privacy call is offered while the order is open
        v.put("orderDetailUserVo", vo);
        long left = o.getLongValue("createdDate") + 15 * 60_000L - System.currentTimeMillis();
        v.put("expiredAfterSeconds", "new".equals(o.getString("orderStatus")) ? Math.max(0, left / 1000) : 0);
        return v;
    }

    private void cancelAdvert(Accounts.User u, JSONObject a) {
        need(a.getLongValue("creatorId") == u.id, 52003, "not your advert");
        need(!"cancelled".equals(a.getString("status")), 52004, "advert already cancelled");
        if ("sell".equals(a.getString("side"))) u.hold("c2c", a.getString("baseCurrency"), a.getBigDecimal("availableAmount").negate());
        a.put("status", "cancelled");
        a.put("availableAmount", "0");
    }

    void register() {
        s.on("GET", "/v3/c2c/currencyPairs", r -> {
            JSONArray a = new JSONArray();
            for (Object o : m.seed.getJSONObject("c2c").getJSONArray("pairs")) {
                JSONObject p = (JSONObject) o;
                a.add(obj("baseCurrency", p.get("baseCurrency"), "quoteCurrency", p.get("quoteCurrency"),
                        "baseSymbol", p.getString("baseCurrency").toUpperCase(), "quoteSymbol", p.getString("quoteCurrency").toUpperCase(),
                        "baseScale", 8, "quoteScale", 2, "platformCommissionRate", "0", "priceDeviationRateLimit", "0.1",
                        "baseMinAmountPerOrder", "0.0001", "baseMaxAmountPerOrder", "1000", "quoteMinAmountPerOrder", "10",
                        "quoteMaxAmountPerOrder", "1000000"));
            }
            return a;
        });
        s.on("GET", "/v3/c2c/configs/", r -> obj("manualCancelOrderWithinMinutes", 15, "min_place_price_interval_low", "0.9",
                "min_place_price_interval_high", "1.1", "common_trade_min_place_price", "10", "block_trade_min_amount_per_order", "100000",
                "common_trade_cer_user_min_total", "10", "common_trade_cer_user_max_total", "100000", "block_trade_cer_user_min_total", "100000",
                "block_trade_cer_user_max_price", "1000000", "block_trade_dia_user_min_total", "100000", "block_trade_dia_user_max_total", "10000000"));
        s.auth("GET", "/v3/c2c/configs/kycLimits", r -> obj("level", r.user.info.getIntValue("kycLevel"), "passed", r.user.info.getIntValue("kycLevel") >= 1,
                "minOrderTotal", "10", "maxOrderTotal", "100000", "minTradingOrderTotal", "10", "maxTradingOrderTotal", "1000000"));
        s.on("GET", "/v3/c2c/banks", r -> obj("bankList", m.seed.getJSONObject("c2c").getJSONArray("banks")));
        s.on("GET", "/v3/c2c/bankCard/{cardNo}", r -> {
            JSONArray banks = m.seed.getJSONObject("c2c").getJSONArray("banks");
            JSONObject b = banks.getJSONObject(Math.abs(r.str("cardNo").hashCode()) % banks.size());
            return obj("bankName", b.get("name"), "accountType", "debit", "proxyName", "", "proxyAddress", "", "proxyCountry", "",
                    "proxySwiftCode", "", "proxyAbaCode", "");
        });
        s.on("GET", "/v3/c2c/tradingOrders/headPrice", r -> {
            String base = r.str("baseCurrency", "btc"), quote = r.str("quoteCurrency", "cny");
            JSONObject best = obj("buy", null, "sell", null);
            for (JSONObject a : adverts) {
                if (!"open".equals(a.getString("status")) || !a.getString("baseCurrency").equals(base) || !a.getString("quoteCurrency").equals(quote)) continue;
                String side = a.getString("side");
                String cur = best.getString(side);
                BigDecimal p = a.getBigDecimal("price");
                if (cur == null || (side.equals("buy") ? p.compareTo(new BigDecimal(cur)) > 0 : p.compareTo(new BigDecimal(cur)) < 0)) {
                    best.put(side, p.toPlainString());
                }
            }
            return best;
        });
        s.on("GET", "/v3/c2c/tradingOrders/book", r -> {
            JSONArray buy = new JSONArray(), sell = new JSONArray();
            Accounts.User viewer = s.accounts.peek(r.header("Authorization"));
            String method = r.str("paymentMethod", "all"), type = r.str("userType", "all");
            double min = r.num("quoteMinAmountPerOrder"), max = r.num("quoteMaxAmountPerOrder"); // the asked amount's bounds; 0 or -1 is none
            for (JSONObject a : adverts) {
                if (!"open".equals(a.getString("status")) || a.getBooleanValue("hidden")) continue;
                if (r.str("baseCurrency") != null && !a.getString("baseCurrency").equals(r.str("baseCurrency"))) continue;
                if (r.str("quoteCurrency") != null && !a.getString("quoteCurrency").equals(r.str("quoteCurrency"))) continue;
                if (!"all".equals(method) && !a.getJSONArray("paymentMethods").contains(method)) continue;
                // the creator's type asked for; block-trade mode's "blockTrade" names none
                if (!"all".equals(type) && !"blockTrade".equals(type) && !type.equals(a.getJSONObject("creator").getString("type"))) continue;
                // the advert's per-order limits must leave an order within the asked bounds
                if (max > 0 && a.getDoubleValue("quoteMinAmountPerOrder") > max || min > 0 && a.getDoubleValue("quoteMaxAmountPerOrder") < min) continue;
                JSONObject v = new JSONObject(true);
                v.putAll(a);
                v.put("mine", viewer != null && a.getLongValue("creatorId") == viewer.id);
                ("buy".equals(a.getString("side")) ? buy : sell).add(v);
            }
            return obj("buy", buy, "sell", sell);
        });
        s.auth("POST", "/v3/c2c/tradingOrders", r -> {
            String base = r.str("baseCurrency", "btc").toLowerCase(), side = r.str("side", "sell");
            // as on the spot order: the password only where the app asks for it (a sell advert)
            if (side.equals("sell") && r.user.asksTradePwd()) r.user.checkTradePwd(r.str("tradePassword"));
            BigDecimal amount = BigDecimal.valueOf(r.num("baseAmount"));
            need(amount.signum() > 0 && r.num("price") > 0, 52005, "amount and price must be above 0");
            if (side.equals("sell")) r.user.hold("c2c", base, amount);
            JSONObject a = new JSONObject(true);
            a.putAll(r.params);
            a.remove("tradePassword");
            a.put("publicId", s.accounts.nextRecordId++);
            a.put("creatorId", r.user.id);
            a.put("creator", userVo(r.user));
            a.put("baseCurrency", base);
            a.put("quoteCurrency", r.str("quoteCurrency", "cny").toLowerCase());
            a.put("side", side);
            a.put("price", BigDecimal.valueOf(r.num("price")).toPlainString());
            a.put("availableAmount", amount.toPlainString());
            a.put("completedAmount", "0");
            a.put("holdAmount", "0");
            a.put("status", "open");
            a.put("hidden", "stop".equals(r.user.settings.getString("otcAcceptState")));
            a.put("blocked", false);
            a.put("createdDate", System.currentTimeMillis());
            JSONArray methods = new JSONArray();
            for (JSONObject ra : r.user.list("receiptAccounts")) {
                String code = ra.getString("bankCode"), method = "ALIPAY".equals(code) ? "aliPay" : "WXPAY".equals(code) ? "wxPay" : "bank";
                if (!ra.getBooleanValue("disabled") && !methods.contains(method)) methods.add(method);
            }
            a.put("paymentMethods", methods);
            adverts.add(a);
            return null;
        });
        s.auth("GET", "/v3/c2c/tradingOrders/{publicId}", r -> {
            JSONObject a = new JSONObject(true);
            a.putAll(advert(r.str("publicId")));
            a.put("mine", a.getLongValue("creatorId") == r.user.id);
            return a;
        });
        s.auth("GET", "/v3/c2c/tradingOrders/my", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : adverts) if (a.getLongValue("creatorId") == r.user.id && "open".equals(a.getString("status"))) out.add(0, a);
            return out;
        });
        s.auth("GET", "/v3/c2c/tradingOrders/my/count", r -> {
            int n = 0;
            for (JSONObject a : adverts) if (a.getLongValue("creatorId") == r.user.id && "open".equals(a.getString("status"))) n++;
            return n;
        });
        s.auth("POST", "/v3/c2c/tradingOrders/{publicId}/cancel", r -> {
            cancelAdvert(r.user, advert(r.str("publicId")));
            return null;
        });
        s.auth("POST", "/v3/c2c/tradingOrders/acceptOrder/{state}", r -> {
            r.user.settings.put("otcAcceptState", r.str("state"));
            for (JSONObject a : adverts) if (a.getLongValue("creatorId") == r.user.id) a.put("hidden", "stop".equals(r.str("state")));
            return r.str("state");
        });
        s.auth("POST", "/v3/c2c/tradingOrders/acceptOrder/{state}/{publicId}", r -> {
            JSONObject a = advert(r.str("publicId"));
            need(a.getLongValue("creatorId") == r.user.id, 52003, "not your advert");
            a.put("hidden", "stop".equals(r.str("state")));
            return null;
        });
        // orders
        s.auth("POST", "/v3/c2c/orders", r -> {
            JSONObject a = advert(r.str("publicTradingOrderId"));
            // as on the spot order: the password only where the app asks for it (selling to a buy advert)
            if ("buy".equals(a.getString("side")) && r.user.asksTradePwd()) r.user.checkTradePwd(r.str("tradePassword"));
            need("open".equals(a.getString("status")), 52006, "advert closed");
            need(a.getLongValue("creatorId") != r.user.id, 52007, "cannot trade with your own advert");
            BigDecimal amount = BigDecimal.valueOf(r.num("baseAmount"));
            need(amount.signum() > 0 && amount.compareTo(a.getBigDecimal("availableAmount")) <= 0, 52008, "amount not available");
            Accounts.User maker = null;
            for (Accounts.User u : s.accounts.all()) if (u.id == a.getLongValue("creatorId")) maker = u;
            boolean makerSells = "sell".equals(a.getString("side"));
            Accounts.User seller = makerSells ? maker : r.user, buyer = makerSells ? r.user : maker;
            if (!makerSells) r.user.hold("c2c", a.getString("baseCurrency"), amount);
            a.put("availableAmount", a.getBigDecimal("availableAmount").subtract(amount).toPlainString());
            a.put("holdAmount", a.getBigDecimal("holdAmount").add(amount).toPlainString());
            String id = String.valueOf(s.accounts.nextRecordId++);
            BigDecimal price = a.getBigDecimal("price");
            JSONObject o = obj("publicOrderId", id, "tradingOrderId", a.get("publicId"), "buyerId", buyer.id, "sellerId", seller.id,
                    "baseAmount", amount.toPlainString(), "baseCurrency", a.get("baseCurrency"),
                    "quoteAmount", price.multiply(amount).setScale(2, RoundingMode.HALF_UP).toPlainString(), "quoteCurrency", a.get("quoteCurrency"),
                    "platformInAmount", "0", "price", price.toPlainString(), "flowNumber", id, "frozen", false, "orderStatus", "new", "completeType", "",
                    "paymentStatus", "unpaid", "arbitrating", false, "statusForShow", "new", "tradingOrderRemark", a.getString("remark"),
                    "paymentProofFileUrls", new JSONArray(), "createdDate", System.currentTimeMillis());
            orders.add(o);
            orderUsers.put(id + ":buyer", buyer);
            orderUsers.put(id + ":seller", seller);
            return obj("publicOrderId", id, "orderStatus", 0);
        });
        s.auth("GET", "/v3/c2c/orders", r -> {
            JSONArray items = new JSONArray();
            String status = r.str("status");
            for (JSONObject o : orders) {
                if (o.getLongValue("buyerId") != r.user.id && o.getLongValue("sellerId") != r.user.id) continue;
                if (status != null && !status.isEmpty() && !status.equals("all") && !status.contains(o.getString("orderStatus"))) continue;
                items.add(0, view(o, r.user));
            }
            r.params.putIfAbsent("page", r.integer("pageIndex", 1));
            return obj("items", arr(SpotRoutes.page(items, r)), "total", items.size());
        });
        s.auth("GET", "/v3/c2c/orders/count", r -> {
            int n = 0;
            for (JSONObject o : orders) {
                boolean mine = o.getLongValue("buyerId") == r.user.id || o.getLongValue("sellerId") == r.user.id;
                if (mine && (r.str("status") == null || r.str("status").contains(o.getString("orderStatus")))) n++;
            }
            return n;
        });
        s.auth("GET", "/v3/c2c/orders/{publicOrderId}", r -> view(order(r.user, r.str("publicOrderId")), r.user));
        s.auth("POST", "/v3/c2c/orders/{publicOrderId}/cancel", r -> {
            JSONObject o = order(r.user, r.str("publicOrderId"));
            need(o.getLongValue("buyerId") == r.user.id && "new".equals(o.getString("orderStatus"))
                    && "unpaid".equals(o.getString("paymentStatus")), 52009, "order cannot be cancelled");
            JSONObject a = advert(o.getString("tradingOrderId"));
            BigDecimal amount = o.getBigDecimal("baseAmount");
            a.put("holdAmount", a.getBigDecimal("holdAmount").subtract(amount).toPlainString());
            if ("sell".equals(a.getString("side"))) {
                a.put("availableAmount", a.getBigDecimal("availableAmount").add(amount).toPlainString());
            } else {
                orderUsers.get(o.getString("publicOrderId") + ":seller").hold("c2c", o.getString("baseCurrency"), amount.negate());
                a.put("availableAmount", a.getBigDecimal("availableAmount").add(amount).toPlainString());
            }
            o.put("orderStatus", "cancelled");
            o.put("completeType", "cancelled");
            o.put("statusForShow", "cancelled");
            return null;
        });
        s.auth("POST", "/v3/c2c/orders/{publicOrderId}/payment/paid", r -> {
            JSONObject o = order(r.user, r.str("publicOrderId"));
            need(o.getLongValue("buyerId") == r.user.id && "new".equals(o.getString("orderStatus")), 52010, "not payable");
            boolean toSeller = false;
            for (JSONObject ra : orderUsers.get(o.getString("publicOrderId") + ":seller").list("receiptAccounts")) {
                toSeller |= ra.getLongValue("id") == r.params.getLongValue("receiptAccountId");
            }
            need(toSeller, 52013, "not a receipt account of the seller");
            o.put("receiptAccountId", r.params.getLongValue("receiptAccountId"));
            o.put("paymentStatus", "paid");
            o.put("statusForShow", "paid");
            o.put("paidDate", System.currentTimeMillis());
            if (r.params.containsKey("paymentProofFileUrls")) o.put("paymentProofFileUrls", r.params.get("paymentProofFileUrls"));
            return null;
        });
        s.auth("POST", "/v3/c2c/orders/{publicOrderId}/payment/confirmed", r -> {
            JSONObject o = order(r.user, r.str("publicOrderId"));
            need(o.getLongValue("sellerId") == r.user.id && "new".equals(o.getString("orderStatus")), 52011, "not confirmable");
            // the order page asks for the password only when tradePasswordRequired answers true
            if (r.user.asksTradePwd()) r.user.checkTradePwd(r.str("tradePassword"));
            BigDecimal amount = o.getBigDecimal("baseAmount");
            String base = o.getString("baseCurrency");
            Accounts.User seller = r.user, buyer = orderUsers.get(o.getString("publicOrderId") + ":buyer");
            BigDecimal[] sb = seller.balance("c2c", base);
            sb[1] = sb[1].subtract(amount);
            buyer.add("c2c", base, amount);
            JSONObject a = advert(o.getString("tradingOrderId"));
            a.put("holdAmount", a.getBigDecimal("holdAmount").subtract(amount).toPlainString());
            a.put("completedAmount", a.getBigDecimal("completedAmount").add(amount).toPlainString());
            o.put("orderStatus", "completed");
            o.put("completeType", "completed");
            o.put("statusForShow", "completed");
            o.put("completedDate", System.currentTimeMillis());
            return null;
        });
        s.auth("POST", "/v3/c2c/orders/{publicOrderId}/payment/rejected", r -> {
            JSONObject o = order(r.user, r.str("publicOrderId"));
            need("new".equals(o.getString("orderStatus")), 52012, "order closed");
            o.put("frozen", true); // the seller disputes the payment: held until it is settled, the buyer may prove it
            o.put("paymentStatus", "unpaid");
            o.put("arbitrating", r.params.getBooleanValue("requestForArbitration"));
            o.put("statusForShow", "arbitrating");
            return null;
        });
        s.auth("GET", "/v3/c2c/orders/{publicOrderId}/privacyPhoneNumber", r -> {
            JSONObject o = order(r.user, r.str("publicOrderId"));
            String side = o.getLongValue("buyerId") == r.user.id ? "buyer" : "seller";
            Accounts.User other = orderUsers.get(o.getString("publicOrderId") + (side.equals("buyer") ? ":seller" : ":buyer"));
            String newPhone = r.str("newPhone");
            if (newPhone != null && !newPhone.isEmpty()) o.put(side + "CallPhone", newPhone); // the number this side is called on for the order
            return obj("privacyPhone", other.info.getString("phone"), "ownPhone", o.getString(side + "CallPhone") != null ? o.getString(side + "CallPhone") : r.user.info.getString("phone"),
                    "otherRealName", other.info.getString("realName"), "expiryTime", 120_000); // the number is valid for two minutes
        });
        s.auth("POST", "/v3/c2c/send-code", r -> null);
        // account
        s.auth("GET", "/v3/c2c/accounts/balance/{currencyCode}", r -> {
            BigDecimal[] b = r.user.balance("c2c", r.str("currencyCode"));
            return obj("code", r.str("currencyCode").toLowerCase(), "available", b[0].toPlainString(), "hold", b[1].toPlainString());
        });
        s.auth("GET", "/v3/c2c/accounts/current", r -> userVo(r.user));
        s.auth("GET", "/v3/c2c/accounts/tradePasswordRequired", r -> r.user.asksTradePwd());
        s.auth("GET", "/v3/c2c/accounts/user/checkBlockTrade", r -> obj("pass", r.user.settings.getBooleanValue("bigTradeVerified")));
        s.auth("GET", "/v3/c2c/accounts/tradingOrderRemark", r -> {
            String buy = "", sell = "";
            for (JSONObject a : adverts) {
                if (a.getLongValue("creatorId") != r.user.id || a.getString("remark") == null) continue;
                if ("buy".equals(a.getString("side"))) buy = a.getString("remark");
                else sell = a.getString("remark");
            }
            return obj("buyRemark", buy, "sellRemark", sell);
        });
        s.auth("GET", "/v3/c2c/receipt-accounts", r -> {
            for (JSONObject ra : r.user.list("receiptAccounts")) { // a card may be removed unless an open order was paid to it
                boolean paidTo = false;
                for (JSONObject o : orders) paidTo |= "new".equals(o.getString("orderStatus")) && ra.getLongValue("id") == o.getLongValue("receiptAccountId");
                ra.put("unBind", !paidTo);
            }
            return arr(r.user.list("receiptAccounts"));
        });
        s.auth("POST", "/v3/c2c/add-receipt-account", r -> {
            JSONObject ra = new JSONObject(true);
            ra.putAll(r.params);
            ra.remove("tradePassword");
            ra.put("id", s.accounts.nextRecordId++);
            ra.put("userId", r.user.id);
            ra.put("disabled", false);
            r.user.list("receiptAccounts").add(ra);
            return null;
        });
        s.auth("POST", "/v3/c2c/receipt-account/{id}", r -> {
            JSONObject ra = receipt(r);
            String id = ra.getString("id");
            ra.putAll(r.params);
            ra.put("id", Long.parseLong(id));
            ra.remove("tradePassword");
            return null;
        });
        s.auth("POST", "/v3/c2c/receipt/{id}/disabled", r -> {
            JSONObject ra = receipt(r);
            ra.put("disabled", r.params.containsKey("disabled") ? r.params.getBooleanValue("disabled") : !ra.getBooleanValue("disabled"));
            return null;
        });
        s.auth("POST", "/v3/c2c/receipt/{id}/untied", r -> {
            r.user.list("receiptAccounts").remove(receipt(r));
            return null;
        });
        // chat users
        s.auth("GET", "/v3/c2c/accounts/user/hx/getRegisteredUser", r -> obj("userName", String.valueOf(r.user.id),
                "passWord", Integer.toHexString(("chat" + r.user.id).hashCode())));
        s.auth("GET", "/v3/c2c/accounts/user/{publicUserId}", r -> {
            for (Accounts.User u : s.accounts.all()) {
                if (String.valueOf(u.id).equals(r.str("publicUserId"))) {
                    return obj("publicUserId", String.valueOf(u.id), "nickName", u.info.getString("nickName"),
                            "realName", u.info.getString("realName"), "type", "common", "userType", "common");
                }
            }
            throw new ExchangeServer.ApiError(52013, "no such user");
        });
    }

    private JSONObject receipt(ExchangeServer.Req r) {
        for (JSONObject ra : r.user.list("receiptAccounts")) if (ra.getString("id").equals(r.str("id"))) return ra;
        throw new ExchangeServer.ApiError(52014, "no such receipt account");
    }
}
