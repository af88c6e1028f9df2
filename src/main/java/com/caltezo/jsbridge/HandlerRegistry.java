package com.caltezo.jsbridge;

/**
 * Handlers receive this registry, so one handler can look up and use another.
 */
public interface HandlerRegistry {
    /**
     * 通过给定的class查找已经注册的消息处理类
     */
    <T extends MessageHandler> MessageHandler findHandler(Class<T> clazz);
}
