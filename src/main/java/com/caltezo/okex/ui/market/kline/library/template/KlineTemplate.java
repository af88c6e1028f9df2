/*
 * Builds the k-line chart under a chart path by registering, in the KlineChart singleton, the
 * areas, data sets, value scales and renderers of three plots, then the viewport and the time-axis
 * renderers. setup calls setupArea before setupViewport. setupArea needs a ContainerLayout already
 * stored at path + ".s", because addPlot casts it and adds children to it. Plots are added in the
 * order main, volume, sub-indicator, each followed by its "Range" overlay, and that order is their
 * stacking from top to bottom.
 */
package com.caltezo.okex.ui.market.kline.library.template;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.data.CandleData;
import com.caltezo.okex.ui.market.kline.library.data.IndicatorData;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.MacdIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.VolumeIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator2.BaseRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.CandleRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.CrosshairRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.DateLabel;
import com.caltezo.okex.ui.market.kline.library.indicator2.GridRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.IndicatorRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.PriceLabelRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.TimeAxisRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.YAxisRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.background.ActiveFill;
import com.caltezo.okex.ui.market.kline.library.indicator2.background.ClippedFill;
import com.caltezo.okex.ui.market.kline.library.indicator2.background.RangeFill;
import com.caltezo.okex.ui.market.kline.library.indicator2.legend.IndicatorLegend;
import com.caltezo.okex.ui.market.kline.library.indicator2.legend.OhlcLegend;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.layout.ContainerLayout;
import com.caltezo.okex.ui.market.kline.library.layout.PlotArea;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;
import com.caltezo.okex.ui.market.kline.library.scale.NonNegativeScale;
import com.caltezo.okex.ui.market.kline.library.scale.ValueScale;
import com.caltezo.okex.ui.market.kline.library.scale.ZeroBasedScale;
import com.caltezo.okex.ui.market.kline.library.theme.DarkTheme;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;

/**
 * The k-line screen: candles with the main indicator ("path.m"), volume ("path.v") and one
 * sub-indicator plot ("path.i"), each with its value labels ("...Range"), over the time axis.
 */
public class KlineTemplate extends BaseTemplate {
    @Override
    public Theme createTheme() {
        return new DarkTheme();
    }

    @Override
    public void setupArea(String path) {
        KlineChart chart = KlineChart.getInstance();
        String main = path + ".m";
        // A weight of 3, against 1 each for volume and the sub-indicator, gives the main plot 3/5
        // of the stack height, for example 300 of 500 px.
        PlotArea area = addPlot(path, main, 3);
        CandleData candles = new CandleData(main + ".m");
        chart.dataSets.put(candles.getFullPath(), candles);
        // Prices use a non-negative scale, with a top margin of 16 sp and a bottom margin of 8 sp.
        ValueScale scale = new NonNegativeScale(main);
        scale.setType("PRICE");
        addScale(scale, 16, 8);
        put(new CandleRenderer(main + ".m"));
        put(new OhlcLegend(main + ".i"));
        put(new PriceLabelRenderer(main + "Range.d", true));

        // Volume uses a zero-based scale, and the sub-indicator plot added next sits below it.
        setupIndicatorPlot(path + ".v", new VolumeIndicator("VOLUME"), new ZeroBasedScale(path + ".v"));
        setupSubArea(path);
        area.setRefreshNeeded(true);
    }

    /** The sub-indicator plot, created again when an indicator is chosen after "none". */
    public void setupSubArea(String path) {
        String id = path + ".i";
        // MACD is the indicator the data set starts with. The plot id and the indicator from the
        // chart's template setting for path are then passed to addSubIndicator.
        setupIndicatorPlot(id, new MacdIndicator("MACD"), new ValueScale(id));
        KlineChart chart = KlineChart.getInstance();
        chart.addSubIndicator(id, chart.getTemplateSetting(path).getIndicator());
    }

    private void setupIndicatorPlot(String id, Indicator indicator, ValueScale scale) {
        KlineChart chart = KlineChart.getInstance();
        // The chart path is the id up to its last dot, for example "ds0.v" gives "ds0", whose
        // stack receives the plot.
        addPlot(id.substring(0, id.lastIndexOf('.')), id, 1);
        IndicatorData data = new IndicatorData(id + ".s");
        chart.dataSets.put(data.getFullPath(), data);
        data.setIndicator(indicator);
        // The scale's type is the indicator's name, such as "VOLUME" or "MACD".
        scale.setType(indicator.getName());
        // Indicator plots get a bottom margin of 6 sp, smaller than the main plot's 8 sp.
        addScale(scale, 16, 6);
        put(new IndicatorRenderer(id + ".s"));
        put(new IndicatorLegend(id + ".i"));
    }

    private PlotArea addPlot(String path, String id, float weight) {
        KlineChart chart = KlineChart.getInstance();
        ContainerLayout layout = (ContainerLayout) chart.areas.get(path + ".s");
        PlotArea area = new PlotArea(id);
        area.setWeight(weight);
        chart.areas.put(id, area);
        // The overlay is added right after its plot, so setBounds gives it that plot's rectangle.
        layout.addChild(area);
        ChartArea range = new ChartArea(id + "Range");
        chart.areas.put(range.getFullPath(), range);
        layout.addChild(range);

        // Each renderer is keyed by an area path plus a suffix. The plot gets fill, grid and
        // crosshair renderers, and its overlay gets a fill and the y-axis.
        put(new ClippedFill(id + ".b"));
        put(new GridRenderer(id + ".g"));
        put(new CrosshairRenderer(id + ".d"));
        put(new RangeFill(id + "Range.b"));
        put(new YAxisRenderer(id + "Range.m"));
        return area;
    }

    private void addScale(ValueScale scale, float top, float bottom) {
        KlineChart.getInstance().scales.put(scale.getFullPath(), scale);
        // Margins are given in sp and stored as pixels through spToPx.
        scale.setTopMargin(BaseRenderer.spToPx(top));
        scale.setBottomMargin(BaseRenderer.spToPx(bottom));
    }

    private static void put(BaseRenderer renderer) {
        KlineChart.getInstance().renderers.put(renderer.getFullPath(), renderer);
    }

    @Override
    protected void setupViewport(String path, int zoomLevel) {
        KlineChart chart = KlineChart.getInstance();
        ChartViewport viewport = new ChartViewport(path);
        // A negative zoom level, such as the -1 that setup passes, falls back to the zoom level in
        // the chart's template setting for path.
        viewport.setZoomLevel(zoomLevel >= 0 ? zoomLevel : chart.getTemplateSetting(path).getZoomLevel());
        chart.viewports.put(viewport.getFullPath(), viewport);
        // The time-axis renderers are keyed under path + ".t", apart from the plot stack.
        put(new ActiveFill(path + ".t.b"));
        put(new TimeAxisRenderer(path + ".t.m"));
        put(new DateLabel(path + ".t.d"));
    }
}
