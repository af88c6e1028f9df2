// Stand-in for the exchange's server: perpetual swap (contracts, tickers, depth, deals, orders, positions, settings).
package com.caltezo.exchange.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.caltezo.exchange.stub.ExchangeServer.obj;
import static com.caltezo.exchange.stub.SpotRoutes.arr;

/**
 * Answers the app's perpetual-swap requests from the shared Market simulation and each user's
 * settings map, which holds positions ("spos:"), leverage ("slever:"), margin mode ("smode:") and
 * app settings ("sset:"). Matching is simplified: place fills an order right away at its own price
 * once that price has crossed the last price, and a market order or a zero price takes the last
 * price. On a fill, fill moves margin between the balance, the hold and the position, writes a
 * bill, and then runs liquidate over every account. The position method recomputes profit and the
 * liquidation estimate each time it is read, and every fee is recorded as zero.
 */
class SwapRoutes {

    static final int OPEN = 0, FILLED = 2, CANCELLED = 4;
    static final String[] BILL_TYPES = {"open long", "open short", "close long", "close short", "transfer in", "transfer out", "funding"};

    private final ExchangeServer s;
    private final Market m;

    SwapRoutes(ExchangeServer s) {
        this.s = s;
        this.m = s.market;
    }

    static JSONObject ticker(Market m, JSONObject sw) {
        String c = sw.getString("contract");
        double last = m.last(c).doubleValue();
        double open = last * (1 - (Market.wave(c, 0) - 0.5) * 0.02);
        return obj("contract", c, "contractId", (long) Math.abs(c.hashCode()), "coinName", sw.getString("coin"), "close", String.valueOf(last),
                "open", String.valueOf(open), "high", String.valueOf(Math.max(open, last) * 1.01), "low", String.valueOf(Math.min(open, last) * 0.99),
                "highLimit", String.valueOf(last * 1.05), "lowLimit", String.valueOf(last * 0.95),
                "changePercent", String.valueOf((last - open) / open), "volume", String.valueOf((long) (100000 * Market.wave(c, 1))),
                "coinVolume", String.valueOf(1000 * Market.wave(c, 2)), "holdAmount", String.valueOf((long) (50000 * Market.wave(c, 3))),
                "unitAmount", sw.getString("unitAmount"), "usdCnyRate", String.valueOf(m.rate()));
    }

    static JSONObject indexTicker(Market m, String coin, String name) {
        double l = m.index(coin).doubleValue();
        return obj("instrument_id", name, "last", String.valueOf(l), "open_24h", String.valueOf(l * 0.99), "high_24h", String.valueOf(l * 1.01),
                "low_24h", String.valueOf(l * 0.98), "volume_24h", "0", "futureIndex", String.valueOf(l),
                "timestamp", String.valueOf(System.currentTimeMillis()));
    }

    static JSONObject depth(Market m, JSONObject sw, int n) {
        String c = sw.getString("contract");
        int d = sw.getIntValue("maxPriceDigit");
        JSONObject out = obj("contract", c, "init", true, "time", String.valueOf(System.currentTimeMillis()));
        for (boolean asks : new boolean[]{true, false}) {
            JSONArray rows = new JSONArray();
            for (double[] l : m.levels(c, asks, n)) {
                JSONArray row = new JSONArray();
                row.add(Market.fmt(l[0], d));
                row.add(Market.fmt(l[1] * 100, 0));
                rows.add(row);
            }
            out.put(asks ? "asks" : "bids", rows);
        }
        return out;
    }

    static List<JSONObject> deals(Market m, JSONObject sw, int n) {
        List<JSONObject> out = new ArrayList<>();
        String c = sw.getString("contract");
        for (JSONObject d : m.deals(c, sw.getIntValue("maxPriceDigit"), n)) {
            out.add(obj("contract", c, "trade_id", String.valueOf(d.get("id")), "price", d.get("price"),
                    "size", d.get("amount"), "side", d.getIntValue("side") == 1 ? "buy" : "sell", "time", String.valueOf(d.get("createdDate"))));
        }
        return out;
    }

