package com.caltezo.otc;

/**
 * Binding variable ids of the otc layouts: the chat message bindings take their OKMessage under
 * id 34 (the value their setVariable checks).
 */
public class BR {
    public static final int message = 34;
}
