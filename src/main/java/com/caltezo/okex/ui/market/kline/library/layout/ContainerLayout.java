/*
 * Reports which plots below the main one are visible, as 1 for a volume plot and 2 for any other
 * indicator.
 */
package com.caltezo.okex.ui.market.kline.library.layout;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.data.ExtremaData;
import com.caltezo.okex.ui.market.kline.library.data.IndicatorData;

import java.util.ArrayList;
import java.util.List;

/** The stack of plots of a chart ("name.s"): the main plot first, then volume and indicator plots. */
public class ContainerLayout extends ChartAreaGroup implements AreaSettings {
    public ContainerLayout(String path) {
        super(path);
    }

    @Override
    public List<Integer> getSubIndicators() {
        ArrayList<Integer> list = new ArrayList<>();
        // Index 0, the main plot, is skipped. An overlay looks up "...Range.s", where
        // KlineTemplate registers no data, so only plots are counted, and collapsed plots are left
        // out.
        for (int i = 1; i < getAreaCount(); i++) {
            ChartArea area = getArea(i);
            ExtremaData data = KlineChart.getInstance().dataSets.get(area.getFullPath() + ".s");
            if (area.getHeight() > 0 && data instanceof IndicatorData) {
                list.add("VOLUME".equals(((IndicatorData) data).getIndicator().getName()) ? 1 : 2);
            }
        }
        return list;
    }
}
