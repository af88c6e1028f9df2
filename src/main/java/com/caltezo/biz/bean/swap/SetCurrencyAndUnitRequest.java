package com.caltezo.biz.bean.swap;

//设置保证金币种 和permission 都是这个
public class SetCurrencyAndUnitRequest {

    //BIT(19), // 位置 YES ('是', '否'), // true代表自动，false代表手动隐藏
    //BIT_CURRENCY(20); // 对标货币 ('CNY', 'JPY')
    public static final int TYPE_BIT_UNIT  = 19;
    public static final int TYPE_BIT_CURRENCY  = 20;

    public static class SetCurrencyAndUnitReq {
        public String value; //对标货币（BIT_CURRENCY）取值：RMB/JPY   单位显示（BIT）取值：1/0（是/否）
        /**
         * Set to TYPE_BIT_UNIT (19) or TYPE_BIT_CURRENCY (20); value is read according to it.
         */
        public int bit;//19 or 20 分别对应单位和币种
    }

    public static class SetCurrencyAndUnitRes {

    }
}
