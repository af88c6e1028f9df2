/*
 * Handlers receive the parsed message and the registry that dispatched it.
 */
package com.caltezo.jsbridge;

public interface MessageHandler {
    /**
     * 处理消息
     */
    void handle(HandlerRegistry registry, Message message);
}
