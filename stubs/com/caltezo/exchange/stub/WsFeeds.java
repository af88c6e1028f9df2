// Stand-in for the exchange's server: the v2 (addChannel, raw-deflate binary frames) and v3 (op/subscribe) feeds.
package com.caltezo.exchange.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import static com.caltezo.exchange.stub.ExchangeServer.obj;

/**
 * Serves two socket feeds from the shared ExchangeServer. Each connection parses a text frame as
 * one JSON object or an array of them, keeps its own subscriptions and login, and answers a
 * subscription at once with the data built by v2Data or v3Data, sending nothing when that data is
 * null. A daemon timer, started by start, sends every non-order subscription again once a second.
 * orderChanged and swapOrderChanged push order events only to the matching user's sockets. v3
 * replies go out as text and v2 replies as raw-deflate binary frames, and both message handling
 * and the tick lock the server object.
 */
class WsFeeds {

    /** One open socket with its subscriptions (v2: parameter objects, v3: "table:arg" strings) and its login. */
    class Conn extends WebSocketListener {
        final boolean v3;
        WebSocket ws;
        Accounts.User user;
        final List<Object> subs = new CopyOnWriteArrayList<>();

        Conn(boolean v3) {
            this.v3 = v3;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            ws = webSocket;
            conns.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (server) {
                Object msg;
                try {
                    msg = JSON.parse(text);
                } catch (RuntimeException e) {
                    return; // not JSON: ignored
                }
                if (msg instanceof JSONArray) {
                    for (Object m : (JSONArray) msg) handle((JSONObject) m);
                } else if (msg instanceof JSONObject) {
                    handle((JSONObject) msg);
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            conns.remove(this);
            webSocket.close(code, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            conns.remove(this);
        }

        private void handle(JSONObject m) {
            if (v3) {
                String op = m.getString("op");
                List<String> args = new ArrayList<>();
                Object a = m.get("args");
                if (a instanceof JSONArray) for (Object o : (JSONArray) a) args.add(String.valueOf(o));
                else if (a != null) args.add(String.valueOf(a));
                if ("login".equals(op)) {
                    user = args.isEmpty() ? null : server.accounts.peek(args.get(0));
                    send(obj("event", "login", "success", user != null));
                } else if ("subscribe".equals(op)) {
                    for (String arg : args) {
                        if (!subs.contains(arg)) subs.add(arg);
                        push(arg, "partial");
                    }
                } else if ("unsubscribe".equals(op)) {
                    subs.removeAll(args);
                }
            } else {
                String event = m.getString("event");
                JSONObject p = m.getJSONObject("parameters");
                if (p == null) p = new JSONObject();
                p.remove("binary");
                if ("login".equals(event)) {
                    user = server.accounts.peek(p.getString("token"));
                    send(obj("event", "login", "data", obj("result", user != null)));
                } else if ("logout".equals(event)) {
                    user = null;
                } else if ("addChannel".equals(event)) {
                    if (!subs.contains(p)) subs.add(p);
                    push(p);
                } else if ("removeChannel".equals(event)) {
                    subs.remove(p);
                }
            }
        }

        /** v2: one event for a subscription, its keys echoed and its data added (nothing when there is no data). */
        void push(JSONObject p) {
            Object data;
            try {
                data = v2Data(p, user);
            } catch (ExchangeServer.ApiError e) {
                return; // a channel of an unknown market gets nothing
            }
            if (data == null) return;
            JSONObject ev = new JSONObject(true);
            ev.putAll(p);
            ev.put("data", data);
            send(ev);
        }

        /** v3: one event for "table:arg". */
        void push(String sub, String action) {
            int colon = sub.indexOf(':');
            String table = colon < 0 ? sub : sub.substring(0, colon);
            String arg = colon < 0 ? "" : sub.substring(colon + 1);
            JSONArray data;
            try {
                data = v3Data(table, arg, user);
            } catch (ExchangeServer.ApiError e) {
                return; // a table of an unknown contract gets nothing
            }
            if (data == null) return;
            send(obj("table", table, "action", action, "data", data));
        }

        void send(JSONObject msg) {
            if (ws == null) return;
            byte[] text = JSON.toJSONBytes(msg, SerializerFeature.DisableCircularReferenceDetect);
            if (v3) {
                ws.send(new String(text, java.nio.charset.StandardCharsets.UTF_8));
            } else {
                ws.send(ByteString.of(deflate(text)));
            }
        }
    }

    private final ExchangeServer server;
    final List<Conn> conns = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService timer;

    WsFeeds(ExchangeServer server) {
        this.server = server;
    }

    WebSocketListener listener(boolean v3) {
        return new Conn(v3);
    }

    void start() {
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "exchange-stub-feeds");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    void stop() {
        if (timer != null) timer.shutdownNow();
        for (Conn c : conns) if (c.ws != null) c.ws.close(1001, "server stopped");
        conns.clear();
    }

    /** Every second each public subscription gets the market's current state again. */
    private void tick() {
        synchronized (server) {
            for (Conn c : conns) {
                for (Object sub : c.subs) {
                    try {
                        if (c.v3) {
                            // a depth goes whole each time: a partial (an update would be merged level by level)
                            if (!((String) sub).contains("/order")) c.push((String) sub, ((String) sub).contains("/depth") ? "partial" : "update");
                        } else if (!"order".equals(((JSONObject) sub).getString("type"))) {
                            c.push((JSONObject) sub);
                        }
                    } catch (RuntimeException ignored) {
                        // a subscription to an unknown market gets nothing
                    }
                }
            }
        }
    }

    /** Sends an order change to the user's sockets subscribed to its channel (v2 "spot/order" of its pair...). */
    void orderChanged(Accounts.User u, String product, String market, JSONObject order) {
        for (Conn c : conns) {
            if (c.user != u || c.v3) continue;
            for (Object sub : c.subs) {
                JSONObject p = (JSONObject) sub;
                if (product.equals(p.getString("product")) && "order".equals(p.getString("type"))
                        && (!"spot".equals(product) || market.equalsIgnoreCase(p.getString("base") + "_" + p.getString("quote")))) {
                    JSONObject ev = new JSONObject(true);
                    ev.putAll(p);
                    ev.put("data", order);
                    c.send(ev);
                }
            }
        }
    }

    /** Sends a swap order change as a v3 "perpetual/order" update to the user's v3 sockets. */
    void swapOrderChanged(Accounts.User u, String contract, JSONObject order) {
        for (Conn c : conns) {
            if (c.user != u || !c.v3) continue;
            for (Object sub : c.subs) {
                if (sub.equals("perpetual/order:" + contract)) {
                    JSONArray data = new JSONArray();
                    data.add(order);
                    c.send(obj("table", "perpetual/order", "action", "update", "data", data));
                }
            }
        }
    }

    static byte[] deflate(byte[] in) {
        Deflater d = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        d.setInput(in);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) out.write(buf, 0, d.deflate(buf));
        d.end();
        return out.toByteArray();
    }

    /** The data of a v2 channel, or null when it has nothing to send now. */
    private Object v2Data(JSONObject p, Accounts.User user) {
        String product = p.getString("product"), type = p.getString("type");
        Market m = server.market;
        if ("spot".equals(product)) {
            if ("order".equals(type) || "balance".equals(type)) {
                if (user == null || !"balance".equals(type)) return null;
                return SpotRoutes.balance(user, p.getString("quote"));
            }
            JSONObject pair = m.pair(p.getString("base") + "_" + p.getString("quote"));
            String sym = pair.getString("symbol");
            int d = pair.getIntValue("maxPriceDigit");
            switch (type) {
                case "ticker":
                    return m.spotTicker(pair);
                case "depth":
                case "full_depth":
                    return obj("asks", MarketRoutes.depthSide(m.levels(sym, true, 20), d),
                            "bids", MarketRoutes.depthSide(m.levels(sym, false, 20), d), "init", true, "result", true);
                case "deal":
                    return m.deals(sym, d, 20);
                case "kline":
                    return m.kline(sym, Market.periodSeconds(p.getString("period")), 0, 2);
                default:
                    return null;
            }
        }
        if ("futures".equals(product)) {
            if ("order".equals(type)) return null;
            if ("index_ticker".equals(type)) {
                String coin = p.getString("base") == null ? "btc" : p.getString("base").toLowerCase().replace("f_usd_", "").split("_")[0];
                return FuturesRoutes.indexTicker(m, coin);
            }
            JSONObject c = FuturesRoutes.contractOf(m, p);
            String key = c.getString("id");
            switch (type) {
                case "ticker":
                    return FuturesRoutes.ticker(m, c);
                case "deal":
                    JSONArray deals = new JSONArray();
                    for (JSONObject dl : m.deals(key, 2, 20)) {
                        deals.add(obj("id", dl.get("id"), "price", dl.get("price"), "amount", dl.get("amount"),
                                "type", dl.getIntValue("side"), "createdDate", dl.get("createdDate")));
                    }
                    return deals;
                case "kline":
                    return m.kline(key, Market.periodSeconds(p.getString("period")), 0, 2);
                case "delivery":
                    return obj("delivery", server.futures.due(c));
                case "forecast":
                    return obj("forecastPrice", m.index(c.getString("symbol")).toPlainString());
                case "depth":
                    return FuturesRoutes.depth(m, c, 20);
                case "level2":
                    return FuturesRoutes.levels(m, c, 20);
                case "mark_ticker":
                    return obj("markPrice", m.last(key).toPlainString());
                default:
                    return null;
            }
        }
        return null;
    }

    /** The data rows of a v3 table for one argument (a swap contract or an index name). */
    private JSONArray v3Data(String table, String arg, Accounts.User user) {
        Market m = server.market;
        JSONArray out = new JSONArray();
        if (table.startsWith("index/")) {
            String coin = arg.toLowerCase().split("-")[0];
            JSONObject row = SwapRoutes.indexTicker(m, coin, arg);
            row.put("contract", arg); // the client matches v3 events on table + ":" + data[0].contract
            out.add(row);
            return out;
        }
        JSONObject s = m.swap(arg);
        String t = table.substring(table.indexOf('/') + 1);
        if (t.equals("ticker")) out.add(SwapRoutes.ticker(m, s));
        else if (t.equals("depth")) out.add(SwapRoutes.depth(m, s, 20));
        else if (t.equals("deal")) out.addAll(SwapRoutes.deals(m, s, 20));
        else if (t.equals("mark_price")) out.add(obj("contract", arg, "markPrice", m.last(arg).toPlainString()));
        else if (t.equals("funding_fee")) out.add(SwapRoutes.funding(s));
        else if (t.startsWith("candle")) {
            for (java.util.List<Number> row : m.kline(arg, Long.parseLong(t.replaceAll("\\D", "")), 0, 1)) {
                JSONArray candle = new JSONArray();
                for (Number v : row) candle.add(v == row.get(0) ? String.valueOf(v.longValue()) : String.valueOf(v));
                out.add(obj("contract", arg, "candle", candle));
            }
        } else if (t.equals("order")) {
            if (user == null) return null;
            for (JSONObject o : user.list("swapOrders")) if (arg.equals(o.getString("contract"))) out.add(o);
        } else {
            return null;
        }
        return out;
    }
}
