// Stand-in for the exchange's server: market data from the seed file; depth, deals and k-lines derived from it.
package com.caltezo.exchange.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.caltezo.exchange.stub.ExchangeServer.obj;

class Market {

    final JSONObject seed;
    final long started = System.currentTimeMillis();
    /** Spot pairs, futures contracts and swap contracts by their symbol / contract id / contract name. */
    final Map<String, JSONObject> pairs = new LinkedHashMap<>();
    final Map<Long, JSONObject> contracts = new LinkedHashMap<>();
    final Map<String, JSONObject> swaps = new LinkedHashMap<>();
    /** Latest trade price of each market (pair symbol, contract id as text, swap contract). */
    final Map<String, BigDecimal> last = new HashMap<>();
    /** Trades done through orders, newest first, per market. */
    final Map<String, List<JSONObject>> trades = new HashMap<>();
    private long nextTradeId = 1;

    Market(JSONObject seed) {
        this.seed = seed;
        for (Object o : seed.getJSONArray("pairs")) {
            JSONObject p = (JSONObject) o;
            pairs.put(p.getString("symbol"), p);
            last.put(p.getString("symbol"), p.getBigDecimal("last"));
        }
        for (Object o : seed.getJSONArray("futures")) {
            JSONObject f = (JSONObject) o;
            for (Object c : f.getJSONArray("contracts")) {
                JSONObject contract = (JSONObject) c;
                contract.put("symbol", f.getString("symbol"));
                contracts.put(contract.getLong("id"), contract);
                last.put(contract.getString("id"), contract.getBigDecimal("last"));
            }
        }
        for (Object o : seed.getJSONArray("swaps")) {
            JSONObject s = (JSONObject) o;
            swaps.put(s.getString("contract"), s);
            last.put(s.getString("contract"), s.getBigDecimal("last"));
        }
    }

    JSONObject pair(String symbol) {
        JSONObject p = symbol == null ? null : pairs.get(symbol.toLowerCase().replace('/', '_'));
        if (p == null) throw new ExchangeServer.ApiError(30032, "unknown pair " + symbol);
        return p;
    }

    JSONObject contract(long id) {
        JSONObject c = contracts.get(id);
        if (c == null) throw new ExchangeServer.ApiError(20001, "unknown contract " + id);
        return c;
    }

    JSONObject swap(String name) {
        JSONObject s = name == null ? null : swaps.get(name.toUpperCase());
        if (s == null) throw new ExchangeServer.ApiError(35001, "unknown swap contract " + name);
        return s;
    }

    JSONArray futures() {
        return seed.getJSONArray("futures");
    }

    JSONObject future(String symbol) {
        for (Object o : futures()) {
            JSONObject f = (JSONObject) o;
            if (FuturesRoutes.coin(f).equals(FuturesRoutes.coinOf(symbol))) {
                return f;
            }
        }
        throw new ExchangeServer.ApiError(20001, "unknown futures symbol " + symbol);
    }

    /** Index price of a coin against usd ("btc", "btc_usd", "f_usd_btc" all work). */
    BigDecimal index(String name) {
        String coin = String.valueOf(name).toLowerCase().replace("f_usd_", "").replace("_usd", "").replace("-usd-swap", "");
        BigDecimal v = seed.getJSONObject("indexes").getBigDecimal(coin);
        return v == null ? BigDecimal.ZERO : v;
    }

    BigDecimal last(String market) {
        BigDecimal v = last.get(market);
        return v != null ? v : index(market.split(":")[0]);
    }

    /** Records a trade in a market: it becomes the last price and the newest deal. */
    void trade(String market, BigDecimal price, BigDecimal size, int side) {
        last.put(market, price);
        trades.computeIfAbsent(market, k -> new ArrayList<>()).add(0,
                obj("id", nextTradeId++, "price", price.toPlainString(), "amount", size.toPlainString(),
                        "side", side, "createdDate", System.currentTimeMillis()));
    }

    /** A deterministic number in [0,1) from a market name and an index. */
    static double wave(String key, long i) {
        long h = key.hashCode() * 2654435761L + i * 40503L;
        h ^= (h >>> 13);
        h *= 0x5bd1e995L;
        h ^= (h >>> 15);
        return (h & 0xffffL) / 65536.0;
    }

