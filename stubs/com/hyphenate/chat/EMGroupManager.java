// Stand-in for the Easemob chat SDK: groups (the app has none).
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
