/*
 * Assigns each listed SettingType a fixed int from 1 to 13, looked up by the constant's ordinal.
 */
package com.caltezo.okex.ui.mine;

import com.caltezo.biz.bean.SettingType;

import kotlin.Metadata;

// SettingType 到 when 分支序号的映射
@Metadata
public final class SettingTypeMapping {
    /**
     * Sized to SettingType.values().length so any ordinal is a valid index; a constant not
     * assigned below keeps 0.
     */
    public static final int[] $SwitchMap$com$caltezo$biz$bean$SettingType = new int[SettingType.values().length];

    static {
        // Ordinals are read when the class initializes, so reordering SettingType keeps each
        // constant's number; only these assignments change it.
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.PROFILE_SETTING.ordinal()] = 1;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.KYC.ordinal()] = 2;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.POINT_CARD.ordinal()] = 3;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.ONLINE_SERVICE.ordinal()] = 4;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.HELP_CENTER.ordinal()] = 5;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.ISSUE_FEEDBACK.ordinal()] = 6;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.VERSION.ordinal()] = 7;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.COMMUNITY.ordinal()] = 8;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.RECOMMEND.ordinal()] = 9;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.CHAT_ROOT.ordinal()] = 10;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.FIAT_SWITCH.ordinal()] = 11;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.EXCHANGE_RATE.ordinal()] = 12;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.RATE_DETAIL.ordinal()] = 13;
    }
}
