/*
 * Builds the chart layout by registering objects in the chart singleton's maps under dotted paths
 * derived from the given path. setupArea needs a container already registered at path + ".s". It
 * adds a price plot area and a side range area to it, then registers candle min/max data, a price
 * scale and the renderers, keyed by sub-paths of those areas. setupViewport registers the viewport
 * under the bare path with no side padding, plus the background and time-axis renderers under path
 * + ".t". setup runs both, with zoom level 5.
 */
package com.caltezo.okex.ui.market.kline.library.line;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.data.CandleData;
import com.caltezo.okex.ui.market.kline.library.data.ExtremaData;
import com.caltezo.okex.ui.market.kline.library.indicator2.BaseRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.GridRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.PriceLabelRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.TimeAxisRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.YAxisRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.background.ActiveFill;
import com.caltezo.okex.ui.market.kline.library.indicator2.background.ClippedFill;
import com.caltezo.okex.ui.market.kline.library.indicator2.background.RangeFill;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.layout.ContainerLayout;
import com.caltezo.okex.ui.market.kline.library.layout.PlotArea;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;
import com.caltezo.okex.ui.market.kline.library.scale.NonNegativeScale;
import com.caltezo.okex.ui.market.kline.library.scale.ValueScale;
import com.caltezo.okex.ui.market.kline.library.template.BaseTemplate;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;

public class ChartTemplate extends BaseTemplate {
    @Override
    public Theme createTheme() {
        return new DefaultTheme();
    }

    @Override
    public void setup(String path) {
        setupArea(path);
        setupViewport(path, 5);
    }

    @Override
    public void setupArea(String path) {
        KlineChart chart = KlineChart.getInstance();

        // Without the container, nothing is registered for this path.
        ContainerLayout layout = (ContainerLayout) chart.areas.get(path + ".s");
        if (layout == null) {
            return;
        }

        // For path "p" the paths are: plot area "p.m", candle data "p.m.m" and range area
        // "p.mRange"; the renderers add the suffixes .b, .g, .m and .d to these.
        String candleLayoutPath = path + ".m";

        String volumeRangePath = candleLayoutPath + "Range";

        PlotArea candleLayout = new PlotArea(candleLayoutPath);
        chart.areas.put(candleLayoutPath, candleLayout);
        layout.addChild(candleLayout);

        ChartArea volumeRangeArea = new ChartArea(volumeRangePath);
        chart.areas.put(volumeRangePath, volumeRangeArea);
        layout.addChild(volumeRangeArea);

        ExtremaData dataSource;
        // Stored in dataSets, the same map DataSource.refreshScale walks on a scale change; only
        // IndicatorData entries are refreshed there, so this one is not.
        dataSource = new CandleData(candleLayoutPath + ".m");
        chart.dataSets.put(dataSource.getFullPath(), dataSource);

        // The price scale is keyed by the plot-area path itself and leaves 8 sp, converted to
        // pixels, above and below the data.
        ValueScale scale = new NonNegativeScale(candleLayoutPath);
        scale.setType("PRICE");
        chart.scales.put(scale.getFullPath(), scale);
        scale.setTopMargin(BaseRenderer.spToPx(8.0F));
        scale.setBottomMargin(BaseRenderer.spToPx(8.0F));

        BaseRenderer renderer;

        renderer = new ClippedFill(candleLayoutPath + ".b");
        chart.renderers.put(renderer.getFullPath(), renderer);

        renderer = new GridRenderer(candleLayoutPath + ".g");
        chart.renderers.put(renderer.getFullPath(), renderer);

        renderer = new RangeFill(volumeRangePath + ".b");
        chart.renderers.put(renderer.getFullPath(), renderer);

        renderer = new YAxisRenderer(volumeRangePath + ".m");
        chart.renderers.put(renderer.getFullPath(), renderer);
        ((YAxisRenderer) renderer).setUnitEnabled(false);

        renderer = new PriceLabelRenderer(volumeRangePath + ".d", true);
        chart.renderers.put(renderer.getFullPath(), renderer);
    }

    @Override
    protected void setupViewport(String path, int zoomLevel) {
        KlineChart chart = KlineChart.getInstance();

        ChartViewport viewport = new ChartViewport(path);
        viewport.setPaddingLeft(0);
        viewport.setPaddingRight(0);

        // A negative zoom level keeps the viewport's own default.
        if (zoomLevel >= 0) {
            viewport.setZoomLevel(zoomLevel);
        }
        chart.viewports.put(viewport.getFullPath(), viewport);

        String layoutPath = path + ".t";

        BaseRenderer renderer;
        renderer = new ActiveFill(layoutPath + ".b");
        chart.renderers.put(renderer.getFullPath(), renderer);

        renderer = new TimeAxisRenderer(layoutPath + ".m");
        chart.renderers.put(renderer.getFullPath(), renderer);
    }

}