    static String fmt(double v, int digits) {
        return BigDecimal.valueOf(v).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /** Price levels around the last price: each entry {price, amount}, both sides falling as the app keeps them (best ask last, best bid first). */
    List<double[]> levels(String market, boolean asks, int count) {
        double p = last(market).doubleValue();
        List<double[]> out = new ArrayList<>();
        for (int k = 1; k <= count; k++) {
            int i = asks ? count + 1 - k : k;
            double price = asks ? p * (1 + 0.0005 * i) : p * (1 - 0.0005 * i);
            double size = 0.1 + 5 * wave(market + (asks ? "a" : "b"), i);
            out.add(new double[]{price, size});
        }
        return out;
    }

    /** The deals of a market: trades done here first, then ones derived from the seed price. */
    List<JSONObject> deals(String market, int digits, int count) {
        List<JSONObject> out = new ArrayList<>(trades.getOrDefault(market, new ArrayList<>()));
        double p = last(market).doubleValue();
        long now = System.currentTimeMillis() / 1000 * 1000;
        for (int i = 0; out.size() < count; i++) {
            double price = p * (1 + (wave(market + "d", i) - 0.5) * 0.002);
            out.add(obj("id", -1 - i, "price", fmt(price, digits), "amount", fmt(0.01 + wave(market + "s", i) * 2, 4),
                    "side", wave(market + "x", i) < 0.5 ? 1 : 2, "createdDate", now - 5000L * (i + 1)));
        }
        return out.subList(0, count);
    }

    /** Seconds of a k-line period name ("1min", "15min", "1hour", "day", "week", "3day"...) or of N*60 seconds. */
    static long periodSeconds(String type) {
        if (type == null || type.isEmpty()) return 60;
        String t = type.toLowerCase();
        if (t.matches("\\d+")) return Long.parseLong(t);
        long n = t.matches("^\\d+.*") ? Long.parseLong(t.replaceAll("\\D.*", "")) : 1;
        if (t.contains("min")) return n * 60;
        if (t.contains("hour")) return n * 3600;
        if (t.contains("day")) return n * 86400;
        if (t.contains("week")) return n * 7 * 86400;
        return 60;
    }

    /** K-lines [time, open, high, low, close, volume], oldest first, ending at the present period. */
    List<List<Number>> kline(String market, long periodSec, long since, int limit) {
        long step = periodSec * 1000;
        long end = System.currentTimeMillis() / step * step;
        if (limit <= 0 || limit > 300) limit = 300;
        double close = last(market).doubleValue();
        List<List<Number>> rows = new ArrayList<>();
        for (int i = 0; i < limit; i++) {
            long t = end - i * step;
            if (since > 0 && t <= since) break;
            double open = close * (1 + (wave(market + "k", t / step) - 0.5) * 0.01);
            double high = Math.max(open, close) * (1 + wave(market + "h", t / step) * 0.003);
            double low = Math.min(open, close) * (1 - wave(market + "l", t / step) * 0.003);
            double vol = 10 + 100 * wave(market + "v", t / step);
            // the time stays a whole number of ms, as the exchange sends it
            List<Number> row = new ArrayList<>();
            row.add(t);
            for (double v : new double[]{open, high, low, close, vol}) row.add(v);
            rows.add(0, row);
            close = open;
        }
        return rows;
    }

    /** Spot ticker in the fields of TickerBean.Resp.DataBean. */
    JSONObject spotTicker(JSONObject pair) {
        String s = pair.getString("symbol");
        int d = pair.getIntValue("maxPriceDigit");
        BigDecimal l = last(s);
        BigDecimal open = pair.getBigDecimal("open");
        BigDecimal change = l.subtract(open);
        String pct = change.multiply(BigDecimal.valueOf(100)).divide(open, 2, RoundingMode.HALF_UP).toPlainString();
        return obj("productId", pair.getString("id"), "marketFrom", pair.getIntValue("id"), "symbol", s, "volume", pair.getString("volume"),
                "last", l.setScale(d, RoundingMode.HALF_UP).toPlainString(),
                "dayLow", pair.getBigDecimal("low").min(l).toPlainString(),
                "dayHigh", pair.getBigDecimal("high").max(l).toPlainString(),
                "open", open.toPlainString(),
                "change", change.setScale(d, RoundingMode.HALF_UP).toPlainString(), "changePercentage", (change.signum() >= 0 ? "+" : "") + pct + "%",
                "name", s.split("_")[0].toUpperCase(), "moneyType", s.split("_")[1], "createdDate", System.currentTimeMillis());
    }

    double rate() {
        return seed.getDoubleValue("usdCnyRate");
    }
}