    static JSONObject funding(JSONObject sw) {
        long eightH = 8 * 3600_000L;
        return obj("contract", sw.getString("contract"), "fundingRate", sw.getString("fundingRate"),
                "time", String.valueOf((System.currentTimeMillis() / eightH + 1) * eightH));
    }

    private int lever(Accounts.User u, String contract, int side) {
        int l = u.settings.getIntValue("slever:" + contract + ":" + side);
        return l == 0 ? 10 : l;
    }

    /** Position of a side (1 long, 2 short) in the fields of SwapHolding / SwapPositionBean. */
    private JSONObject position(Accounts.User u, String contract, int side) {
        JSONObject sw = m.swap(contract);
        JSONObject p = u.settings.getJSONObject("spos:" + sw.getString("contract") + ":" + side);
        if (p == null) {
            p = obj("contract", sw.getString("contract"), "coinName", sw.getString("coin"), "side", side, "posQty", "0",
                    "availableNum", "0", "openPriceAvg", "0", "posMargin", "0", "unitAmount", sw.getString("unitAmount"));
            u.settings.put("spos:" + sw.getString("contract") + ":" + side, p);
        }
        double last = m.last(sw.getString("contract")).doubleValue(), avg = p.getDoubleValue("openPriceAvg");
        double qty = p.getDoubleValue("posQty"), unit = sw.getDoubleValue("unitAmount");
        double pnl = avg == 0 ? 0 : qty * unit * (1 / avg - 1 / last) * (side == 1 ? 1 : -1);
        p.put("marginMode", contractSettings(u, contract).get("marginMode"));
        p.put("leverRate", String.valueOf(lever(u, sw.getString("contract"), side)));
        p.put("lastPrice", String.valueOf(last));
        p.put("profitUnReal", String.valueOf(pnl));
        p.put("profit", String.valueOf(pnl));
        p.put("profitRate", String.valueOf(p.getDoubleValue("posMargin") == 0 ? 0 : pnl / p.getDoubleValue("posMargin")));
        p.put("estimateLiquidatePrice", String.valueOf(avg == 0 ? 0 : avg * (side == 1 ? 1 - 0.9 / lever(u, contract, side) : 1 + 0.9 / lever(u, contract, side))));
        // a position's own margin ratio: 0 in margin mode 1 (as SwapPositionBean notes), computed in mode 2
        p.put("marginRate", String.valueOf(qty == 0 || p.getIntValue("marginMode") == 1 ? 0 : (p.getDoubleValue("posMargin") + pnl) * last / (qty * unit)));
        p.put("positionMarginRate", "0.005");
        p.put("settlePrice", String.valueOf(avg));
        p.put("settleProfit", "0");
        return p;
    }

    private List<JSONObject> positions(Accounts.User u, String contract) {
        List<JSONObject> out = new ArrayList<>();
        for (String c : m.swaps.keySet()) {
            if (contract != null && !contract.isEmpty() && !c.equalsIgnoreCase(contract)) continue;
            for (int side = 1; side <= 2; side++) {
                JSONObject p = position(u, c, side);
                if (p.getDoubleValue("posQty") > 0) out.add(p);
            }
        }
        return out;
    }

