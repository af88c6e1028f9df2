/*
 * Declares a single check, isOpen, for whether a connection is currently open.
 */
package com.caltezo.requests.ws;

public interface WsConnectionStatus {
    boolean isOpen();
}
