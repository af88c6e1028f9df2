package com.caltezo.jsbridge;

import com.caltezo.jsbridge.builder.JsBridgeBuilder;

/**
 * Holds the handler instances of one page; the static helpers parse a page's message and hand it to
 * the handler registered (JsBridgeBuilder) for its uri.
 */
public interface HandlerRegistry {
    <T extends MessageHandler> MessageHandler findHandler(Class<T> clazz);

    /** The message parsed by the registered parser, or null when it cannot be read. */
    static Message parse(String message) {
        MessageParser parser = JsBridgeBuilder.getInstance().getMessageParser();
        if (parser == null || message == null) return null;
        try {
            return parser.parse(message);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Hands the message to the registry's handler for its uri; false when none serves it. */
    static boolean dispatch(HandlerRegistry registry, Message message) {
        if (registry == null || message == null) return false;
        Class<? extends MessageHandler> handlerClass = JsBridgeBuilder.getInstance().getHandlerClass(message.uri);
        MessageHandler handler = handlerClass == null ? null : registry.findHandler(handlerClass);
        if (handler == null) return false;
        handler.handle(registry, message);
        return true;
    }

    static boolean handleMessage(HandlerRegistry registry, String message) {
        return dispatch(registry, parse(message));
    }
}
