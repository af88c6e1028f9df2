// Stand-in for the Easemob chat SDK: what a message carries.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
