// Stand-in for the exchange's server: spot orders (limit, market, strategy), spot balances and the margin account.
package com.caltezo.exchange.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import static com.caltezo.exchange.stub.ExchangeServer.obj;

/**
 * Keeps spot and margin state in memory on each user and answers the spot routes that register()
 * wires to the server. A placed order holds its funds, and it fills whole, at its own price, once
 * its price reaches the last trade price. Each fill then fills every other resting order the new
 * price crosses, writes two statement lines with no fee, and reports the change to the feeds.
 * Strategy orders are only stored and listed, never triggered. Loans add to the margin balance
 * with interest and risk fixed, and the loan limit is twice the available amount.
 */
class SpotRoutes {

    static final int OPEN = 0, FILLED = 2, CANCELLED = 4;
    /** The spot statement's bill types, by their numbers (the first is 1). */
    static final String[] BILL_TYPES = {"buy", "sell", "deposit", "withdraw", "transfer"};

    private final ExchangeServer s;
    private final Market m;

    SpotRoutes(ExchangeServer s) {
        this.s = s;
        this.m = s.market;
    }

    /** BalanceBean.Resp of one currency in the spot account. */
    static JSONObject balance(Accounts.User u, String currency) {
        String c = currency == null ? "usdt" : currency.toLowerCase();
        BigDecimal[] b = u.balance("spot", c);
        return obj("currency", c, "available", b[0].toPlainString(), "hold", b[1].toPlainString(), "interest", "0.0",
                "borrowMax", "0.0", "online", 1, "lend", "0", "lended", "0", "lendFreeze", "0", "withdrawLimit", b[0].toPlainString());
    }

    private String[] coins(String symbol) {
        return m.pair(symbol).getString("symbol").split("_");
    }

    /** Places a spot order: a marketable one fills at once at its price, another rests and holds its funds. */
    private JSONObject place(Accounts.User u, String symbol, int side, BigDecimal price, BigDecimal size, int orderType, int systemType) {
        JSONObject pair = m.pair(symbol);
        String sym = pair.getString("symbol");
        String[] bq = sym.split("_");
        if (size.signum() <= 0 || price.signum() <= 0) throw new ExchangeServer.ApiError(30023, "size and price must be above 0");
        BigDecimal value = price.multiply(size);
        if (side == 1) u.hold("spot", bq[1], value);
        else u.hold("spot", bq[0], size);
        long now = System.currentTimeMillis();
        JSONObject o = obj("id", s.accounts.nextRecordId++, "userId", u.id, "side", side, "price", price.toPlainString(),
                "size", size.toPlainString(), "filledSize", "0", "quoteSize", value.toPlainString(), "orderType", orderType,
                "source", 2, "status", OPEN, "systemType", systemType, "createTime", now, "modifyTime", now,
                "executedValue", 0.0, "symbol", sym);
        u.list("spotOrders").add(o);
        BigDecimal last = m.last(sym);
        if (side == 1 ? price.compareTo(last) >= 0 : price.compareTo(last) <= 0) {
            fill(u, o);
            matchResting(sym);
        }
        s.feeds.orderChanged(u, "spot", sym, o);
        return o;
    }

    /** After a trade moved the last price, resting orders that it crossed fill at their own price. */
    private void matchResting(String sym) {
        for (Accounts.User u : s.accounts.all()) {
            for (JSONObject o : u.list("spotOrders")) {
                if (o.getIntValue("status") != OPEN || !sym.equals(o.getString("symbol"))) continue;
                BigDecimal last = m.last(sym), price = o.getBigDecimal("price");
                if (o.getIntValue("side") == 1 ? price.compareTo(last) >= 0 : price.compareTo(last) <= 0) {
                    fill(u, o);
                    s.feeds.orderChanged(u, "spot", sym, o);
                }
            }
        }
    }