    private void fill(Accounts.User u, JSONObject o) {
        JSONObject sw = m.swap(o.getString("contract"));
        int type = o.getIntValue("type");
        int side = type == 1 || type == 3 ? 1 : 2;
        JSONObject p = position(u, sw.getString("contract"), side);
        double price = o.getDoubleValue("price"), amt = o.getDoubleValue("amount"), unit = sw.getDoubleValue("unitAmount");
        double qty = p.getDoubleValue("posQty"), avg = p.getDoubleValue("openPriceAvg"), margin = p.getDoubleValue("posMargin");
        String coin = sw.getString("coin");
        if (type <= 2) {
            BigDecimal[] b = u.balance("swap", coin);
            b[1] = b[1].subtract(BigDecimal.valueOf(o.getDoubleValue("openMarginHold")).round(MathContext.DECIMAL64));
            p.put("openPriceAvg", String.valueOf((qty * avg + amt * price) / (qty + amt)));
            p.put("posQty", String.valueOf(qty + amt));
            p.put("availableNum", String.valueOf(p.getDoubleValue("availableNum") + amt));
            p.put("posMargin", String.valueOf(margin + o.getDoubleValue("openMarginHold")));
        } else {
            double released = qty == 0 ? 0 : margin * amt / qty;
            double pnl = amt * unit * (1 / avg - 1 / price) * (side == 1 ? 1 : -1);
            p.put("posQty", String.valueOf(qty - amt));
            p.put("posMargin", String.valueOf(margin - released));
            if (qty - amt == 0) p.put("openPriceAvg", "0");
            u.add("swap", coin, BigDecimal.valueOf(released + pnl).round(MathContext.DECIMAL64));
            o.put("closeProfit", pnl);
        }
        o.put("dealAmount", amt);
        o.put("dealValue", amt * unit);
        o.put("priceAvg", price);
        o.put("status", FILLED);
        m.trade(sw.getString("contract"), BigDecimal.valueOf(price), BigDecimal.valueOf(amt), type == 1 || type == 4 ? 1 : 2);
        // a bill as the app reads it: whole contracts, the type's name, the coin change in size
        u.list("swapBills").add(obj("id", s.accounts.nextRecordId++, "contract", sw.getString("contract"), "type", type,
                "name", BILL_TYPES[type - 1], "amount", (int) amt, "size", String.valueOf(o.getDoubleValue("closeProfit")),
                "price", String.valueOf(price), "fee", "0", "createTime", System.currentTimeMillis(), "coinName", coin));
        liquidate(sw.getString("contract"));
    }

    /** Positions that the last price has reached the liquidation price of are closed there by a liquidation order (system type 2); their margin is lost. */
    private void liquidate(String contract) {
        double last = m.last(contract).doubleValue();
        for (Accounts.User u : s.accounts.users()) {
            for (int side = 1; side <= 2; side++) {
                JSONObject p = position(u, contract, side);
                double qty = p.getDoubleValue("posQty"), liq = p.getDoubleValue("estimateLiquidatePrice"), unit = p.getDoubleValue("unitAmount");
                if (qty == 0 || (side == 1 ? last > liq : last < liq)) continue;
                JSONObject o = obj("id", String.valueOf(s.accounts.nextRecordId++), "contract", contract, "coinName", p.get("coinName"),
                        "type", side + 2, "side", side, "amount", qty, "price", liq, "priceAvg", liq, "dealAmount", qty, "dealValue", qty * unit,
                        "fee", 0.0, "leverRate", lever(u, contract, side), "openMarginHold", 0.0, "status", FILLED, "systemType", 2,
                        "unitAmount", unit, "closeProfit", -p.getDoubleValue("posMargin"), "positionMarginRate", p.getDoubleValue("positionMarginRate"),
                        "createTime", System.currentTimeMillis());
                u.list("swapOrders").add(o);
                p.put("posQty", "0");
                p.put("availableNum", "0");
                p.put("posMargin", "0");
                p.put("openPriceAvg", "0");
                s.feeds.swapOrderChanged(u, contract, o);
            }
        }
    }

