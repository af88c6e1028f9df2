// Stand-in for the Xiaomi push SDK: one pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
