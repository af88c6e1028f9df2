package com.caltezo.okex.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 校验数字范围
 * setFilters(new InputFilter[]{new IntRangeInputFilter(1,19)})
 */

public class IntRangeInputFilter implements InputFilter {

    /**
     * Bounds may be given in either order; isInRange accepts both.
     */
    private int min, max;

    public IntRangeInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * @param source 当前被添加的字符
     * @param start  start int: 新輸入的字符對應到source 的開始位置
     * @param end    end int: 新輸入的字符對應到source 的結束位置
     * @param dest   目前输入框里面的字符int
     * @param dstart dstart: 已输入內容开始位置的int
     * @param dend   dend: 已输入内容结束位置的int
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        try {
            if (start == end) {
                //删除内容时保持接受
                return null;
            }
            //inputString 为新内容替换 dstart 到 dend 之后输入框的内容
            String inputString = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(inputString);
            if (isInRange(min, max, input)) {
                //返回 null 代表接受全部输入字符
                return null;
            }
        } catch (NumberFormatException nfe) {

        }
        //返回空字符串，就代表不接受任何输入变化
        return "";
    }

    private boolean isInRange(int min, int max, int value) {
        //判断逻辑
        return max > min ? value >= min && value <= max : value >= max && value <= min;
    }
}
