/*
 * Parsed v3 push carrying table, action (update or partial per the constants) and data, alongside
 * the inherited op and args.
 */
package com.caltezo.core.net.ws.v3;

import android.support.annotation.Keep;

@Keep
public class WsSwapResp<T> extends WsSwapArgs {
    public static final String DEPTH_ACTION_UPDATE = "update";
    public static final String DEPTH_ACTION_PARTIAL = "partial";

    public String table;
    public String action;
    public T data;
}
