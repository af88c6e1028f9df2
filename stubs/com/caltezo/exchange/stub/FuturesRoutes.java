// Stand-in for the exchange's server: delivery futures (contracts, tickers, depth, orders, positions, account, deliveries).
package com.caltezo.exchange.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static com.caltezo.exchange.stub.ExchangeServer.obj;
import static com.caltezo.exchange.stub.SpotRoutes.arr;

class FuturesRoutes {
    private static final String[] BILL_TYPES = {"open long", "open short", "close long", "close short"};
    /** Seconds the app waits after cancelling the open orders a close all at market price met before it sends it again. */
    private static final int CLOSE_ALL_WAIT = 3;

    private final ExchangeServer s;
    private final Market m;
    /** Each contract's next delivery time by its id: kept until the clock passes it, then moved to its next date. */
    private final Map<Long, Long> due = new HashMap<>();

    FuturesRoutes(ExchangeServer s) {
        this.s = s;
        this.m = s.market;
        for (JSONObject c : m.contracts.values()) due.put(c.getLong("id"), deliveryTime(c, s.now()));
    }

    static String coin(JSONObject contract) {
        return coinOf(contract.getString("symbol"));
    }

    /** The coin of a futures symbol as the app writes it ("f_usd_btc"), or of a bare coin ("btc"). */
    static String coinOf(String symbol) {
        return symbol == null ? "btc" : symbol.toLowerCase().replace("f_usd_", "").split("[_-]")[0];
    }

    /** The contract a v2 subscription names: by id / productId, or by coin (base) and period (contract). */
    static JSONObject contractOf(Market m, JSONObject p) {
        for (String k : new String[]{"productId", "contract"}) {
            String v = p.getString(k);
            if (v != null && v.matches("\\d+")) return m.contract(Long.parseLong(v));
        }
        String base = coinOf(String.valueOf(p.getString("base")));
        String period = p.getString("contract");
        for (JSONObject c : m.contracts.values()) {
            if (coin(c).equals(base) && (period == null || period.equals(c.getString("desc")))) return c;
        }
        throw new ExchangeServer.ApiError(20001, "unknown contract " + p);
    }

    static JSONObject ticker(Market m, JSONObject c) {
        double last = m.last(c.getString("id")).doubleValue();
        double open = last * (1 - (Market.wave(c.getString("id"), 0) - 0.5) * 0.02);
        JSONObject f = m.future(c.getString("symbol"));
        return obj("contractId", c.getLongValue("id"), "symbol", c.getString("symbol"), "contractType", c.getIntValue("type"),
                "last", last, "buy", last * 0.9995, "sell", last * 1.0005, "high", Math.max(open, last) * 1.01,
                "low", Math.min(open, last) * 0.99, "markPrice", last, "changePercent", (last - open) / open * 100,
                "volume", 100000 * Market.wave(c.getString("id"), 1), "coinVolume", 1000 * Market.wave(c.getString("id"), 2),
                "holdAmount", 50000 * Market.wave(c.getString("id"), 3), "unitAmount", f.getDoubleValue("unitAmount"),
                "status", 0, "usdCnyRate", m.rate());
    }

    static JSONObject indexTicker(Market m, String coin) {
        double l = m.index(coin).doubleValue(), open = m.seed.getJSONObject("indexOpens").getDoubleValue(coin);
        return obj("symbol", "f_usd_" + coin, "coinName", coin, "last", l, "open", open, "high", l * 1.01, "low", l * 0.98,
                "changePercent", (l - open) / open * 100, "usdCnyRate", m.rate(), "futureIndex", String.valueOf(l), "timestamp", System.currentTimeMillis());
    }

