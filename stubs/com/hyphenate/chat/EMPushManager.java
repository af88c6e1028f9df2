// Stand-in for the Easemob chat SDK: offline push switch.
package com.hyphenate.chat;

public class EMPushManager {
    String token;
    boolean offlinePush = true;

    public void enableOfflinePush() {
        offlinePush = true;
    }

    public void disableOfflinePush(int startHour, int endHour) {
        offlinePush = false;
    }
}
