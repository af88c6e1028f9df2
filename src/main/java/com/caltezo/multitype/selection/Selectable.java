/*
 * Groups the two selection modes with the per-position check that decides whether a row may be
 * selected.
 */
package com.caltezo.multitype.selection;

public interface Selectable {

    /**
     * 选择模式
     */
    enum Mode{
        /**
         * 单选
         */
        Single,

        /**
         * 多选
         */
        Multiple
    }

    interface SelectionChecker{
        boolean isSelectable(int position);
    }
}
