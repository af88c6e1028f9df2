// Stand-in for the exchange's server: public market and support paths (pairs, tickers, depth, deals, k-lines, home).
package com.caltezo.exchange.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static com.caltezo.exchange.stub.ExchangeServer.obj;

class MarketRoutes {

    private final ExchangeServer s;
    private final Market m;
    /** Analytics reports received on POST / (KEY_OKEX_STATISTICS_URL). */
    final List<JSONObject> reports = new ArrayList<>();
    /** Today's sentiment votes by caller. */
    private final java.util.Map<String, Integer> votes = new java.util.HashMap<>();

    MarketRoutes(ExchangeServer s) {
        this.s = s;
        this.m = s.market;
    }

    private JSONArray seedList(String key) {
        JSONArray a = m.seed.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    JSONObject pairItem(JSONObject p) {
        String[] bq = p.getString("symbol").split("_");
        return obj("id", p.getIntValue("id"), "productId", p.getIntValue("id"), "marketFrom", p.getIntValue("id"), "symbol", p.getString("symbol"),
                "baseCurrency", currencyId(bq[0]), "quoteCurrency", currencyId(bq[1]), "maxPriceDigit", p.getIntValue("maxPriceDigit"),
                "maxSizeDigit", p.getIntValue("maxSizeDigit"), "minTradeSize", p.getString("minTradeSize"),
                "online", 1, "listDisplay", 0, "isMarginOpen", p.getBooleanValue("isMarginOpen"));
    }

    int currencyId(String symbol) {
        for (Object o : seedList("currencies")) if (((JSONObject) o).getString("symbol").equals(symbol)) return ((JSONObject) o).getIntValue("id");
        return 0;
    }

    JSONArray tickers(String symbol) {
        JSONArray out = new JSONArray();
        for (JSONObject p : m.pairs.values()) {
            if (symbol == null || symbol.isEmpty() || p.getString("symbol").equalsIgnoreCase(symbol)) out.add(m.spotTicker(p));
        }
        return out;
    }

    static JSONArray depthSide(List<double[]> levels, int digits) {
        JSONArray a = new JSONArray();
        double total = 0;
        for (double[] l : levels) {
            total += l[1];
            a.add(obj("price", Market.fmt(l[0], digits), "totalSize", Market.fmt(l[1], 4), "amount", Market.fmt(l[1], 4),
                    "sum", Market.fmt(total, 4)));
        }
        return a;
    }

    JSONObject indexTicker(String coin) {
        BigDecimal idx = m.index(coin);
        double l = idx.doubleValue();
        BigDecimal open = m.seed.getJSONObject("indexOpens").getBigDecimal(coin);
        return obj("symbol", coin + "_usd", "coinName", coin, "last", l, "open", open.doubleValue(), "high", l * 1.01,
                "low", l * 0.98, "changePercent", idx.subtract(open).multiply(BigDecimal.valueOf(100)).divide(open, 2, RoundingMode.HALF_UP).doubleValue(),
                "usdCnyRate", m.rate(), "klineType", 1);
    }

    void register() {
        s.on("GET", "/v2/currencies/all", r -> {
            JSONArray a = new JSONArray();
            for (Object o : seedList("currencies")) a.add(obj("id", ((JSONObject) o).get("id"), "symbol", ((JSONObject) o).get("symbol")));
            return a;
        });
        s.on("GET", "/v2/spot/markets/products", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject p : m.pairs.values()) a.add(pairItem(p));
            return a;
        });
        s.on("GET", "/v2/spot/markets/tickers", r -> tickers(r.str("symbol")));
        s.on("GET", "/v2/spot/coin/config/recommended", r -> tickers(null));
        s.on("GET", "/v2/spot/markets/index-tickers", r -> {
            JSONArray a = new JSONArray();
            for (Object t : tickers(null)) {
                JSONObject o = (JSONObject) t;
                a.add(obj("symbol", o.get("symbol"), "last", o.get("last"), "changePercentage", o.get("changePercentage")));
            }
            // sort=change: the day's gainers, largest rise first unless change=asc
            if ("change".equals(r.str("sort"))) {
                java.util.Comparator<Object> rise = java.util.Comparator.comparing(o -> new BigDecimal(((JSONObject) o).getString("changePercentage").replace("%", "")));
                a.sort("asc".equals(r.str("change")) ? rise : rise.reversed());
            }
            return a;
        });
        s.on("GET", "/v2/spot/markets/kline", r -> {
            JSONObject p = m.pair(r.str("symbol"));
            return m.kline(p.getString("symbol"), Market.periodSeconds(r.str("type")), (long) r.num("since"), r.integer("limit", 300));
        });
        s.on("GET", "/v2/spot/markets/deals", r -> {
            JSONObject p = m.pair(r.str("symbol"));
            return m.deals(p.getString("symbol"), p.getIntValue("maxPriceDigit"), r.integer("limit", 60));
        });
        s.on("GET", "/v2/spot/markets/deep-deal", r -> {
            JSONObject p = m.pair(r.str("symbol"));
            int d = p.getIntValue("maxPriceDigit");
            int n = r.integer("size", 20);
            return obj("asks", depthSide(m.levels(p.getString("symbol"), true, n), d),
                    "bids", depthSide(m.levels(p.getString("symbol"), false, n), d), "init", true, "result", true);
        });
        s.on("GET", "/v2/spot/merge/coin-deep-level-data", r -> {
            int d = m.pair(r.str("symbol")).getIntValue("maxPriceDigit");
            List<String> types = new ArrayList<>();
            for (int i = d; i >= Math.max(0, d - 3); i--) types.add(BigDecimal.ONE.movePointLeft(i).toPlainString());
            return obj("mergeTypes", String.join(",", types)); // comma-separated, as DepthGearBean reads it
        });
        s.on("GET", "/v2/spot/markets/call-auction", r -> {
            JSONObject p = null;
            for (JSONObject c : m.pairs.values()) if (c.getString("id").equals(r.str("productId"))) p = c;
            if (p == null) throw new ExchangeServer.ApiError(30032, "unknown product");
            // continuous trading (mode 3) unless the seed gives the pair auctionMinutes: its call auction's start, no-cancel switch (mode 2)
            // and continuous switch, in minutes after the stand-in's start; mode 1 until the no-cancel switch
            long now = System.currentTimeMillis();
            long[] t = new long[3];
            for (int i = 0; i < 3; i++) t[i] = m.started + (p.containsKey("auctionMinutes") ? p.getJSONArray("auctionMinutes").getLongValue(i) * 60_000 : 0);
            return obj("symbol", p.getString("symbol"), "tradingMode", now < t[1] ? 1 : now < t[2] ? 2 : 3, "matchPrice", m.last(p.getString("symbol")).toPlainString(),
                    "callSize", "0", "unFilledSize", "0", "nowDate", now, "startTime", t[0], "callNoCancelSwitchTime", t[1],
                    "continuousSwitchTime", t[2]);
        });
        s.on("GET", "/v2/spot/markets/currencies", r -> {
            JSONArray a = new JSONArray();
            for (Object o : seedList("currencies")) {
                JSONObject c = (JSONObject) o;
                a.add(obj("id", c.get("id"), "symbol", c.getString("symbol").toUpperCase(), "sign", c.get("symbol"), "fullName", c.get("name"),
                        "online", 1, "rechargeable", 1, "withdrawable", 1, "sort", c.get("id"), "marginInterestRate", "0.0002"));
            }
            return a;
        });
        s.on("GET", "/v2/spot/markets/currency/describe", r -> {
            for (Object o : seedList("currencies")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("symbol").equalsIgnoreCase(r.str("symbol", r.str("currency")))) {
                    JSONObject d = obj("currencyId", c.get("id"), "symbol", c.get("symbol"), "fullName", c.get("name"), "name", c.get("name"));
                    // the coin's facts as the seed gives them; one it lacks stays out, and the page shows "_ _"
                    for (String k : new String[]{"releaseTime", "distributionAmount", "circulationAmount", "website", "whitePaper", "blockUrl", "introduction"}) {
                        if (c.containsKey(k)) d.put(k, c.get(k));
                    }
                    return d;
                }
            }
            throw new ExchangeServer.ApiError(30031, "unknown currency");
        });
        s.on("GET", "/v2/spot/markets/contract-quote", r -> quoteSymbols());
        s.on("GET", "/v2/market/tickers/currencies", r -> quoteSymbols());
        s.on("GET", "/v2/market/tickers", r -> tickers(r.str("symbol")));
        s.on("GET", "/v2/market/OK/index/list", r -> {
            JSONArray a = new JSONArray();
            for (String coin : m.seed.getJSONObject("indexes").keySet()) {
                a.add(obj("type", 1, "symbol", coin + "_usd", "code", coin, "name", coin.toUpperCase(), "digit", 2));
            }
            return a;
        });
        s.on("GET", "/v2/market/index/ticker", r -> indexTicker(coinOf(r.str("symbol"))));
        s.on("GET", "/v2/market/index/lastPrice", r -> SwapRoutes.indexTicker(m, coinOf(r.str("symbol", r.str("contract"))),
                r.str("symbol", r.str("contract"))));
        s.on("GET", "/v2/market/index/tickerAll", r -> allIndexTickers());
        s.on("GET", "/v2/market/index/tickerAllAndOK", r -> {
            // the home's index list: a numeric id as symbol, the index's name in symbolStr
            JSONArray a = allIndexTickers();
            for (int i = 0; i < a.size(); i++) a.getJSONObject(i).fluentPut("symbolStr", a.getJSONObject(i).get("symbol")).put("symbol", i + 1);
            return a;
        });
        s.on("GET", "/v2/market/index/kLine", r -> m.kline(r.str("symbol", "btc_usd") + ":index", Market.periodSeconds(r.str("type")),
                (long) r.num("since"), r.integer("limit", 300)));
        s.on("GET", "/v2/futures/market/exchangeRate",
                r -> new MockResponse().setHeader("Content-Type", "application/json").setBody(
                        JSON.toJSONString(obj("code", 0, "msg", "", "usd_cny_rate", m.rate(), "data", obj("usd_cny_rate", m.rate())))));
        s.on("GET", "/v2/market/rate/exchangeRate", r -> obj("usd_cny_rate", m.rate(), "rate", m.rate()));
        s.on("GET", "/v2/futures/market/twoWeekUSD", r -> {
            // the last 14 days, newest first: today's rate, then the kept history back from yesterday
            JSONArray a = new JSONArray(), history = seedList("usdCnyHistory");
            long day = 86400000L, now = System.currentTimeMillis() / day * day;
            for (int i = 0; i < 14 && i <= history.size(); i++) {
                double rate = i == 0 ? m.rate() : history.getDoubleValue(history.size() - i);
                a.add(obj("id", 14 - i, "created_date", now - i * day, "usd_avg", rate, "usd_cny_rate", rate));
            }
            return a;
        });
        // home and support
        s.on("GET", "/v2/require/function/switch", r -> obj("result", true, "newUserActiveSwitch", false, "okexSwitch", true,
                "innerTransferSwitch", true, "marginSwitch", true, "borrowAndTradeSwitch", true));
        s.on("GET", "/v2/require/advertisements/{type}", r -> obj("result", true, "advertisementList", seedList("banners")));
        s.on("GET", "/v2/require/announcements", r -> obj("isAvailable", false, "title", "", "url", "", "errorNum", 0));
        s.on("GET", "/v2/support/home/mobile", r -> obj("banners", seedList("banners"), "carousels", seedList("carousels"), "notices", new JSONArray()));
        s.on("POST", "/v2/support/home/flashNews/list", r -> seedList("flashNews"));
        s.on("POST", "/v2/support/home/predict", this::predict);
        s.on("POST", "/v2/support/android/check-version", r -> obj("appType", 0, "isUpdate", false, "forceUpdate", false));
        // the weex apps the app may open (WeexConfigResp, a list): this market offers none
        s.on("GET", "/mobile-weex-config", r -> new JSONArray());
        s.on("GET", "/v3/users/mobile/support/countries", r -> {
            JSONArray a = new JSONArray();
            for (Object o : seedList("countries")) {
                JSONObject c = (JSONObject) o;
                a.add(obj("telephoneCode", c.get("telephoneCode"), "chineseName", c.get("name"), "commonName", c.get("name")));
            }
            return a;
        });
        s.on("GET", "/v3/users/support/kycCountries", r -> {
            JSONArray a = new JSONArray();
            for (Object o : seedList("countries")) {
                JSONObject c = (JSONObject) o;
                a.add(obj("id", c.get("code"), "isoNumber", c.get("id"), "enable", true, "commonName", c.get("name"),
                        "displayName", c.get("name"), "formalName", c.get("name"), "chineseName", c.get("name")));
            }
            return a;
        });
        s.on("GET", "/v3/users/support/province/{countryCode}", r -> new JSONArray());
        s.on("GET", "/v3/users/mobile/broker/list", r -> seedList("brokers"));
        // analytics reports (KEY_OKEX_STATISTICS_URL): kept, answered in the reporter's "code=..\r\ntimestamp=.." form
        s.on("POST", "/", r -> {
            reports.add(obj("size", r.body.length, "encoding", r.header("Content-Encoding"), "time", System.currentTimeMillis()));
            return new MockResponse().setBody("code=0\r\ntimestamp=" + System.currentTimeMillis());
        });
    }

    /** The sentiment of the day: operation 1 casts the caller's one vote (type 1 long, 2 short); the reply has the caller's vote and the long share in percent. */
    private JSONObject predict(ExchangeServer.Req r) {
        String voter = String.valueOf(r.header("Authorization"));
        int choice = r.integer("type", 0);
        if (r.integer("operation", 2) == 1 && (choice == 1 || choice == 2)) votes.putIfAbsent(voter, choice);
        int longs = 0;
        for (int v : votes.values()) if (v == 1) longs++;
        return obj("isPredicted", votes.getOrDefault(voter, 0), "riseRate", votes.isEmpty() ? 50 : longs * 100 / votes.size());
    }

    private static String coinOf(String symbol) {
        return symbol == null ? "btc" : symbol.toLowerCase().replace("f_usd_", "").split("[_-]")[0];
    }

    private JSONArray allIndexTickers() {
        JSONArray a = new JSONArray();
        for (String coin : m.seed.getJSONObject("indexes").keySet()) a.add(indexTicker(coin));
        return a;
    }

    /** The quote lists' categories: one per quote coin (a list shows the pairs whose symbol ends with it). */
    private JSONArray quoteSymbols() {
        JSONArray a = new JSONArray();
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        for (JSONObject p : m.pairs.values()) {
            String quote = p.getString("symbol").split("_")[1];
            if (seen.add(quote)) a.add(obj("id", currencyId(quote), "title", quote.toUpperCase(), "symbol", quote));
        }
        // the futures contracts' page: its key starts with "f_"
        if (!m.futures().isEmpty()) a.add(obj("id", 0, "title", "FUTURES", "symbol", "f_usd"));
        return a;
    }
}
