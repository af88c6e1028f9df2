package com.caltezo.biz.bean.common;

import java.util.ArrayList;

public class WithdrawalCoinResp {
    public boolean result;//true表示请求成功,false表示请求失败

    public int errorCode;
    public int resultCode;
    public int errorNum;//  错误编码

    /* 具体错误信息
    10486 全部冻结 整体账户被冻结
    10488 提币冻结 提币功能被冻结
    10487 借款冻结 借款功能被冻结
    10491 有活动智能借款，不能提币
    10494 还活动低息借款金额，保证金比例大于250，才可以自由操作
    10492 有活动高息借款金额，保证金比例大于100，才可以自由操作
    10489 静态账户 提币功能被期货使用（只能出个币）
    10490 提币金额不足 提币金额被权益使用，可提币金额不足
     */

    public int authTrade;//0：不必进行totp验证，1：必须进行totp验证
    public boolean isHaveSixConfirm;//   是否六确认
    public boolean isVerifyEmail;//   是否绑定邮箱
    public boolean isCustomerCommit;//  是否存在未处理的提币任务
    public int msgType;//  //短信类型 0：txt,1: voice
    /**
     * Limits and fee rates are doubles, so expect rounding in comparisons.
     */
    public double dayWithdrawMax;  //  每日提取限额(即24小时的可以提币的最大量 主要用处：被冻结的用户不能提币,每天只能提币的最大量)
    public double resultMoney;//可提最大提币金额
    public double singleWithdrawMax;//每次可提现最大值
    public boolean isLend;//是否有借款
    public double maxWithdrawNetFee;//最高提币手续费率
    public double minWithdrawNetFee;//最低提币手续费率
    public double defaultWithdrawNetFee;//默认提币手续费率
    /**
     * Both address fields are null on a new instance.
     */
    public Address outMultiAddress;//默认地址
    public ArrayList<Address> outMultiAddressList;//总提币地址列表
    public ArrayList<AddrType> withdrawTarget;//提币地址类型
    public double withdrawMultiMax;

    /**
     * Success depends only on resultCode. result, errorCode and errorNum are ignored. A new
     * instance already returns true.
     */
    public boolean isSuccess() {
        return resultCode == 0;
    }

    public static class Address {
        public int id;
        public String address;//提币地址数字编码，也是展示标题
        public String title;//提币地址别名
        public int emailTime;// ： 验证邮件发送次数，如果次数小于系统规定的次数才能继续发送,大于设定的发送次数,则不允许再次发送
        /**
         * A string holding "0" or "1", not a boolean.
         */
        public String isLast;//是否是最新保存的地址索引 0-否 1-是
        public int symbol;//货币常量
        public int status;//状态
        public long createdDate;//  数据创建时间
        public long modifyDate;//  数据修改时间
        public long userId;//  用户ID,
        /**
         * AddrType.targetType uses the same 6 to 9 numbering.
         */
        public int targetType;//6. 外部数字币账户；7. 内部USDT账户；8. 内部ETH账户;9. 内部BCH账户
    }

    public static class AddrType {
        public String name;
        public int targetType;//6. 外部数字币账户；7. 内部USDT账户；8. 内部ETH账户;9. 内部BCH账户
        public boolean canWithdraw;
    }
}