    private void fill(Accounts.User u, JSONObject o) {
        String[] bq = o.getString("symbol").split("_");
        BigDecimal price = o.getBigDecimal("price"), size = o.getBigDecimal("size"), value = price.multiply(size);
        if (o.getIntValue("side") == 1) {
            u.balance("spot", bq[1])[1] = u.balance("spot", bq[1])[1].subtract(value);
            u.add("spot", bq[0], size);
        } else {
            u.balance("spot", bq[0])[1] = u.balance("spot", bq[0])[1].subtract(size);
            u.add("spot", bq[1], value);
        }
        o.put("filledSize", size.toPlainString());
        o.put("executedValue", value.doubleValue());
        o.put("status", FILLED);
        o.put("modifyTime", System.currentTimeMillis());
        m.trade(o.getString("symbol"), price, size, o.getIntValue("side"));
        boolean buy = o.getIntValue("side") == 1;
        spotBill(u, buy ? 1 : 2, bq[0], buy ? size : size.negate());
        spotBill(u, buy ? 1 : 2, bq[1], buy ? value.negate() : value);
    }

    /** A spot statement line of a fill or a transfer, per coin it moved: the bill type (1 buy, 2 sell, 5 transfer, as bill-types), the change, the coin's balance after it, no fee (fills charge none). */
    void spotBill(Accounts.User u, int type, String coin, BigDecimal amount) {
        BigDecimal[] b = u.balance("spot", coin);
        u.list("spotBills").add(obj("id", s.accounts.nextRecordId++, "currencyId", seedCurrency("symbol", coin).get("id"), "type", type,
                "typeName", BILL_TYPES[type - 1], "amount", amount.toPlainString(), "balance", b[0].add(b[1]).toPlainString(), "fee", "0",
                "createdDate", System.currentTimeMillis()));
    }

    private JSONObject cancel(Accounts.User u, JSONObject o) {
        int status = o.getIntValue("status");
        if (status != OPEN && status != 1) throw new ExchangeServer.ApiError(30024, "order cannot be cancelled");
        String[] bq = o.getString("symbol").split("_");
        if (o.getIntValue("side") == 1) u.hold("spot", bq[1], o.getBigDecimal("price").multiply(o.getBigDecimal("size")).negate());
        else u.hold("spot", bq[0], o.getBigDecimal("size").negate());
        o.put("status", CANCELLED);
        o.put("modifyTime", System.currentTimeMillis());
        s.feeds.orderChanged(u, "spot", o.getString("symbol"), o);
        return o;
    }

    private JSONObject order(Accounts.User u, String id) {
        for (JSONObject o : u.list("spotOrders")) if (o.getString("id").equals(id)) return o;
        throw new ExchangeServer.ApiError(30025, "no such order");
    }