    /** Milliseconds of the next delivery from a time: this Friday 08:00 UTC for this_week, a week later for next_week, quarter end else. */
    static long deliveryTime(JSONObject c, long from) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(Calendar.HOUR_OF_DAY, 8);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY || cal.getTimeInMillis() < from) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        int type = c.getIntValue("type");
        if (type == 2) cal.add(Calendar.DAY_OF_MONTH, 7);
        if (type >= 3) cal.add(Calendar.DAY_OF_MONTH, 7 * 12);
        return cal.getTimeInMillis();
    }

    /** FuturesDepthNewResp and the v2 level2 shape at once: price/count rows plus [price, amount] arrays. */
    static JSONObject depth(Market m, JSONObject c, int n) {
        JSONObject out = obj("symbol", c.getString("symbol"), "contractType", c.getString("desc"), "contractId", c.getLong("id"),
                "timestamp", System.currentTimeMillis());
        for (boolean asks : new boolean[]{true, false}) {
            JSONArray rows = new JSONArray();
            for (double[] l : m.levels(c.getString("id"), asks, n)) {
                rows.add(obj("price", Market.fmt(l[0], 2), "count", Market.fmt(l[1] * 100, 0), "amount", Market.fmt(l[1] * 100, 0)));
            }
            out.put(asks ? "asks" : "bids", rows);
        }
        return out;
    }

    /** FuturesDepthResp: [price, amount] rows as text. */
    static JSONObject levels(Market m, JSONObject c, int n) {
        JSONObject out = obj("init", true, "contract", c.getString("id"), "time", String.valueOf(System.currentTimeMillis()));
        for (boolean asks : new boolean[]{true, false}) {
            JSONArray rows = new JSONArray();
            for (double[] l : m.levels(c.getString("id"), asks, n)) {
                rows.add(new JSONArray(java.util.Arrays.asList(Market.fmt(l[0], 2), Market.fmt(l[1] * 100, 0))));
            }
            out.put(asks ? "asks" : "bids", rows);
        }
        return out;
    }

    /** The amount unit the user last picked in futures settings (bit 19): 0 the coin, else (and with no user) 1 contracts. */
    private static int contractSymbol(Accounts.User u) {
        return u != null && "0".equals(u.settings.getString("fcurrencyUnit:19")) ? 0 : 1;
    }

    /** A coin as the app prices it in the currency it asks for (its futures settings' pricing currency): CNY at the seed's USD/CNY rate, else USD. */
    private JSONObject coinItem(JSONObject f, int contractSymbol, boolean cny) {
        JSONArray cs = new JSONArray();
        String coin = coinOf(f.getString("symbol"));
        for (Object o : f.getJSONArray("contracts")) {
            JSONObject c = (JSONObject) o;
            // no "contract" name: the app takes a contract that has one for a perpetual swap
            cs.add(obj("id", c.getLongValue("id"), "type", c.getIntValue("type"), "desc", c.getString("contract"),
                    "symbol", f.getString("symbol"), "productId", c.getString("id"),
                    "coinName", coin, "marketFrom", 0, "klineType", 1));
        }
        return obj("symbol", f.getString("symbol"), "symbolDesc", coin.toUpperCase(), "symbolMark", coin.toUpperCase(),
                "unitAmount", f.getDoubleValue("unitAmount"), "maxPriceDigit", f.getIntValue("maxPriceDigit"), "maxSizeDigit", 4,
                "minTradeSize", 1, "dealAllMaxAmount", f.getIntValue("dealAllMaxAmount"), "iceSingleAvgMinAmount", 1,
                "iceSingleAvgMaxAmount", f.getIntValue("dealAllMaxAmount"), "nativeCurrency", cny ? "cny" : "usd", "nativeCurrencyMark", cny ? "\u00a5" : "$",
                "nativeRate", cny ? m.rate() : 1.0, "quote", "usd",
                "contractSymbol", contractSymbol, "contractDepthLevel", new JSONArray(java.util.Arrays.asList("0.01", "0.1", "1")), "contracts", cs);
    }

    private JSONObject position(Accounts.User u, long contractId) {
        JSONObject c = m.contract(contractId);
        JSONObject p = u.settings.getJSONObject("fpos:" + contractId);
        if (p == null) {
            p = obj("contractId", contractId, "symbol", c.getString("symbol"), "buy_amount", 0, "buy_available_amount", 0,
                    "buy_price_avg", 0.0, "buy_bond", 0.0, "sell_amount", 0, "sell_available_amount", 0, "sell_price_avg", 0.0,
                    "sell_bond", 0.0, "unit_amount", m.future(c.getString("symbol")).getDoubleValue("unitAmount"), "status", 0,
                    "create_date", System.currentTimeMillis());
            u.settings.put("fpos:" + contractId, p);
        }
        p.put("lever_rate", u.settings.getIntValue("flever:" + coin(c)) == 0 ? 10 : u.settings.getIntValue("flever:" + coin(c)));
        double last = m.last(String.valueOf(contractId)).doubleValue(), unit = p.getDoubleValue("unit_amount");
        for (String side : new String[]{"buy", "sell"}) {
            double avg = p.getDoubleValue(side + "_price_avg"), amt = p.getDoubleValue(side + "_amount"), sign = side.equals("buy") ? 1 : -1;
            double pnl = avg == 0 ? 0 : amt * unit * (1 / avg - 1 / last) * sign;
            double bond = p.getDoubleValue(side + "_bond");
            if (amt > 0 && bond + pnl <= 0) { // the loss has eaten the margin: closed at the last price as a filled liquidation order,
                // coin amount and loss at the coin's size precision (maxSizeDigit 4, as the swap liquidations answer them)
                u.list("futureLiquidations").add(obj("contractId", contractId, "type", side.equals("buy") ? 3 : 4, "amount", (int) amt,
                        "dealAmount", (int) amt, "price", last, "btcAmount", Market.fmt(amt * unit / last, 4), "loss", Market.fmt(bond, 4),
                        "unitAmount", (int) unit, "createDate", System.currentTimeMillis(), "status", 1));
                u.settings.put("fbond:" + coin(c), u.settings.getDoubleValue("fbond:" + coin(c)) - bond);
                for (String k : new String[]{"_amount", "_available_amount", "_bond", "_price_avg"}) p.put(side + k, 0);
                avg = amt = pnl = bond = 0;
            }
            p.put("fixed_" + side + "_bond", bond);
            // the price where bond + pnl reaches 0, at which the side is closed above; 0 with no contracts
            p.put("fixed_" + side + "_flat_price", amt == 0 ? 0 : 1 / (1 / avg + bond / (amt * unit) * sign));
            p.put(side + "_profit_real", 0);
            p.put(side + "_unprofit_real", pnl);
            p.put(side + "_profit", pnl);
            p.put(side + "_profit_rate", p.getDoubleValue(side + "_bond") == 0 ? 0 : pnl / p.getDoubleValue(side + "_bond") * 100);
            p.put(side + "_price_cost", avg);
        }
        return p;
    }

    /** Applies a fill of an order to its position and the futures account. */
    private void fill(Accounts.User u, JSONObject o) {
        JSONObject c = m.contract(o.getLongValue("contractId"));
        JSONObject p = position(u, c.getLongValue("id"));
        int type = o.getIntValue("type");
        double price = o.getDoubleValue("price"), amt = o.getDoubleValue("amount"), unit = p.getDoubleValue("unit_amount");
        String side = type == 1 || type == 3 ? "buy" : "sell";
        if (type <= 2) {
            double had = p.getDoubleValue(side + "_amount"), avg = p.getDoubleValue(side + "_price_avg");
            p.put(side + "_price_avg", (had * avg + amt * price) / (had + amt));
            p.put(side + "_amount", had + amt);
            p.put(side + "_available_amount", p.getDoubleValue(side + "_available_amount") + amt);
            p.put(side + "_bond", p.getDoubleValue(side + "_bond") + o.getDoubleValue("bond"));
            BigDecimal[] b = u.balance("futures", coin(c));
            b[1] = b[1].subtract(BigDecimal.valueOf(o.getDoubleValue("bond")).round(MathContext.DECIMAL64));
            u.settings.put("fbond:" + coin(c), u.settings.getDoubleValue("fbond:" + coin(c)) + o.getDoubleValue("bond"));
        } else {
            double had = p.getDoubleValue(side + "_amount"), avg = p.getDoubleValue(side + "_price_avg");
            double bond = had == 0 ? 0 : p.getDoubleValue(side + "_bond") * amt / had;
            double pnl = amt * unit * (1 / avg - 1 / price) * (side.equals("buy") ? 1 : -1);
            p.put(side + "_amount", had - amt);
            p.put(side + "_bond", p.getDoubleValue(side + "_bond") - bond);
            if (had - amt == 0) p.put(side + "_price_avg", 0.0);
            u.settings.put("fbond:" + coin(c), u.settings.getDoubleValue("fbond:" + coin(c)) - bond);
            u.add("futures", coin(c), BigDecimal.valueOf(bond + pnl).round(MathContext.DECIMAL64));
            o.put("closeProfit", pnl);
        }
        o.put("dealAmount", amt);
        o.put("priceAvg", price);
        o.put("status", 2);
        m.trade(c.getString("id"), BigDecimal.valueOf(price), BigDecimal.valueOf(amt), type == 1 || type == 4 ? 1 : 2);
        u.list("futureBills").add(obj("id", s.accounts.nextRecordId++, "symbol", c.getString("symbol"), "type", type,
                "amount", amt, "price", price, "contractId", c.getLong("id"), "createDate", System.currentTimeMillis(),
                "typeName", BILL_TYPES[type - 1], "contractName", coin(c).toUpperCase() + "_USD", "contractAmount", (int) amt,
                "profit", BigDecimal.valueOf(o.getDoubleValue("closeProfit")).setScale(8, java.math.RoundingMode.DOWN).stripTrailingZeros().toPlainString()));
    }

    /**
     * Delivers each contract whose delivery time the server's clock has passed: every user's pending orders of it are
     * cancelled and the positions closed at its last (mark) price as a close fills, with a delivery record (type 1).
     */
    void deliverDue() {
        for (JSONObject c : m.contracts.values()) {
            long at = due(c);
            if (at > s.now()) continue;
            due.put(c.getLong("id"), deliveryTime(c, s.now() + 1));
            double price = m.last(c.getString("id")).doubleValue();
            for (Accounts.User u : s.accounts.users()) {
                double count = 0, profit = 0;
                for (JSONObject o : u.list("futureOrders")) {
                    if (o.getLongValue("contractId") == c.getLongValue("id") && o.getIntValue("status") == 0) cancel(u, o);
                }
                JSONObject p = position(u, c.getLongValue("id"));
                for (String side : new String[]{"buy", "sell"}) {
                    double amt = p.getDoubleValue(side + "_amount");
                    if (amt == 0) continue;
                    p.put(side + "_available_amount", 0);
                    JSONObject o = obj("contractId", c.getLongValue("id"), "type", side.equals("buy") ? 3 : 4, "amount", amt, "price", price);
                    fill(u, o);
                    count += amt;
                    profit += o.getDoubleValue("closeProfit");
                }
                // no position here loses past its margin: nothing for the loss sharing, risk fund and sharing ratio; the
                // profit (not shown in the row) counts in the account's realized profit
                if (count > 0) u.list("futureDeliveries").add(obj("id", s.accounts.nextRecordId++, "userId", u.id, "type", 1,
                        "contractId", c.getLongValue("id"), "symbol", c.getString("symbol"), "deliveryCount", (int) count, "deliveryDate", at,
                        "deliveryPrice", price, "lossSharing", 0.0, "riskSharing", 0.0, "deliveryLoss", 0.0, "profit", profit));
            }
        }
    }

    long due(JSONObject c) {
        return due.get(c.getLong("id"));
    }

    /**
     * Keeps the prices of an order or strategy in USD: the app sends them in its coin's pricing currency (nativeCurrency), and
     * a CNY price (the rate times the USD one) is taken back by the seed's USD/CNY rate, at the coin's price digits.
     */
    private void toUsd(ExchangeServer.Req r, JSONObject c, String... keys) {
        if (!"cny".equalsIgnoreCase(r.str("nativeCurrency"))) return;
        int digits = m.future(c.getString("symbol")).getIntValue("maxPriceDigit");
        for (String k : keys) {
            if (r.num(k) > 0) r.params.put(k, BigDecimal.valueOf(r.num(k) / m.rate()).setScale(digits, java.math.RoundingMode.HALF_UP).doubleValue());
        }
    }

    private JSONObject trade(ExchangeServer.Req r) {
        JSONObject c = m.contract((long) r.num("contractId"));
        toUsd(r, c, "price");
        int type = r.integer("type", 1), lever = r.integer("leverRate", r.integer("lever_rate", position(r.user, c.getLongValue("id")).getIntValue("lever_rate")));
        double amount = r.num("amount"), last = m.last(c.getString("id")).doubleValue();
        double price = r.integer("matchPrice", 0) == 1 || r.num("price") == 0 ? last : r.num("price");
        if (amount <= 0) throw new ExchangeServer.ApiError(20007, "amount must be above 0");
        double unit = m.future(c.getString("symbol")).getDoubleValue("unitAmount");
        double bond = type <= 2 ? amount * unit / price / lever : 0;
        if (type > 2) {
            JSONObject p = position(r.user, c.getLongValue("id"));
            String side = type == 3 ? "buy" : "sell";
            if (p.getDoubleValue(side + "_available_amount") < amount) throw new ExchangeServer.ApiError(20015, "not enough position");
            p.put(side + "_available_amount", p.getDoubleValue(side + "_available_amount") - amount);
        } else {
            r.user.hold("futures", coin(c), BigDecimal.valueOf(bond).round(MathContext.DECIMAL64));
        }
        JSONObject o = obj("orderId", s.accounts.nextRecordId++, "userId", r.user.id, "contractId", c.getLongValue("id"),
                "symbol", c.getString("symbol"), "type", type, "systemType", 1, "amount", amount, "bond", bond, "leverRate", lever,
                "price", price, "priceAvg", 0.0, "dealAmount", 0, "fee", 0.0, "createDate", System.currentTimeMillis(),
                "createdDate", System.currentTimeMillis(), "unitAmount", unit, "status", 0, "closeProfit", 0.0);
        r.user.list("futureOrders").add(o);
        boolean marketable = (type == 1 || type == 4) ? price >= last : price <= last;
        if (marketable) fill(r.user, o);
        s.feeds.orderChanged(r.user, "futures", c.getString("id"), o);
        return o;
    }

    private void cancel(Accounts.User u, JSONObject o) {
        if (o.getIntValue("status") != 0) throw new ExchangeServer.ApiError(20015, "order cannot be cancelled");
        JSONObject c = m.contract(o.getLongValue("contractId"));
        int type = o.getIntValue("type");
        if (type <= 2) {
            u.hold("futures", coin(c), BigDecimal.valueOf(o.getDoubleValue("bond")).round(MathContext.DECIMAL64).negate());
        } else {
            JSONObject p = position(u, c.getLongValue("id"));
            String side = type == 3 ? "buy" : "sell";
            p.put(side + "_available_amount", p.getDoubleValue(side + "_available_amount") + o.getDoubleValue("amount"));
        }
        o.put("status", -1);
        s.feeds.orderChanged(u, "futures", c.getString("id"), o);
    }

    private List<JSONObject> orders(ExchangeServer.Req r, boolean pending) {
        List<JSONObject> out = new ArrayList<>();
        long cid = (long) r.num("contractId");
        String sym = r.str("symbol");
        for (JSONObject o : r.user.list("futureOrders")) {
            if ((o.getIntValue("status") == 0) != pending) continue;
            if (cid > 0 && o.getLongValue("contractId") != cid) continue;
            if (sym != null && !sym.isEmpty() && !coinOf(o.getString("symbol")).equals(coinOf(sym))) continue;
            out.add(0, o);
        }
        return out;
    }

    private JSONObject userInfo(Accounts.User u) {
        JSONArray list = new JSONArray();
        for (Object o : m.futures()) {
            JSONObject f = (JSONObject) o;
            String coin = coinOf(f.getString("symbol"));
            BigDecimal[] b = u.balance("futures", coin);
            double bond = u.settings.getDoubleValue("fbond:" + coin), unreal = 0;
            JSONArray cs = new JSONArray(), open = new JSONArray();
            for (Object co : f.getJSONArray("contracts")) {
                JSONObject p = position(u, ((JSONObject) co).getLongValue("id"));
                // Contracts the free balance opens at the position's leverage and the last price, either side.
                String n = String.valueOf((long) (b[0].doubleValue() * p.getIntValue("lever_rate")
                        * m.last(p.getString("contractId")).doubleValue() / p.getDoubleValue("unit_amount")));
                open.add(obj("contractId", p.get("contractId"), "longAccountAvailableOpen", n, "shortAccountAvailableOpen", n));
                unreal += p.getDoubleValue("buy_unprofit_real") + p.getDoubleValue("sell_unprofit_real");
                cs.add(obj("contractId", p.get("contractId"), "bond", p.getDoubleValue("buy_bond") + p.getDoubleValue("sell_bond"),
                        "available", b[0].doubleValue(), "freeze", b[1].doubleValue(), "profitReal", 0, "profitUnreal",
                        p.getDoubleValue("buy_unprofit_real") + p.getDoubleValue("sell_unprofit_real"), "balance", b[0].doubleValue()));
            }
            double rights = b[0].doubleValue() + b[1].doubleValue() + bond + unreal, real = 0;
            for (JSONObject fo : u.list("futureOrders")) if (coinOf(fo.getString("symbol")).equals(coin)) real += fo.getDoubleValue("closeProfit");
            for (JSONObject l : u.list("futureLiquidations")) if (coin(m.contract(l.getLongValue("contractId"))).equals(coin)) real -= l.getDoubleValue("loss");
            for (JSONObject d : u.list("futureDeliveries")) if (coinOf(d.getString("symbol")).equals(coin)) real += d.getDoubleValue("profit");
            list.add(obj("symbol", f.getString("symbol"), "symbolMark", coin.toUpperCase(), "symbolDesc", coin.toUpperCase(),
                    "balance", b[0].doubleValue() + b[1].doubleValue() + bond, "available", b[0].doubleValue(),
                    "availableOpen", b[0].doubleValue(), "accountAvailableOpen", open, "keepDeposit", bond,
                    "profitReal", real, "profitUnreal", unreal, "accountRights", rights, "rights", rights,
                    "riskRate", bond == 0 ? 1000000 : rights / bond * 100, "leverRate", 10, "bondType", u.settings.getIntValue("fbondType"),
                    "contracts", cs));
        }
        return obj("userFuturesBalance", list, "nickname", u.loginName, "isAutoConvert", u.settings.getIntValue("fautoConvert"),
                "bondType", u.settings.getIntValue("fbondType"), "settingflag", u.settings.getBooleanValue("fagreeStrategy") ? 0x0B10001 : 1, "nativeCurrecny", "usd", "unitAmount", 0,
                "contractSymbol", contractSymbol(u), "currencySymbol", "cny".equals(u.settings.getString("fcurrencyUnit:20")) ? 1 : 0);
    }

    private Object strategy(ExchangeServer.Req r, String list) {
        JSONObject c = m.contract((long) r.num("contractId"));
        toUsd(r, c, "price", "triggerPrice", "continuousPrice", "initiativePrice"); // the plan's, track's, iceberg's and TWAP's prices
        JSONObject o = new JSONObject(true);
        o.putAll(r.params);
        o.put("id", s.accounts.nextRecordId++);
        o.put("symbol", c.getString("symbol"));
        o.put("userId", r.user.id);
        o.put("status", 0); // waiting; cancelled is -1
        o.put("createdDate", System.currentTimeMillis());
        // the list rows' names for what the track, iceberg and TWAP requests send
        if (list.equals("ftrack")) o.put("protePrice", o.get("price"));
        if (list.equals("fice")) o.putAll(obj("tradeValue", o.get("amount"), "depthRange", o.get("depthRate"), "protePrice", o.get("continuousPrice")));
        if (list.equals("ftwap")) o.putAll(obj("tradeValue", o.get("tradeValueIni"), "orderRatio", o.get("sweepratioRadio"),
                "priceRange", o.get("pricevarianceRadio"), "orderInterval", o.get("initiativeTime"), "protePrice", o.get("initiativePrice")));
        r.user.list(list).add(o);
        return obj("priceFlag", 0, "orderId", o.get("id"), "id", o.get("id"));
    }

    /** Status 0 asks for the waiting orders (the open-orders tab), 1 for the others (the history); contractId -1 for all contracts. */
    private Object strategyList(ExchangeServer.Req r, String list, String key) {
        JSONArray out = new JSONArray();
        int status = r.integer("status", 0);
        long cid = (long) r.num("contractId");
        for (JSONObject o : r.user.list(list)) {
            if ((o.getIntValue("status") == 0) == (status == 0) && (cid <= 0 || o.getLongValue("contractId") == cid)) out.add(0, o);
        }
        return obj(key, out);
    }

    void register() {
        s.on("POST", "/v2/futures/market/futuresCoin", r -> {
            JSONArray a = new JSONArray();
            int contractSymbol = contractSymbol(s.accounts.peek(r.header("Authorization")));
            boolean cny = "cny".equalsIgnoreCase(r.str("nativeCurrency"));
            for (Object f : m.futures()) a.add(coinItem((JSONObject) f, contractSymbol, cny));
            return a;
        });
        s.on("POST", "/v2/futures/market/allSymbol", r -> {
            JSONArray a = new JSONArray();
            for (Object f : m.futures()) {
                String sym = ((JSONObject) f).getString("symbol");
                a.add(obj("symbol", sym, "symbolDesc", coinOf(sym).toUpperCase(), "symbolMark", coinOf(sym).toUpperCase()));
            }
            return a;
        });
        s.on("POST", "/v2/futures/market/tickers", r -> {
            JSONArray a = new JSONArray();
            String sym = r.str("symbol", "f_all");
            for (JSONObject c : m.contracts.values()) {
                if ((sym.equals("f_all") || coin(c).equals(coinOf(sym)))
                        && (r.str("contractType", "").isEmpty() || r.str("contractType").equals(c.getString("desc")))) {
                    a.add(ticker(m, c));
                }
            }
            return a;
        });
        s.on("GET", "/v2/futures/ticker/all", r -> {
            JSONArray a = new JSONArray();
            for (Object o : m.futures()) {
                JSONObject f = (JSONObject) o;
                String coin = coinOf(f.getString("symbol"));
                JSONObject value = obj("index", indexTicker(m, coin));
                for (Object c : f.getJSONArray("contracts")) {
                    JSONObject contract = m.contract(((JSONObject) c).getLongValue("id"));
                    value.put(contract.getString("desc"), ticker(m, contract));
                }
                a.add(obj("name", coin, "value", value));
            }
            return a;
        });
        s.on("GET", "/v2/futures/market/futureIndex", r -> indexTicker(m, coinOf(r.str("symbol"))));
        s.on("POST", "/v2/futures/market/futuresDepth", r -> {
            JSONObject p = obj("base", coinOf(r.str("symbol")), "contract", r.str("contractType"), "productId", r.str("contractId"));
            return depth(m, contractOf(m, p), r.integer("number", 20));
        });
        s.on("GET", "/v2/futures/market/klineData", r -> {
            JSONObject c = contractOf(m, obj("base", coinOf(r.str("symbol")), "contract", r.str("contractType"),
                    "productId", r.str("contractId")));
            return m.kline(c.getString("id"), Market.periodSeconds(r.str("type")), (long) r.num("since"), r.integer("limit", 300));
        });
        s.on("POST", "/v2/futures/market/deliveryTimer", r -> obj("timer", due(m.contract((long) r.num("contractId"))) - s.now()));
        s.on("POST", "/v2/futures/market/calculatorInfo", r -> {
            JSONArray rates = new JSONArray();
            for (int lever : new int[]{10, 20}) rates.add(obj("leverRate", lever, "riskRate", lever == 10 ? "0.1" : "0.2"));
            return obj("symbol", r.str("symbol", "f_usd_btc"), "makerfees", "0.0002", "takerfees", "0.0003", "rateInfo", rates);
        });
        s.on("POST", "/v2/futures/queryInfo/futuresOverview", r -> {
            JSONObject out = new JSONObject(true);
            double amt = 0;
            for (JSONObject c : m.contracts.values()) {
                if (!coin(c).equals(coinOf(r.str("symbol")))) continue;
                JSONObject t = ticker(m, c);
                JSONObject ov = obj("contractId", c.getLong("id"), "price", t.get("last"), "amount24h", t.get("volume"),
                        "amount24hbit", t.get("coinVolume"), "hold", t.get("holdAmount"), "holdAmountBit", t.getDoubleValue("holdAmount") / 100);
                out.put(c.getString("desc"), ov);
                amt += t.getDoubleValue("volume");
            }
            out.put("all", obj("amount24h", amt));
            return out;
        });
        s.auth("POST", "/v2/futures/queryInfo/userInfo", r -> userInfo(r.user));
        s.auth("POST", "/v2/futures/queryInfo/getCanUseBalance", r -> {
            BigDecimal[] b = r.user.balance("futures", coinOf(r.str("symbol")));
            return obj("availableBalance", b[0].toPlainString(), "availableOutBalance", b[0].toPlainString(), "symbol", r.str("symbol"));
        });
        s.auth("POST", "/v2/futures/queryInfo/holding", r -> {
            JSONArray h = new JSONArray();
            for (JSONObject c : m.contracts.values()) {
                if (r.str("symbol") == null || coin(c).equals(coinOf(r.str("symbol")))) h.add(position(r.user, c.getLongValue("id")));
            }
            return obj("holding", h, "bondType", r.user.settings.getIntValue("fbondType"), "details", new JSONArray());
        });
        s.auth("GET", "/v2/futures/queryInfo/holdingBySymbol", r -> {
            JSONArray h = new JSONArray();
            for (JSONObject c : m.contracts.values()) {
                if (coin(c).equals(coinOf(r.str("symbol")))) h.add(position(r.user, c.getLongValue("id")));
            }
            JSONArray out = new JSONArray();
            out.add(obj("bondType", r.user.settings.getIntValue("fbondType"), "isMainAccount", true, "accountName", r.user.loginName,
                    "holding", h, "details", new JSONArray()));
            return out;
        });
        s.auth("POST", "/v2/futures/queryInfo/listOrder", r -> {
            List<JSONObject> all = orders(r, r.integer("status", 1) == 1);
            return obj("orders", arr(SpotRoutes.page(all, r)), "total", all.size());
        });
        s.auth("POST", "/v2/futures/trade/trade", r -> {
            JSONObject o = trade(r);
            return obj("priceFlag", 0, "orderId", o.get("orderId"), "order_id", o.get("orderId"));
        });
        // the cancel paths the app sends through /v2/futures/{type}: the type holds a slash
        ExchangeServer.Handler cancelOne = r -> {
            String id = r.str("orderId", r.str("id"));
            for (String list : new String[]{"futureOrders", "fplan", "ftrack", "fice", "ftwap"}) {
                for (JSONObject o : r.user.list(list)) {
                    if (id != null && id.equals(o.getString(list.equals("futureOrders") ? "orderId" : "id"))) {
                        if (list.equals("futureOrders")) cancel(r.user, o);
                        else o.put("status", -1);
                        return obj("order_id", id);
                    }
                }
            }
            throw new ExchangeServer.ApiError(20015, "no such order");
        };
        for (String type : new String[]{"trade/cancelOrder.do", "strategy/cancelPlan.do", "strategy/cancelTrack.do", "strategy/cancelIce.do", "strategy/cancelInitiative.do"}) {
            s.auth("POST", "/v2/futures/" + type, cancelOne);
        }
        s.auth("POST", "/v2/futures/trade/cancelBatch", r -> {
            for (JSONObject o : orders(r, true)) cancel(r.user, o);
            return new JSONObject();
        });
        s.auth("POST", "/v2/futures/trade/cancelOrderAll", r -> {
            for (JSONObject o : orders(r, true)) if (r.integer("type", 0) == 0 || o.getIntValue("type") == r.integer("type", 0)) cancel(r.user, o);
            return new JSONObject();
        });
        s.auth("POST", "/v2/futures/trade/futuresDealAll", r -> {
            JSONObject c = m.contract((long) r.num("contractId"));
            JSONObject p = position(r.user, c.getLongValue("id"));
            int type = r.integer("type", 3);
            String side = type == 3 ? "buy" : "sell";
            // open close orders of this side hold contracts of the position: they are to be cancelled first, and the app
            // waits timeWait seconds after cancelling them before it asks again
            double held = 0;
            for (JSONObject o : orders(r, true)) if (o.getIntValue("type") == type) held += o.getDoubleValue("amount") - o.getDoubleValue("dealAmount");
            if (held > 0) throw new ExchangeServer.ApiError(21011, "open orders hold the position", obj("timeWait", CLOSE_ALL_WAIT,
                    "alert", obj("title", "Cancel your open orders first", "detail", "Open " + BILL_TYPES[type - 1] + " orders of "
                            + c.getString("contract") + " hold " + (int) held + " of the " + (int) p.getDoubleValue(side + "_amount")
                            + " contracts of this position. Cancel them to close all at market price.",
                            "freezeAmount", held, "orderType", BILL_TYPES[type - 1], "amountUnit", 0),
                    "params", obj("leverRate", r.integer("leverRate", p.getIntValue("lever_rate")), "type", type, "contractId", c.getLongValue("id"))));
            double amount = p.getDoubleValue(side + "_available_amount");
            if (amount <= 0) throw new ExchangeServer.ApiError(20015, "no position to close");
            r.params.put("amount", amount);
            r.params.put("matchPrice", 1);
            JSONObject o = trade(r);
            return obj("orderId", o.get("orderId"), "timeWait", 0);
        });
        s.auth("GET", "/v2/futures/trade/leverRate", r -> {
            int lever = r.user.settings.getIntValue("flever:" + coinOf(r.str("symbol")));
            lever = lever == 0 ? 10 : lever;
            return obj("lever", lever, "longLever", lever, "shortLever", lever, "levelList", new JSONArray(java.util.Arrays.asList(10, 20)));
        });
        s.auth("POST", "/v2/futures/trade/v3changeLeverRate", r -> {
            r.user.settings.put("flever:" + coinOf(r.str("symbol")), r.integer("leverRate", 10));
            return null;
        });
        s.auth("POST", "/v2/futures/trade/switchPosition", r -> {
            r.user.settings.put("fbondType", r.integer("direction", r.user.settings.getIntValue("fbondType") == 1 ? 2 : 1));
            return new JSONObject();
        });
        s.auth("POST", "/v2/futures/trade/autoConvert", r -> {
            r.user.settings.put("fautoConvert", r.integer("autoConvert", r.integer("isAutoConvert", r.integer("flag", 0))));
            return null;
        });
        s.auth("POST", "/v2/futures/trade/currencyAndUnitSetting", r -> {
            r.user.settings.put("fcurrencyUnit:" + r.str("bit"), r.str("value")); // 19 the amount unit, 20 the pricing currency
            return null;
        });
        s.auth("POST", "/v2/futures/strategy/agreeStrategy", r -> {
            r.user.settings.put("fagreeStrategy", true);
            return null;
        });
        s.auth("POST", "/v2/futures/trade/confirmFutures", r -> {
            r.user.settings.put("fconfirmed", true);
            return obj("resultCode", 0, "errorNum", 0);
        });
        s.auth("POST", "/v2/futures/trade/addFixedBond", r -> bond(r, 1));
        s.auth("POST", "/v2/futures/trade/manualCoverCostBond", r -> bond(r, -1));
        s.auth("POST", "/v2/futures/queryInfo/blastingOrders", r -> {
            long cid = (long) r.num("contractId");
            for (JSONObject c : m.contracts.values()) if (cid <= 0 || c.getLongValue("id") == cid) position(r.user, c.getLongValue("id"));
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject o : r.user.list("futureLiquidations")) {
                if ((cid <= 0 || o.getLongValue("contractId") == cid) && o.getIntValue("status") == r.integer("status", 1)) all.add(0, o);
            }
            return obj("result", true, "FutureContractOrdersList", arr(SpotRoutes.page(all, r)), "contractId", cid, "status", r.integer("status", 1),
                    "pageBean", obj("currentPage", r.integer("currentPage", 1), "totalResults", all.size(), "totalPages", 1));
        });
        s.auth("POST", "/v2/futures/queryInfo/futuresDelivery", r -> { // the coin's records, newest first
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject d : r.user.list("futureDeliveries")) if (coinOf(d.getString("symbol")).equals(coinOf(r.str("symbol")))) all.add(0, d);
            return obj("record", arr(SpotRoutes.page(all, r)), "total", all.size(), "currentPage", r.integer("currentPage", 1), "pageLength", r.integer("pageLength", 20));
        });
        String[][] strategies = {{"tradePlan", "listPlan", "fplan", "planList"}, {"tradeTrack", "listTrack", "ftrack", "trackList"},
                {"tradeIce", "listIce", "fice", "iceList"}, {"tradeInitiative", "listInitiative", "ftwap", "initiativeList"}};
        for (String[] st : strategies) {
            s.auth("POST", "/v2/futures/strategy/" + st[0], r -> strategy(r, st[2]));
            s.auth("POST", "/v2/futures/strategy/" + st[1], r -> strategyList(r, st[2], st[3]));
        }
        s.auth("GET", "/v2/futures/queryInfo/futurebills", r -> { // the coin's bills of the type (-1 all), newest first: pageLength of them older than endId ("0" the newest)
            String sym = r.str("symbol");
            int type = r.integer("type", -1);
            long endId = (long) r.num("endId");
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject b : r.user.list("futureBills")) {
                if ((sym == null || sym.isEmpty() || coinOf(b.getString("symbol")).equals(coinOf(sym))) && (type <= 0 || b.getIntValue("type") == type)
                        && (endId <= 0 || b.getLongValue("id") < endId)) all.add(0, b);
            }
            return obj("record", arr(all.subList(0, Math.min(r.integer("pageLength", 20), all.size()))));
        });
        // five groups of 4, 4, 3, 3 and 2 kinds, as the type pop-up lays them out; the trades are types 1-4, and the kinds
        // that realize a profit take 13-17, the codes (with 3 and 4) that BillsAdapter labels realized profit
        s.auth("GET", "/v2/futures/queryInfo/futurebillTypes", r -> {
            String[][] groups = {{"trade", BILL_TYPES[0], BILL_TYPES[1], BILL_TYPES[2], BILL_TYPES[3]},
                    {"liquidation", "liquidate long", "liquidate short", "liquidation fee", "clawback"},
                    {"delivery", "deliver long", "deliver short", "settlement"},
                    {"transfer", "transfer in", "transfer out", "conversion"}, {"margin", "add margin", "reduce margin"}};
            int[][] types = {{1, 2, 3, 4}, {13, 14, 5, 6}, {15, 16, 17}, {7, 8, 9}, {10, 11}};
            JSONArray a = new JSONArray();
            for (int k = 0; k < groups.length; k++) {
                String[] g = groups[k];
                JSONArray items = new JSONArray();
                for (int i = 1; i < g.length; i++) items.add(obj("type", types[k][i - 1], "desc", g[i]));
                a.add(obj("group", g[0], "items", items));
            }
            return a;
        });
    }

    private Object bond(ExchangeServer.Req r, int sign) {
        JSONObject c = m.contract((long) r.num("contractId"));
        JSONObject p = position(r.user, c.getLongValue("id"));
        String side = r.integer("type", 1) == 1 ? "buy" : "sell";
        double amt = r.num("amount") * sign;
        r.user.add("futures", coin(c), BigDecimal.valueOf(-amt));
        p.put(side + "_bond", p.getDoubleValue(side + "_bond") + amt);
        r.user.settings.put("fbond:" + coin(c), r.user.settings.getDoubleValue("fbond:" + coin(c)) + amt);
        return new JSONObject();
    }
}