    private JSONObject place(ExchangeServer.Req r) {
        JSONObject sw = m.swap(r.str("contract"));
        String c = sw.getString("contract"), coin = sw.getString("coin");
        int type = r.integer("direction", 1); // 1 open long, 2 open short, 3 close long, 4 close short
        int side = type == 1 || type == 3 ? 1 : 2;
        double amt = r.num("amount"), last = m.last(c).doubleValue();
        // type 1 is a market order, match 1 takes the opposite best price; both fill at the last price here
        double price = r.integer("type", 0) == 1 || r.integer("match", 0) == 1 || r.num("price") == 0 ? last : r.num("price");
        if (amt <= 0) throw new ExchangeServer.ApiError(35012, "amount must be above 0");
        double unit = sw.getDoubleValue("unitAmount");
        double margin = type <= 2 ? amt * unit / price / lever(r.user, c, side) : 0;
        if (type <= 2) {
            int most = (int) (r.user.balance("swap", coin)[0].doubleValue() * price * lever(r.user, c, side) / unit);
            if (amt > most) throw new ExchangeServer.ApiError(40202, "more than can be opened", obj("availableOpen", most, "priceLimit", 0));
            r.user.hold("swap", coin, BigDecimal.valueOf(margin).round(MathContext.DECIMAL64));
        } else {
            JSONObject p = position(r.user, c, side);
            if (p.getDoubleValue("availableNum") < amt) {
                throw new ExchangeServer.ApiError(40203, "more than can be closed", obj("availableOpen", (int) p.getDoubleValue("availableNum"), "priceLimit", 0));
            }
            p.put("availableNum", String.valueOf(p.getDoubleValue("availableNum") - amt));
        }
        long now = System.currentTimeMillis();
        JSONObject o = obj("id", String.valueOf(s.accounts.nextRecordId++), "contract", c, "coinName", coin, "type", type, "side", side,
                "amount", amt, "price", price, "priceAvg", 0.0, "dealAmount", 0, "dealValue", 0.0, "fee", 0.0,
                "leverRate", lever(r.user, c, side), "openMarginHold", margin, "status", OPEN, "systemType", type <= 2 ? 0 : 1,
                "unitAmount", unit, "closeProfit", 0.0, "createTime", now);
        r.user.list("swapOrders").add(o);
        if ((type == 1 || type == 4) ? price >= last : price <= last) fill(r.user, o);
        s.feeds.swapOrderChanged(r.user, c, o);
        return o;
    }

    private void cancel(Accounts.User u, JSONObject o) {
        if (o.getIntValue("status") != OPEN) throw new ExchangeServer.ApiError(35029, "order cannot be cancelled");
        JSONObject sw = m.swap(o.getString("contract"));
        int type = o.getIntValue("type");
        if (type <= 2) {
            u.hold("swap", sw.getString("coin"), BigDecimal.valueOf(o.getDoubleValue("openMarginHold")).round(MathContext.DECIMAL64).negate());
        } else {
            JSONObject p = position(u, sw.getString("contract"), o.getIntValue("side"));
            p.put("availableNum", String.valueOf(p.getDoubleValue("availableNum") + o.getDoubleValue("amount")));
        }
        o.put("status", CANCELLED);
        s.feeds.swapOrderChanged(u, sw.getString("contract"), o);
    }

    private JSONObject equity(Accounts.User u, JSONObject sw) {
        String coin = sw.getString("coin");
        BigDecimal[] b = u.balance("swap", coin);
        double margin = 0, unreal = 0;
        for (int side = 1; side <= 2; side++) {
            JSONObject p = position(u, sw.getString("contract"), side);
            margin += p.getDoubleValue("posMargin");
            unreal += p.getDoubleValue("profitUnReal");
        }
        double rights = b[0].doubleValue() + b[1].doubleValue() + margin + unreal, real = 0;
        for (JSONObject o : u.list("swapOrders")) if (o.getString("contract").equals(sw.getString("contract"))) real += o.getDoubleValue("closeProfit");
        return obj("contract", sw.getString("contract"), "coinName", coin, "accountRights", String.valueOf(rights),
                "availableMargin", b[0].toPlainString(), "openMarginHold", b[1].toPlainString(), "posMargin", String.valueOf(margin),
                "profitUnreal", String.valueOf(unreal), "profitReal", String.valueOf(real), "marginRate", margin == 0 ? "" : String.valueOf(rights / margin),
                "positionMarginRate", "0.005", "marginMode", contractSettings(u, sw.getString("contract")).get("marginMode"),
                "bigBalance", String.valueOf(b[0].doubleValue() + b[1].doubleValue() + margin), "smallBalance", "0");
    }

