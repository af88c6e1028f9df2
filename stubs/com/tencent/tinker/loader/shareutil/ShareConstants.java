// Stand-in for Tinker's (hot-fix loader) ShareConstants: the flag OKexTinkerApp passes.
package com.tencent.tinker.loader.shareutil;

public class ShareConstants {
    public static final int TINKER_ENABLE_ALL = 0x07;
}
