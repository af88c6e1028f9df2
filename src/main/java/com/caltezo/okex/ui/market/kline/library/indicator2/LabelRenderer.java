package com.caltezo.okex.ui.market.kline.library.indicator2;

/**
 * A renderer that also reserves horizontal space for its label, sized by getLabelWidth.
 */
public abstract class LabelRenderer extends BaseRenderer {
    /**
     * Get the width of the reserved space for the label
     *
     * @return width of the label area
     */
    public abstract int getLabelWidth();

    public LabelRenderer(String path) {
        super(path);
    }
}