    private JSONArray orders(ExchangeServer.Req r) {
        String c = r.str("contract");
        boolean history = r.integer("history", 0) == 1 || r.integer("entrustType", 1) == 51 || r.integer("type", 50) == 51
                || r.integer("status", 50) == 51;
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject o : r.user.list("swapOrders")) {
            if ((o.getIntValue("status") != OPEN) != history) continue;
            if (c != null && !c.isEmpty() && !c.equalsIgnoreCase(o.getString("contract"))) continue;
            all.add(0, o);
        }
        r.params.putIfAbsent("page", r.integer("current", 1));
        r.params.putIfAbsent("perPage", r.integer("size", 20));
        return arr(SpotRoutes.page(all, r));
    }

    void register() {
        s.on("GET", "/v2/perpetual/app/public/contracts/settings", r -> {
            JSONArray coins = new JSONArray(), contracts = new JSONArray();
            int id = 1;
            for (JSONObject sw : m.swaps.values()) {
                coins.add(obj("id", id, "name", sw.getString("coin"), "sign", sw.getString("coin").toUpperCase(), "symbol", sw.getString("coin").toUpperCase(),
                        "pricePrecision", sw.getIntValue("maxPriceDigit"), "sizePrecision", 4, "depthLevel", arr(Arrays.asList("0.1", "1", "10"))));
                contracts.add(obj("contract", sw.getString("contract"), "coinId", id, "contractCoinId", id, "indexName", sw.getString("symbol"),
                        "sign", sw.getString("coin").toUpperCase(), "status", 0, "pricePrecision", sw.getIntValue("maxPriceDigit"),
                        "sizePrecision", 4, "maxAmount", 100000, "maxLeverRate", sw.getIntValue("maxLeverage"), "maxPrice", 1000000,
                        "maxPriceRate", 0.05, "minPriceRate", 0.05, "unitAmount", sw.getString("unitAmount"),
                        "settleTime", funding(sw).getString("time"), "settlePrice", m.last(sw.getString("contract")).toPlainString()));
                id++;
            }
            return obj("coins", coins, "contracts", contracts, "currencyList", new JSONArray(), "currencyId", 1,
                    "currencyName", "USD", "currencySign", "$");
        });
        s.on("GET", "/v2/perpetual/app/public/contracts/{contract}/ticker", r -> ticker(m, m.swap(r.str("contract"))));
        s.on("GET", "/v2/perpetual/app/public/contracts/{contract}/depth", r -> depth(m, m.swap(r.str("contract")), r.integer("size", 20)));
        s.on("GET", "/v2/perpetual/app/public/contracts/{contract}/lastDeal", r -> deals(m, m.swap(r.str("contract")), r.integer("size", 30)));
        s.on("GET", "/v2/perpetual/app/public/contracts/{contract}/markPrice", r -> obj("markPrice",
                m.last(m.swap(r.str("contract")).getString("contract")).toPlainString(), "currentTime", System.currentTimeMillis()));
        s.on("GET", "/v2/perpetual/app/public/contracts/kline", r -> {
            JSONObject sw = m.swap(r.str("contract"));
            JSONArray rows = new JSONArray();
            for (List<Number> k : m.kline(sw.getString("contract"), r.integer("granularity", 60), 0, r.integer("size", 300))) {
                JSONArray row = new JSONArray();
                row.add(String.valueOf(k.get(0).longValue()));
                for (int i = 1; i < k.size(); i++) row.add(String.valueOf(k.get(i)));
                rows.add(row);
            }
            return rows;
        });
        s.on("GET", "/v2/perpetual/app/public/fundingRate/last", r -> {
            String c = r.str("contract");
            return funding(m.swap(c == null ? m.swaps.keySet().iterator().next() : c));
        });
        s.on("GET", "/v2/perpetual/app/public/{contract}/leverage", r -> {
            JSONArray a = new JSONArray();
            int[] levels = {100, 50, 20, 10};
            for (int i = 0; i < levels.length; i++) {
                a.add(obj("id", i + 1, "minAmount", i * 10000, "maxAmount", (i + 1) * 10000, "maxLevelRate", levels[i],
                        "positionMarginRate", 0.005 * (i + 1)));
            }
            return a;
        });
        s.on("GET", "/v2/perpetual/app/public/liquidation", r -> {
            // the liquidation orders of every account (a close: system type 1 here), newest first; type 1 asks for the unfilled, none as they fill at once;
            // coin amounts at the coins' size precision (4, as contracts/settings answers it)
            String c = r.str("contract");
            List<JSONObject> all = new ArrayList<>();
            double loss = 0;
            for (Accounts.User u : s.accounts.users()) {
                for (JSONObject o : u.list("swapOrders")) {
                    if (r.integer("type", 1) != 2 || o.getIntValue("systemType") != 2 || (c != null && !c.isEmpty() && !c.equalsIgnoreCase(o.getString("contract")))) continue;
                    loss -= o.getDoubleValue("closeProfit");
                    all.add(0, obj("contract", o.get("contract"), "side", o.get("side"), "systemType", 1, "amount", String.valueOf(o.getIntValue("amount")),
                            "dealAmount", String.valueOf(o.getIntValue("dealAmount")), "price", String.valueOf(o.get("price")),
                            "coinAmount", Market.fmt(o.getDoubleValue("dealValue") / o.getDoubleValue("price"), 4),
                            "lose", Market.fmt(-o.getDoubleValue("closeProfit"), 4), "createTime", o.get("createTime")));
                }
            }
            r.params.putIfAbsent("page", r.integer("current", 1));
            return obj("liquidations", arr(SpotRoutes.page(all, r)), "lossTotal", Market.fmt(loss, 4),
                    "pageInfo", obj("current", r.integer("current", 1), "pages", 1, "size", 20));
        });
        s.on("GET", "/v2/perpetual/app/public/fundingSettle", r -> {
            // the contract's last three settlements, 8 h apart, newest first, at its funding rate and last price
            JSONObject sw = m.swap(r.str("contract"));
            long eightH = 8 * 3600_000L, last = System.currentTimeMillis() / eightH * eightH;
            java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            JSONArray a = new JSONArray();
            for (int i = 0; i < 3; i++) {
                a.add(obj("count", String.valueOf(3 - i), "settleTime", utc.format(new java.util.Date(last - i * eightH)),
                        "createTime", utc.format(new java.util.Date(last - i * eightH)), "price", m.last(sw.getString("contract")).toPlainString(),
                        "fundingRate", sw.getString("fundingRate"), "realFundingRate", sw.getString("fundingRate"), "interestRate", "0",
                        "riskSharing", "0", "lossSharing", "0", "loss", "0", "apportionRate", "0", "shouldFundingFee", "0", "realFundingFee", "0"));
            }
            return obj("fundSettle", a, "total", a.size(), "pageInfo", obj("current", 1, "pages", 1, "size", 20));
        });
        s.on("POST", "/v2/support/ios/strategic", r -> obj("bundleId", "", "info", obj("swap", true)));
        // private
        s.auth("GET", "/v2/perpetual/app/accounts", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject sw : m.swaps.values()) a.add(equity(r.user, sw));
            return a;
        });
        s.auth("GET", "/v2/perpetual/app/accounts/{contract}", r -> {
            JSONObject sw = m.swap(r.str("contract"));
            JSONObject e = equity(r.user, sw);
            double avail = e.getDoubleValue("availableMargin"), price = m.last(sw.getString("contract")).doubleValue();
            e.put("availableOpenLong", (int) (avail * price * lever(r.user, sw.getString("contract"), 1) / sw.getDoubleValue("unitAmount")));
            e.put("availableOpenShort", (int) (avail * price * lever(r.user, sw.getString("contract"), 2) / sw.getDoubleValue("unitAmount")));
            return e;
        });
        s.auth("GET", "/v2/perpetual/app/positions/current/{contract}", r -> arr(positions(r.user, r.str("contract"))));
        s.auth("GET", "/v2/perpetual/app/user/position/status", r -> {
            for (JSONObject o : r.user.list("swapOrders")) {
                if (o.getIntValue("status") == OPEN && o.getString("contract").equalsIgnoreCase(r.str("contract")))
                    throw new ExchangeServer.ApiError(35018, "there are open orders");
            }
            return null;
        });
        s.auth("POST", "/v2/perpetual/app/order", r -> {
            JSONObject o = place(r);
            return obj("orderId", o.get("id"), "availableOpen", 0, "priceLimit", false);
        });
        s.auth("GET", "/v2/perpetual/app/orders", r -> obj("orders", orders(r), "pageInfo",
                obj("current", r.integer("current", 1), "size", r.integer("size", 20), "pages", 1)));
        s.auth("POST", "/v2/perpetual/app/order/{orderId}", r -> {
            for (JSONObject o : r.user.list("swapOrders")) {
                if (o.getString("id").equals(r.str("orderId"))) {
                    cancel(r.user, o);
                    return obj("order_id", o.get("id"));
                }
            }
            throw new ExchangeServer.ApiError(35029, "no such order");
        });
        s.auth("POST", "/v2/perpetual/app/orders/{contract}", r -> {
            for (JSONObject o : r.user.list("swapOrders")) {
                if (o.getIntValue("status") == OPEN && o.getString("contract").equalsIgnoreCase(r.str("contract"))) cancel(r.user, o);
            }
            return new JSONObject();
        });
        s.auth("GET", "/v2/perpetual/app/order/liquidation", r -> {
            for (JSONObject o : r.user.list("swapOrders")) {
                if (o.getString("id").equals(r.str("orderId")) && o.getIntValue("systemType") == 2) {
                    return obj("orderId", o.get("id"), "type", o.get("type"), "rate", String.valueOf(o.get("positionMarginRate")),
                            "liquidatePrice", String.valueOf(o.get("price")), "positionMarginRate", o.get("positionMarginRate"), "createTime", o.get("createTime"));
                }
            }
            throw new ExchangeServer.ApiError(35029, "no such liquidation order");
        });
        s.auth("GET", "/v2/perpetual/app/user/margin", r -> {
            JSONObject p = position(r.user, r.str("contract"), r.integer("side", 1));
            BigDecimal[] b = r.user.balance("swap", m.swap(r.str("contract")).getString("coin"));
            // the margin above what the position needs at its leverage
            double avg = p.getDoubleValue("openPriceAvg"), initial = avg == 0 ? 0
                    : p.getDoubleValue("posQty") * p.getDoubleValue("unitAmount") / avg / lever(r.user, p.getString("contract"), p.getIntValue("side"));
            return obj("contract", p.get("contract"), "side", p.get("side"), "availableMargin", b[0].doubleValue(),
                    "transferableMargin", Math.max(0, p.getDoubleValue("posMargin") - initial), "unitAmount", p.getDoubleValue("unitAmount"),
                    "estimateLiquidatePrice", p.getDoubleValue("estimateLiquidatePrice"), "transferableLiquidatePrice", 0.0);
        });
        s.auth("POST", "/v2/perpetual/app/user/margin", r -> {
            JSONObject p = position(r.user, r.str("contract"), r.integer("side", 1));
            double amt = r.num("amount") * (r.integer("type", 1) == 1 ? 1 : -1);
            if (p.getDoubleValue("posMargin") + amt < 0) throw new ExchangeServer.ApiError(35020, "not enough margin");
            r.user.add("swap", m.swap(r.str("contract")).getString("coin"), BigDecimal.valueOf(-amt));
            p.put("posMargin", String.valueOf(p.getDoubleValue("posMargin") + amt));
            return null;
        });
        s.auth("GET", "/v2/perpetual/app/user/settings", r -> userSettings(r.user));
        s.auth("GET", "/v2/perpetual/user/settings", r -> userSettings(r.user));
        s.auth("POST", "/v2/perpetual/app/user/settings", r -> {
            r.user.settings.put("sset:" + r.integer("type", 0), r.integer("value", 0));
            return null;
        });
        s.auth("GET", "/v2/perpetual/app/contracts/{contract}/settings", r -> contractSettings(r.user, r.str("contract")));
        s.auth("GET", "/v2/perpetual/app/contracts/settings", r -> {
            // the valuation currencies (0 USD, else CNY) and the user's choice (setting type 3); the app sets their rates from the exchange rates
            JSONArray a = new JSONArray();
            a.add(obj("id", 0, "name", "USD", "nameEN", "usd", "mark", "$"));
            a.add(obj("id", 1, "name", "CNY", "nameEN", "cny", "mark", "\u00a5"));
            return obj("currencyId", r.user.settings.getIntValue("sset:3"), "currencyList", a);
        });
        s.auth("POST", "/v2/perpetual/app/user/posMode", r -> {
            r.user.settings.put("smode:" + m.swap(r.str("contract")).getString("contract"), r.integer("marginMode", 1));
            return null;
        });
        s.auth("POST", "/v2/perpetual/app/user/levelRate", r -> {
            String c = m.swap(r.str("contract")).getString("contract");
            int lv = r.integer("levelRate", 10);
            if (lv < 1 || lv > m.swap(c).getIntValue("maxLeverage")) throw new ExchangeServer.ApiError(35013, "leverage out of range");
            for (int side = 1; side <= 2; side++) {
                if (r.integer("side", 0) == 0 || r.integer("side", 0) == side || r.integer("side", 0) == 3) r.user.settings.put("slever:" + c + ":" + side, lv);
            }
            return null;
        });
        s.auth("GET", "/v2/perpetual/app/user/{contract}/riskLevel", r -> {
            String c = m.swap(r.str("contract")).getString("contract");
            return obj("longMaxLevelRate", m.swap(c).getIntValue("maxLeverage"), "shortMaxLevelRate", m.swap(c).getIntValue("maxLeverage"),
                    "longMarginRate", 1.0 / lever(r.user, c, 1), "shortMarginRate", 1.0 / lever(r.user, c, 2));
        });
        s.auth("GET", "/v2/perpetual/app/bills", r -> {
            int type = r.integer("type", -1); // -1: all
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject b : r.user.list("swapBills")) {
                if ((r.str("contract") == null || r.str("contract").isEmpty() || r.str("contract").equalsIgnoreCase(b.getString("contract")))
                        && (type <= 0 || b.getIntValue("type") == type)) all.add(0, b);
            }
            r.params.putIfAbsent("page", r.integer("current", 1));
            return obj("bills", arr(SpotRoutes.page(all, r)), "pageInfo", obj("current", r.integer("current", 1), "size", 20, "pages", 1));
        });
        s.auth("GET", "/v2/perpetual/app/bills/type", r -> SpotRoutes.billTypes(BILL_TYPES));
    }

    private JSONObject userSettings(Accounts.User u) {
        // setting types as the app posts them: 2 trade unit, 3 valuation currency, 4 automatic margin
        return obj("status", 1, "isOpen", 1, "autoIncreaseMargin", u.settings.getIntValue("sset:4"),
                "chargeUnit", u.settings.getIntValue("sset:3"), "tradeUnit", u.settings.getIntValue("sset:2"),
                "hedging", u.settings.getIntValue("sset:1"));
    }

    private JSONObject contractSettings(Accounts.User u, String contract) {
        String c = m.swap(contract).getString("contract");
        int mode = u.settings.getIntValue("smode:" + c);
        return obj("contract", c, "longLeverRate", lever(u, c, 1), "shortLeverRate", lever(u, c, 2),
                "marginMode", mode == 0 ? 1 : mode, "liquidateStatus", 0);
    }
}
