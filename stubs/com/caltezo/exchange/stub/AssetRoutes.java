// Stand-in for the exchange's server: wallet balances, transfers between accounts, deposits, withdrawals, fiat cash.
package com.caltezo.exchange.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.caltezo.exchange.stub.ExchangeServer.obj;
import static com.caltezo.exchange.stub.SpotRoutes.arr;

class AssetRoutes {

    /** Account kinds by the numbers the app sends as transferFrom / transferTo / target. */
    static String kind(int n) {
        switch (n) {
            case 1: return "spot";
            case 3: return "futures";
            case 4: return "c2c";
            case 5: return "margin";
            case 9: return "swap";
            default: return "wallet";
        }
    }

    private final ExchangeServer s;
    private final Market m;

    AssetRoutes(ExchangeServer s) {
        this.s = s;
        this.m = s.market;
    }

    private JSONObject currency(ExchangeServer.Req r) {
        String id = r.str("currencyId"), sym = r.str("currency", r.str("symbol"));
        for (Object o : m.seed.getJSONArray("currencies")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("id").equals(id) || c.getString("symbol").equalsIgnoreCase(sym)) return c;
        }
        throw new ExchangeServer.ApiError(30031, "unknown currency " + (id != null ? id : sym));
    }

    /** Worth of an amount of a currency in usdt, through the seed's pairs and indexes. */
    private double usdt(String currency, BigDecimal amount) {
        if (currency.equals("usdt")) return amount.doubleValue();
        JSONObject p = m.pairs.get(currency + "_usdt");
        double price = p != null ? m.last(currency + "_usdt").doubleValue() : m.index(currency).doubleValue();
        return amount.doubleValue() * price;
    }

    /** A usdt worth as the app reads valuations: in btc (totalValuation) and in usd (legalTenderTotalValuation). */
    private JSONObject valuation(double usdtTotal) {
        return obj("totalValuation", String.valueOf(usdtTotal / usdt("btc", BigDecimal.ONE)), "legalTenderTotalValuation", String.valueOf(usdtTotal));
    }

    private JSONObject walletResp(Accounts.User u, String kind) {
        JSONArray list = new JSONArray();
        double total = 0;
        for (Object o : m.seed.getJSONArray("currencies")) {
            JSONObject c = (JSONObject) o;
            BigDecimal[] b = u.balance(kind, c.getString("symbol"));
            double v = usdt(c.getString("symbol"), b[0].add(b[1]));
            total += v;
            list.add(obj("currency", c.getString("symbol"), "currencyId", c.getIntValue("id"), "fullName", c.getString("name"),
                    "balance", b[0].toPlainString(), "available", b[0].toPlainString(), "hold", b[1].toPlainString(),
                    "valuation", String.valueOf(v), "canRecharge", true, "canWithdraw", true, "canWithdrawAddress", true, "canWithdrawAccount", true, "canTrade", true, "canTransfer", true,
                    "canExchange", false, "canReceive", true, "online", true, "isOnline", true, "symbol", c.getString("symbol"),
                    "withdrawBalance", b[0].toPlainString()));
        }
        JSONObject resp = valuation(total);
        resp.put("balance", list);
        return resp;
    }

    private void transfer(Accounts.User u, String currency, BigDecimal amount, String from, String to) {
        if (amount.signum() <= 0) throw new ExchangeServer.ApiError(30040, "amount must be above 0");
        u.add(from, currency, amount.negate());
        u.add(to, currency, amount);
        transferBill(u, from, currency, amount.negate());
        transferBill(u, to, currency, amount);
    }

    /**
     * A transfer's line in the bills of a wallet, spot, futures or perpetual (the coin's contract) account it moves money into
     * (amount above 0) or out of, of that list's transfer type: wallet 3 "transfer", spot 5 "transfer", futures 7 "transfer in" / 8
     * "transfer out" (as futurebillTypes), perpetual 5 "transfer in" / 6 "transfer out" (as its bill types).
     */
    private void transferBill(Accounts.User u, String kind, String coin, BigDecimal amount) {
        boolean in = amount.signum() > 0;
        if (kind.equals("wallet")) walletBill(s, u, coin, 3, "transfer", amount);
        if (kind.equals("spot")) new SpotRoutes(s).spotBill(u, 5, coin, amount);
        if (kind.equals("futures")) u.list("futureBills").add(obj("id", s.accounts.nextRecordId++, "symbol", "f_usd_" + coin, "type", in ? 7 : 8,
                "typeName", in ? "transfer in" : "transfer out", "contractName", coin.toUpperCase() + "_USD", "contractAmount", 0,
                "profit", amount.toPlainString(), "createDate", System.currentTimeMillis()));
        if (kind.equals("swap")) for (JSONObject sw : m.swaps.values()) {
            if (sw.getString("coin").equals(coin)) u.list("swapBills").add(obj("id", s.accounts.nextRecordId++,
                    "contract", sw.getString("contract"), "type", in ? 5 : 6, "name", SwapRoutes.BILL_TYPES[in ? 4 : 5], "amount", 0,
                    "size", amount.toPlainString(), "price", "0", "fee", "0", "createTime", System.currentTimeMillis(), "coinName", coin));
        }
    }

    private JSONObject withdrawal(Accounts.User u, String id) {
        for (JSONObject w : u.list("withdrawals")) if (w.getString("id").equals(id)) return w;
        throw new ExchangeServer.ApiError(30050, "no such withdrawal");
    }

    void register() {
        s.auth("GET", "/v2/asset/accounts/user-currency-balance", r -> {
            int from = r.integer("transferFrom", 6);
            if (from == 5) return new SpotRoutes(s).marginAccounts(r.user);
            if (from == 2 || from == 4) return walletResp(r.user, kind(from)).getJSONArray("balance"); // the fiat accounts: the list alone
            return walletResp(r.user, kind(from));
        });
        s.auth("GET", "/v2/asset/accounts/valuation", r -> {
            // the accounts of the target (all when none is named), in btc and in usd (usdt)
            int target = r.integer("target", 0);
            double total = 0;
            for (String kind : r.user.balances.keySet()) {
                if (target == 0 || kind.split(":")[0].equals(kind(target))) total += walletResp(r.user, kind).getDoubleValue("legalTenderTotalValuation");
            }
            return valuation(total);
        });
        s.auth("GET", "/v2/asset/accounts/transfer-target", r -> {
            JSONArray a = new JSONArray();
            for (int n : new int[]{6, 1, 3, 9, 4}) a.add(obj("target", n, "name", kind(n)));
            return a;
        });
        s.auth("GET", "/v2/asset/accounts/transfer", r -> {
            JSONObject c = currency(r);
            BigDecimal[] b = r.user.balance(kind(r.integer("transferFrom", 6)), c.getString("symbol"));
            return obj("max", b[0].toPlainString(), "currencyId", c.get("id"), "currency", c.get("symbol"), "available", b[0].toPlainString());
        });
        s.auth("POST", "/v2/asset/accounts/transfer", r -> {
            transfer(r.user, currency(r).getString("symbol"), BigDecimal.valueOf(r.num("amount")),
                    kind(r.integer("transferFrom", r.integer("from", 6))), kind(r.integer("transferTo", r.integer("to", 4))));
            return null;
        });
        s.auth("POST", "/v2/futures/trade/devolveFutureMoney", r -> {
            // type 1: into futures, 2: out of futures (to the wallet)
            String coin = r.str("symbol", "btc").split("_")[0].toLowerCase();
            BigDecimal amount = BigDecimal.valueOf(r.num("amount"));
            String other = kind(r.integer("target", r.integer("to", 6)));
            if (r.integer("type", 1) == 1) transfer(r.user, coin, amount, other, "futures");
            else transfer(r.user, coin, amount, "futures", other);
            return null;
        });
        s.auth("GET", "/v2/asset/accounts/bill-types", r -> SpotRoutes.billTypes("deposit", "withdraw", "transfer"));
        s.auth("GET", "/v2/asset/accounts/bills", r -> { // the coin's (currencyId, 0 all) bills of the type (0 all), newest first, page pageIndex of them
            String coin = r.integer("currencyId", 0) > 0 ? currency(r).getString("symbol") : null;
            int type = r.integer("type", 0);
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject b : r.user.list("walletBills")) {
                if ((coin == null || coin.equalsIgnoreCase(b.getString("currency"))) && (type <= 0 || b.getIntValue("type") == type)) all.add(b);
            }
            Collections.reverse(all);
            r.params.put("page", r.integer("pageIndex", 1));
            return obj("billList", arr(SpotRoutes.page(all, r)), "pageIndex", r.integer("pageIndex", 1), "currencyId", r.str("currencyId"),
                    "type", r.str("type"));
        });
        // grouped (isGroup true) as currencies, groups and titles; else the currencies alone
        s.on("GET", "/v2/asset/accounts/support-currency",
                r -> "false".equals(r.str("isGroup", "true")) ? supportCurrencies(r).getJSONArray("currencies") : supportCurrencies(r));
        s.on("GET", "/v2/asset/accounts/currencies", r -> supportCurrencies(r).getJSONArray("currencies"));
        // always grouped, each title's coins under it (SupportCurrencyNew), in titles order
        s.on("GET", "/v2/asset/accounts/group-currencies", r -> {
            JSONObject g = supportCurrencies(r), byTitle = new JSONObject(true);
            for (Object o : g.getJSONArray("groups")) byTitle.put(((JSONObject) o).getString("title"), ((JSONObject) o).get("currencies"));
            return obj("currencies", byTitle, "titles", g.get("titles"));
        });
        // deposits
        s.auth("GET", "/v2/asset/deposit", r -> {
            JSONObject c = currency(r);
            // a coin that needs a tag (memo) gets the account's own memo, in the specialField the app reads it from, and an info
            // whose alert (the memo's tip) and tips (under the memo) tell that a deposit needs both the address and the tag
            boolean tag = c.getBooleanValue("needTag");
            JSONObject field = tag ? obj("field", "memo", "memo", String.valueOf(r.user.id), "fieldStr", "Memo") : obj();
            String name = field.getString("fieldStr");
            return obj("address", depositAddress(r.user, c), "currency", c.get("symbol"), "currencyId", c.get("id"),
                    "confirmNum", c.get("confirm"), "tag", "", "needTag", tag, "specialField", field,
                    "info", tag ? obj("alert", "Enter both the address and the " + name + " to deposit " + c.get("name") + ": a deposit without the "
                            + name + " can't be credited.", "tips", "A deposit of " + c.get("name") + " needs both the address and this " + name + ".") : null);
        });
        s.auth("GET", "/v2/asset/deposit/list", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject d : r.user.list("deposits")) if (d.getString("currencyId").equals(currency(r).getString("id"))) a.add(0, d);
            return obj("rechargeHistory", a);
        });
        // withdrawals
        s.auth("GET", "/v2/asset/withdraw/user-check", r -> {
            JSONObject i = r.user.info;
            // no withdrawal without an asset (trade) password: 4071 lists what the account has (kyc, second check, phone, password)
            if (!i.getBooleanValue("isSetTradePwd")) throw new ExchangeServer.ApiError(4071, "withdrawal conditions unmet", obj(
                    "isPhoneRegister", i.getString("email").isEmpty(), "conditions", new JSONArray(java.util.Arrays.asList(
                    obj("code", 4070, "status", i.getIntValue("kycLevel") > 0 ? 1 : 0),
                    obj("code", 4008, "status", i.getBooleanValue("isBindPhone") || i.getBooleanValue("isBindGoogle") ? 1 : 0),
                    obj("code", 4007, "status", i.getBooleanValue("isBindPhone") ? 1 : 0), obj("code", 4046, "status", 0)))));
            return obj("isDigitalNeedToKyc", false, "isLegalNeedToKyc", false,
                    "googleVerification", i.getBooleanValue("isBindGoogle"), "phoneVerification", i.getBooleanValue("isBindPhone"));
        });
        s.auth("GET", "/v2/asset/withdraw", r -> {
            JSONObject c = currency(r);
            BigDecimal[] b = r.user.balance("wallet", c.getString("symbol"));
            // the address-book entry named by addressId; with none named, the address of the last withdrawal, as its entry when it has one
            JSONObject last = null;
            if (r.str("addressId") != null) last = bookEntry(r);
            else for (JSONObject w : r.user.list("withdrawals")) if (w.getString("currencyId").equals(c.getString("id"))) {
                last = obj("id", 0, "title", "", "address", w.getString("address"), "img", "", "targetType", -1);
                for (JSONObject ad : r.user.list("withdrawAddresses")) if (ad.getString("address").equals(w.getString("address"))) {
                    last = obj("id", ad.get("id"), "title", ad.get("title"), "address", ad.get("address"), "img", "", "targetType", ad.get("targetType"));
                }
            }
            return obj("currency", c.get("symbol"), "currencyId", c.get("id"), "balance", b[0].toPlainString(),
                    "feeDefault", c.get("withdrawFee"), "feeMin", c.get("withdrawFee"), "feeMax", c.get("withdrawFee"),
                    "singleMin", c.get("minWithdraw"), "singleMax", b[0].toPlainString(), "dailyMax", b[0].toPlainString(),
                    "needTag", c.getBooleanValue("needTag"), "lastAddress", last, "level", r.user.info.getIntValue("kycLevel"),
                    "googleVerification", r.user.info.getBooleanValue("isBindGoogle"));
        });
        // targetType -1: an address on the coin's chain; the others: accounts on the exchange's networks (ignoreAddress lists only those)
        s.auth("GET", "/v2/asset/withdraw/target", r -> {
            JSONArray t = new JSONArray();
            // an address on the chain of a coin that needs a tag (memo) needs one; an inner account none
            if (!"true".equals(r.str("ignoreAddress"))) t.add(obj("targetType", -1, "name", "address", "needTag", currency(r).getBooleanValue("needTag")));
            t.add(obj("targetType", 2, "name", "inner", "needTag", false));
            return obj("withdrawTarget", t, "googleVerification", r.user.info.getBooleanValue("isBindGoogle"));
        });
        s.auth("GET", "/v2/asset/withdraw/address", r -> addresses(r));
        s.auth("GET", "/v2/asset/withdraw/address-by-type", r -> addresses(r));
        s.auth("POST", "/v2/asset/withdraw/address", r -> {
            JSONObject a = obj("id", s.accounts.nextRecordId++, "currencyId", currency(r).get("id"), "address", r.str("address"),
                    "title", r.str("title", r.str("remark", "")), "targetType", r.integer("targetType", r.integer("type", -1)), "status", r.integer("authFlag", 0),
                    "tag", r.str("tag", ""), "lastUpdate", System.currentTimeMillis());
            if (a.getString("address") == null || a.getString("address").isEmpty()) throw new ExchangeServer.ApiError(30051, "address missing");
            // authFlag 1: saved with the trade password, withdrawals to it need no password or codes (status 1)
            if (a.getIntValue("status") == 1) r.user.checkTradePwd(r.str("tradePwd"));
            r.user.list("withdrawAddresses").add(a);
            return null;
        });
        s.auth("DELETE", "/v2/asset/withdraw/delete-address", r -> {
            if (!r.user.list("withdrawAddresses").removeIf(a -> a.getString("id").equals(r.str("addressId")))) {
                throw new ExchangeServer.ApiError(30052, "no such address");
            }
            return null;
        });
        // the address's entry in the account's address book: its id and status, 0 and 0 when it has none
        s.auth("GET", "/v2/asset/withdraw/address-verify", r -> {
            JSONObject e = bookEntry(r);
            return obj("result", true, "status", e == null ? 0 : e.getIntValue("status"), "addressId", e == null ? 0 : e.getLongValue("id"),
                    "googleVerification", r.user.info.getBooleanValue("isBindGoogle"));
        });
        // The body is fixed and no email goes out, whereas the exchange's server resends the email
        // this route names.
        s.auth("GET", "/v2/asset/withdraw/withdraw-address/resend-email", r -> new okhttp3.mockwebserver.MockResponse()
                .setHeader("Content-Type", "application/json").setBody("{\"result\":true,\"resultCode\":0,\"errorNum\":0,\"errorCode\":0}"));
        // No code is sent for a withdrawal, by SMS here or by email on the next route, whereas the
        // exchange's server sends one.
        s.auth("GET", "/v2/asset/withdraw/sendMsg", r -> null);
        s.auth("GET", "/v2/asset/withdraw/sendEmailCode", r -> null);
        s.auth("POST", "/v2/asset/withdraw/submit", r -> {
            JSONObject w = withdraw(r);
            return obj("id", w.get("id"), "status", 0, "addressId", r.str("addressId"),
                    "googleVerification", r.user.info.getBooleanValue("isBindGoogle"));
        });
        s.auth("POST", "/v2/asset/withdraw", r -> {
            withdraw(r);
            return null;
        });
        s.auth("POST", "/v2/asset/withdraw/cancel", r -> {
            JSONObject w = withdrawal(r.user, r.str("id"));
            if (w.getIntValue("status") != 0) throw new ExchangeServer.ApiError(30053, "withdrawal cannot be cancelled");
            BigDecimal total = w.getBigDecimal("amount").add(w.getBigDecimal("fee"));
            r.user.hold("wallet", w.getString("currency"), total.negate());
            w.put("status", -1);
            w.put("statusStr", "cancelled");
            return null;
        });
        s.auth("GET", "/v2/asset/withdraw/list", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject w : r.user.list("withdrawals")) if (w.getString("currencyId").equals(currency(r).getString("id"))) a.add(0, w);
            return obj("withdrawHistory", a, "list", a);
        });
        // fiat cash
        s.auth("GET", "/v2/asset/cash/deposit", r -> fiatGate(r) ? null : obj("currency", r.str("currency", "usd"), "bankCardInfoList", arr(r.user.list("bankCards")),
                "singleMin", "10", "dailyTotal", "100000", "dailyUsed", usedToday(r.user.list("cashDeposits")),
                "dailyFree", new BigDecimal("100000").subtract(new BigDecimal(usedToday(r.user.list("cashDeposits")))).toPlainString(), "limitList", new JSONArray(), "paddingOrderCount", pending(r.user.list("cashDeposits")),
                "userName", r.user.info.getString("realName"), "receiveBankCardInfo", receiveCard(r.user), "senReceiveBankCardInfo", receiveCard(r.user)));
        s.auth("GET", "/v2/asset/cash/withdraw", r -> fiatGate(r) ? null : obj("currency", r.str("currency", "usd"), "bankCardInfoList", arr(r.user.list("bankCards")),
                "maxWithdrawBalance", r.user.balance("wallet", r.str("currency", "usd"))[0].toPlainString(),
                "notWithdrawBalance", r.user.balance("wallet", r.str("currency", "usd"))[1].toPlainString(), "feeProportion", "0.001",
                "dailyTotal", "100000", "dailyUsed", usedToday(r.user.list("cashWithdrawals")), "dailyFree", "0", "singleMin", "10",
                "limitList", new JSONArray(), "channelList", new JSONArray(), "remitBankCardInfo", receiveCard(r.user), "senRemitBankCardInfo", receiveCard(r.user),
                "googleVerification", r.user.info.getBooleanValue("isBindGoogle"), "phoneVerification", r.user.info.getBooleanValue("isBindPhone")));
        s.auth("POST", "/v2/asset/cash/bank-card/add", r -> {
            JSONObject card = new JSONObject(true);
            card.putAll(r.params);
            card.put("id", s.accounts.nextRecordId++);
            r.user.list("bankCards").add(card);
            return card;
        });
        s.auth("GET", "/v2/asset/cash/fee", r -> obj("fee", String.valueOf(r.num("amount") * 0.001), "feeProportion", "0.001", "telegramFee", "0"));
        s.auth("POST", "/v2/asset/cash/deposit", r -> cashOrder(r, "cashDeposits"));
        s.auth("POST", "/v2/asset/cash/withdraw", r -> {
            String cur = r.str("currency", "usd").toLowerCase();
            r.user.hold("wallet", cur, BigDecimal.valueOf(r.num("amount")));
            return cashOrder(r, "cashWithdrawals");
        });
        s.auth("GET", "/v2/asset/cash/deposit/history", r -> obj("list", arr(r.user.list("cashDeposits")), "total", r.user.list("cashDeposits").size()));
        s.auth("GET", "/v2/asset/cash/withdraw/history", r -> obj("list", arr(r.user.list("cashWithdrawals")), "total", r.user.list("cashWithdrawals").size()));
        s.auth("GET", "/v2/asset/cash/deposit/history/{depositOrderId}", r -> find(r.user.list("cashDeposits"), r.str("depositOrderId")));
        s.auth("GET", "/v2/asset/cash/withdraw/history/{withdrawOrderId}", r -> find(r.user.list("cashWithdrawals"), r.str("withdrawOrderId")));
        s.auth("POST", "/v2/asset/cash/withdraw/cancel", r -> {
            JSONObject o = find(r.user.list("cashWithdrawals"), r.str("withdrawOrderId"));
            if (o.getIntValue("status") != 0) throw new ExchangeServer.ApiError(30053, "order cannot be cancelled");
            r.user.hold("wallet", o.getString("currency"), o.getBigDecimal("amount").negate());
            o.put("status", -1);
            o.put("statusStr", "cancelled");
            return null;
        });
    }

    /** Fiat cash needs kyc level 1: below it the answer is 4071 with the levels and a 4070 entry (the app shows its kyc steps). */
    private static boolean fiatGate(ExchangeServer.Req r) {
        int level = r.user.info.getIntValue("kycLevel");
        if (level >= 1) return false;
        throw new ExchangeServer.ApiError(4071, "identity verification needed", obj("level", level, "legalLevel", 1, "digitalLevel", 0,
                "errors", new JSONArray(java.util.Arrays.asList(obj("code", 4070)))));
    }

    private static String usedToday(List<JSONObject> orders) {
        BigDecimal sum = BigDecimal.ZERO;
        long dayStart = System.currentTimeMillis() / 86400000L * 86400000L;
        for (JSONObject o : orders) if (o.getLongValue("createOn") >= dayStart && o.getIntValue("status") >= 0) sum = sum.add(o.getBigDecimal("amount"));
        return sum.toPlainString();
    }

    private static int pending(List<JSONObject> orders) {
        int n = 0;
        for (JSONObject o : orders) if (o.getIntValue("status") == 0) n++;
        return n;
    }

    private static JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject o : list) if (o.getString("id").equals(id)) return o;
        throw new ExchangeServer.ApiError(30050, "no such order");
    }

    /** The exchange's account a user's fiat deposit is sent to and a fiat withdrawal is paid from: one per user, numbered from the user id. */
    private JSONObject receiveCard(Accounts.User u) {
        JSONObject bank = s.market.seed.getJSONObject("c2c").getJSONArray("banks").getJSONObject(0);
        return obj("id", bank.get("id"), "bankName", bank.get("name"), "cardName", bank.get("name"), "cardNumber", "8800" + u.id,
                "swiftCode", "DEMOUS33", "country", "US", "address", "1 Exchange Plaza", "userName", "Exchange receipts",
                "userCountry", "US", "userAddress", "1 Exchange Plaza");
    }

    private Object cashOrder(ExchangeServer.Req r, String list) {
        // withdrawals pay the withdraw info's feeProportion (0.001), deposits none
        BigDecimal fee = list.equals("cashWithdrawals") ? BigDecimal.valueOf(r.num("amount")).multiply(new BigDecimal("0.001")) : BigDecimal.ZERO;
        JSONObject card = null; // the user's bank card the order names
        for (JSONObject c : r.user.list("bankCards")) if (c.getString("id").equals(r.str("bankCardId"))) card = c;
        JSONObject o = obj("id", String.valueOf(s.accounts.nextRecordId++), "currency", r.str("currency", "usd").toLowerCase(),
                "amount", String.valueOf(r.num("amount")), "status", 0, "statusStr", "pending", "channel", r.integer("channel", 0), "channelStr", "bank",
                "createOn", System.currentTimeMillis(), "updateOn", System.currentTimeMillis(), "fee", fee.toPlainString(), "telegramFee", "0",
                "feeProportion", "0.001", "bankCardInfo", card, "receiveBankCardInfo", list.equals("cashDeposits") ? receiveCard(r.user) : null,
                "remitBankCardInfo", list.equals("cashWithdrawals") ? receiveCard(r.user) : null);
        r.user.list(list).add(0, o);
        return obj("orderId", o.get("id"), "id", o.get("id"));
    }

    private JSONObject withdraw(ExchangeServer.Req r) {
        JSONObject c = currency(r);
        BigDecimal amount = BigDecimal.valueOf(r.num("amount"));
        BigDecimal fee = r.params.containsKey("fee") ? BigDecimal.valueOf(r.num("fee")) : c.getBigDecimal("withdrawFee");
        if (amount.compareTo(c.getBigDecimal("minWithdraw")) < 0) throw new ExchangeServer.ApiError(30054, "below the smallest withdrawal");
        JSONObject book = bookEntry(r);
        // with no address sent, an address-book entry's id stands for its address
        String address = r.str("address", book != null ? book.getString("address") : null);
        if (address == null) throw new ExchangeServer.ApiError(30051, "address missing");
        // to an entry saved with the trade password (status 1) the app sends none
        String pwd = r.str("tradePwdHash", r.str("tradePwd", r.str("tradePassword")));
        // Only the trade password is checked here, and no phone, email or Google code the app
        // sends is looked at, whereas the exchange's server checks them when the account has them
        // bound.
        if (pwd != null || book == null || book.getIntValue("status") != 1 || !book.getString("address").equals(address)) r.user.checkTradePwd(pwd);
        r.user.hold("wallet", c.getString("symbol"), amount.add(fee));
        JSONObject w = obj("id", String.valueOf(s.accounts.nextRecordId++), "currencyId", c.getString("id"), "currency", c.getString("symbol"),
                "amount", amount.toPlainString(), "fee", fee.toPlainString(), "address", address, "status", 0, "statusStr", "pending",
                "time", System.currentTimeMillis(), "createdDate", System.currentTimeMillis());
        r.user.list("withdrawals").add(w);
        return w;
    }

    /** The account's address-book entry of the request's coin: by addressId when one is given, else by address and tag. */
    private JSONObject bookEntry(ExchangeServer.Req r) {
        String cid = currency(r).getString("id"), id = r.str("addressId", "0");
        for (JSONObject ad : r.user.list("withdrawAddresses")) {
            if (ad.getString("currencyId").equals(cid) && (!id.equals("0") ? ad.getString("id").equals(id)
                    : ad.getString("address").equals(r.str("address")) && ad.getString("tag").equals(r.str("tag", "")))) return ad;
        }
        return null;
    }

    private JSONObject addresses(ExchangeServer.Req r) {
        JSONArray a = new JSONArray();
        String cid = currency(r).getString("id");
        for (JSONObject ad : r.user.list("withdrawAddresses")) {
            // type 1: the chain addresses (targetType -1), 2: the inner accounts
            if (ad.getString("currencyId").equals(cid) && (r.str("type") == null || "1".equals(r.str("type")) == (ad.getIntValue("targetType") == -1))) a.add(ad);
        }
        return obj("addressList", a);
    }

    private JSONObject supportCurrencies(ExchangeServer.Req r) {
        JSONArray a = new JSONArray();
        for (Object o : m.seed.getJSONArray("currencies")) {
            JSONObject c = (JSONObject) o;
            a.add(obj("currencyId", c.getIntValue("id"), "currency", c.getString("symbol"), "fullName", c.getString("name"),
                    "isFavorite", false, "withDrawalStarus", 1));
        }
        // grouped when asked (isGroup) and on group-currencies: a group per first letter, in order, whose letters the side
        // bar lists; the coins named in capitals (BTC), as the coin pickers that ask for groups match their upper-cased
        // search against them
        java.util.TreeMap<String, JSONArray> byLetter = new java.util.TreeMap<>();
        if ("true".equals(r.str("isGroup")) || r.path.endsWith("group-currencies")) {
            for (Object o : a) {
                JSONObject c = (JSONObject) o;
                c.put("currency", c.getString("currency").toUpperCase());
                byLetter.computeIfAbsent(c.getString("currency").substring(0, 1), k -> new JSONArray()).add(c);
            }
        }
        JSONArray groups = new JSONArray();
        byLetter.forEach((t, c) -> groups.add(obj("title", t, "currencies", c)));
        return obj("currencies", a, "groups", groups, "titles", arr(new ArrayList<>(byLetter.keySet())));
    }

    /** The user's deposit address for a currency, made on first use (by the address request or the first deposit). */
    private static String depositAddress(Accounts.User u, JSONObject c) {
        String key = "depositAddress:" + c.getString("symbol");
        if (!u.settings.containsKey(key)) {
            // The address is built from the symbol and the ids and is no address on the coin's
            // chain, whereas the exchange's server hands out one on that chain.
            u.settings.put(key, c.getString("symbol") + "-" + Long.toHexString(u.id * 7919 + c.getLongValue("id")) + "-" + u.id);
        }
        return u.settings.getString(key);
    }

    /** Credits a deposit to a user's wallet (the chain side of a deposit). */
    static void deposit(ExchangeServer s, Accounts.User u, String currency, BigDecimal amount) {
        JSONObject c = null;
        for (Object o : s.market.seed.getJSONArray("currencies")) if (((JSONObject) o).getString("symbol").equalsIgnoreCase(currency)) c = (JSONObject) o;
        if (c == null) throw new IllegalArgumentException("unknown currency " + currency);
        u.add("wallet", c.getString("symbol"), amount);
        u.list("deposits").add(obj("id", s.accounts.nextRecordId++, "currencyId", c.getString("id"), "currency", c.getString("symbol"),
                "amount", amount.toPlainString(), "address", depositAddress(u, c),
                "status", "Success", "lastUpdate", System.currentTimeMillis())); // credited at once: the words the history row shows
        walletBill(s, u, c.getString("symbol"), 1, "deposit", amount);
    }

    /** A wallet statement line: the bill type (1 deposit, 3 transfer) and its name, the change, the coin's balance after it, no fee. */
    private static void walletBill(ExchangeServer s, Accounts.User u, String coin, int type, String typeName, BigDecimal amount) {
        BigDecimal[] w = u.balance("wallet", coin);
        u.list("walletBills").add(obj("id", s.accounts.nextRecordId++, "currency", coin, "type", type, "typeName", typeName,
                "amount", amount.toPlainString(), "balance", w[0].add(w[1]).toPlainString(), "fee", "0", "createdDate", System.currentTimeMillis()));
    }
}
