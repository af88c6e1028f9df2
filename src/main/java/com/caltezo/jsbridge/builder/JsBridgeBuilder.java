/*
 * One shared instance keeps two copies of the set-up. register and setMessageParser fill a pending
 * map and parser, and start copies them into the live pair that getHandlerClass and
 * getMessageParser read. Lookups therefore return null for every uri until the first start, and
 * edits after that wait for the next start.
 */
package com.caltezo.jsbridge.builder;

import com.caltezo.jsbridge.MessageHandler;
import com.caltezo.jsbridge.MessageParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge's set-up: which handler class serves each message uri, and how a page's message text
 * is parsed. Registrations take effect at start().
 */
public class JsBridgeBuilder {
    private static final JsBridgeBuilder instance = new JsBridgeBuilder();

    private final Map<String, Class<? extends MessageHandler>> pending = new HashMap<>();
    private MessageParser pendingParser;
    private Map<String, Class<? extends MessageHandler>> handlers = new HashMap<>();
    private MessageParser parser;

    public static JsBridgeBuilder getInstance() {
        return instance;
    }

    public JsBridgeBuilder register(String uri, Class<? extends MessageHandler> handlerClass) {
        pending.put(uri, handlerClass);
        return this;
    }

    public JsBridgeBuilder setMessageParser(MessageParser parser) {
        pendingParser = parser;
        return this;
    }

    public void start() {
        // A fresh copy, so later register calls don't reach the live map; a uri registered twice
        // keeps the last class.
        handlers = new HashMap<>(pending);
        parser = pendingParser;
    }

    public Class<? extends MessageHandler> getHandlerClass(String uri) {
        return handlers.get(uri);
    }

    public MessageParser getMessageParser() {
        return parser;
    }
}
