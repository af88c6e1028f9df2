/*
 * Implementations may throw; HandlerRegistry.parse turns runtime exceptions into null.
 */
package com.caltezo.jsbridge;

public interface MessageParser {
    /**
     * 将js发给Native的消息字符串解析成内部消息
     */
    Message parse(String message);
}