    private List<JSONObject> orders(Accounts.User u, String symbol, boolean open) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : u.list("spotOrders")) {
            boolean isOpen = o.getIntValue("status") == OPEN || o.getIntValue("status") == 1;
            if (isOpen == open && (symbol == null || symbol.isEmpty() || m.pair(symbol).getString("symbol").equals(o.getString("symbol")))) {
                out.add(0, o);
            }
        }
        return out;
    }

    static <T> List<T> page(List<T> all, ExchangeServer.Req r) {
        int per = r.integer("perPage", r.integer("limit", r.integer("pageLength", 20)));
        int page = Math.max(r.integer("page", r.integer("currentPage", 1)), 1);
        int from = Math.min((page - 1) * per, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + per, all.size())));
    }

    /** Strategy orders (plan, track, iceberg, twap) wait in their list: status 1 waiting, 2 cancelled. */
    private Object strategy(ExchangeServer.Req r, String list) {
        m.pair(r.str("symbol"));
        JSONObject o = new JSONObject(true);
        o.putAll(r.params);
        o.remove("tradePasswd");
        o.put("id", s.accounts.nextRecordId++);
        o.put("symbol", m.pair(r.str("symbol")).getString("symbol"));
        o.put("status", 1);
        o.put("filledSize", "0");
        o.put("createdDate", System.currentTimeMillis());
        r.user.list(list).add(o);
        return o.getString("id");
    }

    private Object strategyList(ExchangeServer.Req r, String list, String key, boolean recent) {
        JSONArray out = new JSONArray();
        for (JSONObject o : r.user.list(list)) {
            if ((o.getIntValue("status") == 1) == recent
                    && (r.str("symbol") == null || o.getString("symbol").equals(m.pair(r.str("symbol")).getString("symbol")))) {
                out.add(0, o);
            }
        }
        return obj(key, out, "list", out);
    }

    private Object strategyCancel(ExchangeServer.Req r, String list) {
        for (JSONObject o : r.user.list(list)) {
            if (o.getString("id").equals(r.str("id")) && o.getIntValue("status") == 1) {
                o.put("status", 2);
                return obj("id", o.get("id"), "result", true);
            }
        }
        throw new ExchangeServer.ApiError(30025, "no such order");
    }

    private JSONObject marginAccount(Accounts.User u, String symbol) {
        JSONObject pair = m.pair(symbol);
        String[] bq = pair.getString("symbol").split("_");
        JSONArray list = new JSONArray();
        for (String c : bq) {
            BigDecimal[] b = u.balance("margin:" + pair.getString("symbol"), c);
            BigDecimal borrow = u.settings.getBigDecimal("borrow:" + pair.getString("symbol") + ":" + c);
            list.add(obj("currencyId", seedCurrency("symbol", c).get("id"), "currency", c, "currencySymbol", c, "currencySign", c, "available", b[0].toPlainString(), "hold", b[1].toPlainString(),
                    "borrow", borrow == null ? "0" : borrow.toPlainString(), "interest", "0"));
        }
        return obj("productId", pair.get("id"), "productSymbol", pair.get("symbol"), "baseCurrency", seedCurrency("symbol", bq[0]).get("id"),
                "quoteCurrency", seedCurrency("symbol", bq[1]).get("id"),
                "balanceList", list, "riskRate", "999", "forceClosePrice", "0", "totalInterest", "0", "userId", u.id, "block", false);
    }

    /** The margin account of each pair open to margin (the margin tab of the asset accounts). */
    JSONArray marginAccounts(Accounts.User u) {
        JSONArray out = new JSONArray();
        for (JSONObject p : m.pairs.values()) if (p.getBooleanValue("isMarginOpen")) out.add(marginAccount(u, p.getString("symbol")));
        return out;
    }

    private JSONObject seedCurrency(String key, String value) {
        for (Object o : m.seed.getJSONArray("currencies")) if (((JSONObject) o).getString(key).equalsIgnoreCase(value)) return (JSONObject) o;
        throw new ExchangeServer.ApiError(30031, "unknown currency " + value);
    }

    /** The margin pair and currency of a loan, repayment or loan limit request (productId, currencyId). */
    private String[] loanOf(ExchangeServer.Req r) {
        String c = seedCurrency("id", r.str("currencyId")).getString("symbol");
        for (JSONObject p : m.pairs.values()) {
            if (p.getString("id").equals(r.str("productId")) && p.getBooleanValue("isMarginOpen")
                    && java.util.Arrays.asList(p.getString("symbol").split("_")).contains(c)) return new String[]{p.getString("symbol"), c};
        }
        throw new ExchangeServer.ApiError(30032, "no margin pair " + r.str("productId") + " with currency " + c);
    }

    void register() {
        s.auth("GET", "/v2/spot/accounts/user-currency-asset", r -> balance(r.user, r.str("symbol", r.str("currency"))));
        s.auth("POST", "/v2/spot/order/add", r -> {
            try {
                if (r.user.asksTradePwd()) r.user.checkTradePwd(r.str("tradePasswd"));
            } catch (ExchangeServer.ApiError e) {
                throw new ExchangeServer.ApiError(1214, e.getMessage()); // the order's code for a wrong trade password
            }
            int side = r.integer("side", 1);
            BigDecimal price = BigDecimal.valueOf(r.num("price")), size = BigDecimal.valueOf(r.num("size"));
            if (price.signum() == 0) { // market order: at the last price, a buy sized by its quote amount
                price = m.last(m.pair(r.str("symbol")).getString("symbol"));
                if (side == 1) size = BigDecimal.valueOf(r.num("quoteSize")).divide(price, 8, RoundingMode.DOWN);
            }
            return place(r.user, r.str("symbol"), side, price, size, r.integer("orderType", 0), r.integer("systemType", 1)).getString("id");
        });
        s.auth("DELETE", "/v2/spot/order/cancel", r -> cancel(r.user, order(r.user, r.str("orderId"))).getLong("id"));
        s.auth("DELETE", "/v2/spot/order/cancel-all", r -> {
            int n = 0;
            for (JSONObject o : orders(r.user, r.str("symbol"), true)) {
                cancel(r.user, o);
                n++;
            }
            return obj("result", true, "count", n);
        });
        s.auth("GET", "/v2/spot/order/unsettlement", r -> obj("orders", arr(page(orders(r.user, r.str("symbol"), true), r))));
        s.auth("GET", "/v2/spot/order/history/all", r -> {
            // The history filter: created in [startDateMillis, endDateMillis) (0 leaves a side open), hiddenCancel 1 hides cancelled orders.
            List<JSONObject> out = new ArrayList<>();
            double from = r.num("startDateMillis"), to = r.num("endDateMillis");
            for (JSONObject o : orders(r.user, r.str("symbol"), false)) {
                long t = o.getLongValue("createTime");
                if (t >= from && (to == 0 || t < to) && !(r.integer("hiddenCancel", 0) == 1 && o.getIntValue("status") == CANCELLED)) out.add(o);
            }
            return arr(page(out, r));
        });
        String[][] strategies = {{"plan", "planEntrusts"}, {"track", "trackEntrusts"}, {"iceberg", "icebergEntrusts"},
                {"time_weighted", "timeWeightedEntrusts"}};
        for (String[] st : strategies) {
            String list = "spot:" + st[0];
            s.auth("POST", "/v2/spot/" + st[0] + "/add-entrust", r -> strategy(r, list));
            s.auth("DELETE", "/v2/spot/" + st[0] + "/cancel", r -> strategyCancel(r, list));
            s.auth("GET", "/v2/spot/" + st[0] + "/recent", r -> strategyList(r, list, st[1], true));
            if (!st[0].equals("time_weighted")) s.auth("GET", "/v2/spot/" + st[0] + "/history", r -> strategyList(r, list, st[1], false));
        }
        s.auth("GET", "/v2/spot/config/is-need-trade-pwd", r -> r.user.asksTradePwd());
        s.auth("GET", "/v2/spot/bills/types", r -> billTypes(BILL_TYPES));
        s.auth("POST", "/v2/spot/bills/bills", r -> { // the coin's (currencyId, 0 all) bills of the recordType (0 all), newest first, page.page of them
            int currencyId = r.integer("currencyId", 0), type = r.integer("recordType", 0);
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject b : r.user.list("spotBills")) {
                if ((currencyId <= 0 || b.getIntValue("currencyId") == currencyId) && (type <= 0 || b.getIntValue("type") == type)) all.add(0, b);
            }
            if (r.params.get("page") instanceof JSONObject) r.params.put("page", r.params.getJSONObject("page").getIntValue("page"));
            return obj("billList", arr(page(all, r)), "bills", arr(page(all, r)), "total", all.size());
        });
        // margin
        s.auth("GET", "/v2/spot/margin/accounts/{currency}", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject p : m.pairs.values()) {
                if (!p.getBooleanValue("isMarginOpen")) continue;
                String want = r.str("currency");
                if (want == null || want.equals("all") || p.getString("symbol").equalsIgnoreCase(want.replace('-', '_'))
                        || p.getString("symbol").startsWith(want.toLowerCase() + "_")) {
                    out.add(marginAccount(r.user, p.getString("symbol")));
                }
            }
            return out;
        });
        s.auth("GET", "/v2/spot/margin/accounts/max-loan-limit", r -> {
            String[] loan = loanOf(r);
            JSONObject acc = marginAccount(r.user, loan[0]);
            BigDecimal avail = BigDecimal.ZERO;
            for (Object o : acc.getJSONArray("balanceList")) {
                if (((JSONObject) o).getString("currencySymbol").equals(loan[1])) avail = ((JSONObject) o).getBigDecimal("available");
            }
            return obj("max", avail.multiply(BigDecimal.valueOf(2)).toPlainString());
        });
        s.auth("POST", "/v2/spot/margin/accounts/loan", r -> {
            String[] loan = loanOf(r);
            String sym = loan[0], c = loan[1];
            BigDecimal amt = BigDecimal.valueOf(r.num("amount"));
            r.user.add("margin:" + sym, c, amt);
            String key = "borrow:" + sym + ":" + c;
            BigDecimal had = r.user.settings.getBigDecimal(key);
            r.user.settings.put(key, (had == null ? BigDecimal.ZERO : had).add(amt));
            r.user.list("borrows").add(obj("id", s.accounts.nextRecordId++, "symbol", sym, "currency", c, "amount", amt.toPlainString(),
                    "createdDate", System.currentTimeMillis(), "status", 0, "productId", m.pair(sym).get("id"), "productSymbol", sym,
                    "currencyId", seedCurrency("symbol", c).get("id"), "currencySymbol", c, "size", amt.toPlainString(), "interest", "0",
                    "repaySize", "0", "repayInterest", "0", "createTime", System.currentTimeMillis()));
            return null;
        });
        s.auth("POST", "/v2/spot/margin/accounts/repayment", r -> {
            String[] loan = loanOf(r);
            String sym = loan[0], c = loan[1];
            BigDecimal amt = BigDecimal.valueOf(r.num("amount"));
            String key = "borrow:" + sym + ":" + c;
            BigDecimal had = r.user.settings.getBigDecimal(key);
            if (had == null || had.compareTo(amt) < 0) throw new ExchangeServer.ApiError(30030, "repays more than borrowed");
            r.user.add("margin:" + sym, c, amt.negate());
            r.user.settings.put(key, had.subtract(amt));
            // the oldest open loans of the pair and currency are repaid first
            for (JSONObject b : r.user.list("borrows")) {
                if (amt.signum() == 0 || b.getIntValue("status") != 0 || !b.getString("symbol").equals(sym) || !b.getString("currency").equals(c)) continue;
                BigDecimal part = amt.min(b.getBigDecimal("size").subtract(b.getBigDecimal("repaySize")));
                b.put("repaySize", b.getBigDecimal("repaySize").add(part).toPlainString());
                if (b.getBigDecimal("repaySize").compareTo(b.getBigDecimal("size")) == 0) b.put("status", 1);
                amt = amt.subtract(part);
            }
            return null;
        });
        s.auth("GET", "/v2/spot/margin/borrow-order/borrows", r -> {
            // one pair's loans (all pairs when productId is -1 or missing) in one status (0 owed, 1 repaid)
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject b : r.user.list("borrows")) {
                if ((r.integer("productId", -1) <= 0 || b.getIntValue("productId") == r.integer("productId", -1))
                        && b.getIntValue("status") == r.integer("status", 0)) found.add(b);
            }
            return obj("orderList", arr(page(found, r)));
        });
        s.auth("GET", "/v2/spot/margin/settings/status", r -> obj("status", r.user.settings.getIntValue("marginStatus"),
                "autoConfirm", r.user.settings.getIntValue("marginAutoConfirm")));
        s.auth("POST", "/v2/spot/margin/settings/status", r -> {
            if (r.params.containsKey("status")) r.user.settings.put("marginStatus", r.integer("status", 1));
            if (r.params.containsKey("autoConfirm")) r.user.settings.put("marginAutoConfirm", r.integer("autoConfirm", 0));
            return r.user.settings.getIntValue("marginStatus");
        });
        s.auth("GET", "/v2/spot/margin/bills/types", r -> billTypes("borrow", "repay", "transfer"));
        s.auth("GET", "/v2/spot/margin/bills", r -> obj("billList", arr(page(r.user.list("borrows"), r)), "recordType", 0));
    }

    static JSONArray billTypes(String... names) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < names.length; i++) a.add(obj("type", i + 1, "id", i + 1, "name", names[i], "desc", names[i]));
        return a;
    }

    static JSONArray arr(List<?> l) {
        JSONArray a = new JSONArray();
        a.addAll(l);
        return a;
    }

}
