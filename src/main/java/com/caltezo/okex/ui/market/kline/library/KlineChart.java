package com.caltezo.okex.ui.market.kline.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.LruCache;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;
import com.caltezo.okex.ui.market.kline.library.data.CandleData;
import com.caltezo.okex.ui.market.kline.library.data.DataSource;
import com.caltezo.okex.ui.market.kline.library.data.ExtremaData;
import com.caltezo.okex.ui.market.kline.library.data.IndicatorData;
import com.caltezo.okex.ui.market.kline.library.indicator.ParamFunction;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.BollIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.BrarIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.CciIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.CloseIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.DmaIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.DmiIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.EmaIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.EmvIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.IndicatorPrefs;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.KdjIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.MacdIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.MaIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.MtmIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.ObvIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.PsyIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.RocIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.RsiIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.SarIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.StochRsiIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.TrixIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.VolumeIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.VrIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.WrIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator2.BaseRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.CandleRenderer;
import com.caltezo.okex.ui.market.kline.library.indicator2.CandleRenderer2;
import com.caltezo.okex.ui.market.kline.library.indicator2.IndicatorRenderer;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.layout.ChartAreaGroup;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;
import com.caltezo.okex.ui.market.kline.library.scale.NonNegativeScale;
import com.caltezo.okex.ui.market.kline.library.scale.PriceScale;
import com.caltezo.okex.ui.market.kline.library.scale.ValueScale;
import com.caltezo.okex.ui.market.kline.library.scale.ZeroBasedScale;
import com.caltezo.okex.ui.market.kline.library.template.TemplateSetting;
import com.caltezo.okex.ui.market.kline.library.theme.DarkTheme;
import com.caltezo.okex.ui.market.kline.library.theme.LightTheme;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;
import com.caltezo.okex.ui.market.kline.library.thumbnail.ThumbnailCloseIndicator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * KlineChart is the global controller of this kline chart system.
 */
public class KlineChart {

    /**
     * Keyed by chart name; the values are the same objects held in dataCache.
     */
    public final HashMap<String, DataSource> dataSources = new HashMap<>();
    /**
     * Keyed by symbol and bounded at 32 entries, with least recently used sources evicted first.
     * Eviction does not unbind a chart.
     */
    public final LruCache<String, DataSource> dataCache = new LruCache<>(32); // max 32 symbols
    public final HashMap<String, Theme> themes = new HashMap<>();
    /**
     * Each chart's root group is stored under chartName + ".root".
     */
    public final HashMap<String, ChartAreaGroup> pathHolders = new HashMap<>();
    /**
     * Insertion-ordered, so areas are drawn in the order they were added.
     */
    public final LinkedHashMap<String, ChartArea> areas = new LinkedHashMap<>();
    public final HashMap<String, ChartViewport> viewports = new HashMap<>();
    /**
     * Keyed by area id.
     */
    public final LinkedHashMap<String, ValueScale> scales = new LinkedHashMap<>();
    /**
     * Keyed by area id + ".m" or area id + ".s".
     */
    public final HashMap<String, ExtremaData> dataSets = new HashMap<>();
    /**
     * Keys are area id plus a suffix. Insertion order drives the configure and color passes.
     * Within an area, the draw order comes from the suffix lists in drawArea and drawAreaOverlay.
     */
    public final LinkedHashMap<String, BaseRenderer> renderers = new LinkedHashMap<>();
    /**
     * One shared manager serves every chart, so all per-chart state is keyed by chart name.
     */
    private static KlineChart instance = null;
    private String symbol;
    private String themeName;
    private Theme lightTheme;
    private Theme darkTheme;
    private String currencySymbol = "";
    private double ratio;
    private int digits = 2;
    private int chartType;
    private Context appContext;
    private boolean enabled = false;
    private boolean useYen = false;
    private final HashMap<String, TemplateSetting> templateSettings = new HashMap<>();
    private int offset = 0;
    private boolean animated = true;
    private HashMap<String, Integer> indicatorTypes = new HashMap<>();
    private boolean axisVisible = true;
    private int chartModel = 0;
    private boolean logScale = false;
    private boolean volumeAvailable = false;
    private int volumeMode = 0;

    private KlineChart() {
    }

    /**
     * Get the manager singleton instance.
     *
     * @return instance of this class
     */
    public static KlineChart getInstance() {
        if (instance == null) {
            instance = new KlineChart();
        }
        return instance;
    }

    /**
     * Store the application context.
     *
     * @param context any context; its application context is kept
     */
    public void setContext(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Get the application context.
     *
     * @return Context instance
     */
    public Context getContext() {
        return appContext;
    }

    /**
     * The context for resources and assets (the application's).
     */
    public Context getActivity() {
        return appContext;
    }

    public boolean isAxisVisible() {
        return axisVisible;
    }

    public void setShowAxis(boolean value) {
        axisVisible = value;
    }

    /**
     * The candle model chosen in the settings (0, 1 or 2); model 1 draws rising bodies hollow.
     */
    public int getSelectedStyle() {
        return chartModel;
    }

    public void setChartModel(int value) {
        chartModel = value;
    }

    /**
     * Whether prices are shown converted (multiplied by {@link #getScaleFactor()}).
     */
    public boolean isLogScale() {
        return logScale;
    }

    public void setLogScale(boolean value) {
        logScale = value;
    }

    public double getScaleFactor() {
        return ratio > 0 ? ratio : 1;
    }

    /**
     * Contract volume exists for futures; volume mode 1 then shows it instead of coin volume.
     */
    public boolean isVolumeAvailable() {
        return volumeAvailable;
    }

    public void setVolumeAvailable(boolean value) {
        volumeAvailable = value;
    }

    public int getVolumeMode() {
        return volumeMode;
    }

    public void setVolumeMode(int value) {
        volumeMode = value;
    }

    /**
     * The unit label the value axis makes room for.
     */
    public String getMaxLabel() {
        return getCurrencySymbol();
    }

    /**
     * Drops every loaded candle (another broker serves other data); charts fill again as data comes.
     */
    public void refresh() {
        for (DataSource ds : dataSources.values()) {
            ds.clear();
        }
        clearCache();
        for (String chartName : viewports.keySet()) {
            invalidate(chartName);
        }
    }

    /**
     * Get the animation setting. Default is true.
     *
     * @return true if animation is enabled
     */
    public boolean isAnimated() {
        return animated;
    }

    /**
     * Set the animation setting.
     *
     * @param value new setting
     */
    public void setAnimated(boolean value) {
        animated = value;
    }

    /**
     * Get the offset.
     *
     * @return offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Set the offset.
     *
     * @param value new offset
     */
    public void setOffset(int value) {
        offset = value;
    }

    /**
     * Get the current symbol.
     *
     * @return symbol
     */
    public String getSymbol() {
        return symbol;
    }

    /**
     * Set the symbol of exchange.
     *
     * @param value symbol name
     */
    public void setSymbol(String value) {
        symbol = value;
    }

    /**
     * Get chart type.
     *
     * @return type
     */
    public int getChartType() {
        return chartType;
    }

    /**
     * Set chart type.
     *
     * @param value chart type
     */
    public void setChartType(int value) {
        chartType = value;
    }

    /**
     * Get the precision digits of prices.
     *
     * @return digits count
     */
    public int getDigits() {
        return digits;
    }

    /**
     * Set the precision digits of prices.
     *
     * @param value digits count
     */
    public void setDigits(int value) {
        // Unchanged digits do nothing. A change reaches every scale and renderer of every chart,
        // not just one chart.
        if (value != digits) {
            digits = value;
            KlineChart manager = KlineChart.getInstance();
            for (ValueScale scale : manager.scales.values()) {
                scale.updateType();
            }
            for (BaseRenderer renderer : manager.renderers.values()) {
                renderer.configure();
            }
        }
    }

    /**
     * Set the theme of the chart.
     * Internal ID: "light" or "dark".
     *
     * @param name ID of theme to set
     * @return true if successful
     */
    public boolean setTheme(String name, String chartName) {
        // Each theme object is created once and shared by every chart that picks it. themeName is
        // global and reflects the last successful call. Colors are not applied here; call
        // applyTheme afterwards.
        boolean flag = true; // assume successful
        if ("light".equalsIgnoreCase(name)) {
            // lazy loading
            if (lightTheme == null) {
                lightTheme = new LightTheme();
            }
            themes.put(chartName, lightTheme);
            themeName = name;
        } else if ("dark".equalsIgnoreCase(name)) {
            // lazy loading
            if (darkTheme == null) {
                darkTheme = new DarkTheme();
            }
            themes.put(chartName, darkTheme);
            themeName = name;
        } else {
            // Unknown names leave the chart's theme and themeName untouched.
            flag = false;
        }
        return flag;
    }

    /**
     * Apply the current theme of a chart to its area groups and renderers.
     *
     * @param chartName chart name
     */
    public final void applyTheme(String chartName) {
        // theme is null if setTheme never succeeded for this chart.
        Theme theme = themes.get(chartName);
        for (ChartArea area : areas.values()) {
            if (area.getFirstPrefix().equals(chartName) && area instanceof ChartAreaGroup) {
                ((ChartAreaGroup) area).applyColors(theme);
            }
        }
        for (BaseRenderer renderer : renderers.values()) {
            if (renderer.getFirstPrefix().equals(chartName)) {
                // Renderers are reconfigured first, then recolored.
                renderer.configure();
                renderer.applyColors(theme);
            }
        }
    }

    /**
     * Get the theme ID.
     *
     * @return ID
     */
    public String getThemeName() {
        return themeName;
    }

    /**
     * Get ratio of the symbol.
     *
     * @return ratio of this symbol
     */
    public double getRatio() {
        return ratio;
    }

    /**
     * Set ratio of the symbol.
     *
     * @param value new ratio
     */
    public void setRatio(double value) {
        ratio = value;
    }

    /**
     * Get whether to show the yen symbol. The default value is false.
     *
     * @return whether the yen symbol is used
     */
    public boolean isUseYen() {
        return useYen;
    }

    /**
     * Set whether to show the yen symbol.
     *
     * @param value whether to use the yen symbol
     */
    public void setUseYen(boolean value) {
        useYen = value;
    }

    /**
     * Get the enabled flag.
     *
     * @return whether enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set the enabled flag.
     *
     * @param value whether enable
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Get the currency symbol: the yen sign if yen is used, else the custom symbol.
     *
     * @return currency symbol name
     */
    public String getCurrencySymbol() {
        // The yen setting overrides any custom symbol.
        return (useYen ? "\u00a5" : currencySymbol);
    }

    /**
     * Set the custom currency symbol.
     *
     * @param value currency symbol name
     */
    public void setCurrencySymbol(String value) {
        currencySymbol = value;
    }

    /**
     * Get the chart template setting instance of a chart.
     *
     * @param chartName name of the chart to get
     * @return setting instance
     */
    public TemplateSetting getTemplateSetting(String chartName) {
        // Created on first request and cached per chart, so later calls return the same instance.
        TemplateSetting setting = templateSettings.get(chartName);
        if (setting == null) {
            setting = TemplateSetting.create(chartName);
            templateSettings.put(chartName, setting);
        }
        return setting;
    }

    /**
     * Attach current symbol to current data source or gets the cached existing data source.
     */
    public void bindDataSource(String chartName, String symbol) {
        // Locking the cache keeps a bind from interleaving with clearCache. Sources are looked up
        // by symbol, so charts bound to the same symbol share one DataSource.
        synchronized (dataCache) {
            DataSource ds = dataCache.get(symbol);
            if (ds == null) {
                ds = new DataSource(symbol);
                dataCache.put(symbol, ds);
            }
            dataSources.put(chartName, ds);

            // update the data
            updateData(chartName, (List<RawDataItem>) null);
        }
    }

    /**
     * Clear any cached data.
     */
    public void clearCache() {
        synchronized (dataCache) {
            if (dataCache != null && dataCache.size() > 0) {
                // Eviction empties only the cache. Charts already bound keep their DataSource
                // through dataSources.
                dataCache.evictAll();
            }
        }
    }

    /**
     * Update current data from raw data items.
     */
    public void updateData(String chartName, List<RawDataItem> items) {
        DataSource ds = dataSources.get(chartName);
        if (ds != null) {
            // For appended items, the update stops when appendData reports nothing new or when the
            // update state is 0.
            if (items != null) {
                // check if new data have been actually appended
                if (!ds.appendData(items)) {
                    return;
                }

                if (ds.getUpdateState() == 0) {
                    return;
                }
            } else {
                // A null list comes from bindDataSource and forces a full update by setting the
                // state to 1.
                ds.setUpdateState(1);
            }

            // An empty source only invalidates; no series is prepared until data arrives.
            if (ds.size() <= 0) {
                invalidate(chartName);
                return;
            }

            ChartViewport viewport = viewports.get(chartName);
            if (viewport != null) {
                // The viewport learns of the change before the series below are prepared.
                viewport.onDataSourceChanged();
            }

            for (ChartArea area : areas.values()) {
                // Area groups hold no series. Only this chart's leaf areas have series, at area id
                // + ".m" and area id + ".s".
                if (area instanceof ChartAreaGroup || !area.getFirstPrefix().equals(chartName)) {
                    continue;
                }

                String[] children = new String[]{"m", "s"};
                for (String child : children) {
                    ExtremaData data = dataSets.get(area.getFullPath() + "." + child);
                    if (data != null) {
                        data.prepare();
                    }
                }
            }
        }
    }

    /**
     * Inform all elements that they should recalculate extrema and redraw.
     */
    public void invalidate(String chartName) {
        // Only flags are set here. Auto range stays on until drawChart turns it off after the next
        // draw.
        for (ChartViewport viewport : viewports.values()) {
            if (viewport.getFirstPrefix().equals(chartName)) {
                viewport.setRefreshNeeded(true);
            }
        }

        for (ValueScale scale : scales.values()) {
            if (scale.getFirstPrefix().equals(chartName)) {
                scale.setAutoRange(true);
            }
        }
    }

    /**
     * Recalculate extrema and ranges of auto-scaling data series.
     */
    private void recalculate(String chartName) {
        DataSource ds = dataSources.get(chartName);
        ChartViewport viewport = viewports.get(chartName);
        // A viewport must be registered for this chart. Nothing is computed without data or with a
        // viewport data count of zero or less.
        if (ds == null
                || ds.size() < 1
                || viewport.getDataCount() <= 0) {
            return;
        }

        for (ChartArea area : areas.values()) {
            if (area instanceof ChartAreaGroup || !area.getFirstPrefix().equals(chartName)) {
                continue;
            }

            String[] children = new String[]{"m", "s"};
            for (String child : children) {
                // Per area, both series are calculated before the area's scale updates its range.
                ExtremaData data = dataSets.get(area.getFullPath() + "." + child);
                if (data != null) {
                    data.calculate();
                }
            }

            ValueScale scale = scales.get(area.getFullPath());
            if (scale != null) {
                scale.updateRange();
            }
        }
    }

    /**
     * Layout all areas.
     */
    @SuppressLint("WrongCall")
    public void layoutChart(String chartName, int left, int top, int right, int bottom) {
        // The root group and the viewport must be registered for this chart. Size is set before
        // bounds, and the viewport is told after the areas move. recalculate runs last, after the
        // new layout is in place.
        ChartAreaGroup root = pathHolders.get(chartName + ".root");
        root.setSize(right - left, bottom - top);
        root.setBounds(left, top, right, bottom);
        viewports.get(chartName).onAreaChanged();

        recalculate(chartName);
    }

    /**
     * Draw renderers in sequence.
     *
     * @param id      key prefix
     * @param names   key names
     * @param canvas  canvas to draw on
     */
    private void drawRenderers(String id, String[] names, Canvas canvas) {
        for (String key : names) {
            // A missing renderer is skipped. The order of names is the painting order, with later
            // ones on top.
            BaseRenderer renderer = renderers.get(id + key);
            if (renderer != null) {
                renderer.draw(canvas);
            }
        }
    }

    /**
     * Draw render items in a specific chart area.
     *
     * @param area   area to draw
     * @param canvas canvas to draw on
     */
    private void drawArea(ChartArea area, Canvas canvas) {
        DataSource ds = dataSources.get(area.getFirstPrefix());
        ChartViewport viewport = viewports.get(area.getFirstPrefix());
        // The ".b" backgrounds are drawn before every area (drawChart). With data, ".g", ".m" and
        // ".s" follow in that order.
        if (ds != null && ds.size() >= 1 && viewport.getDataCount() > 0) {
            drawRenderers(area.getFullPath(), new String[]{".g", ".m", ".s"}, canvas);
        }
        area.setRefreshNeeded(false);
    }

    /**
     * Draw renderer overlay such as crosshair lines.
     *
     * @param area   area to draw
     * @param canvas canvas to draw on
     */
    private void drawAreaOverlay(ChartArea area, Canvas canvas) {
        DataSource ds = dataSources.get(area.getFirstPrefix());
        ChartViewport viewport = viewports.get(area.getFirstPrefix());
        // Overlays are drawn only when data exists.
        if (ds == null || ds.size() <= 0 || viewport.getDataCount() <= 0) {
            return;
        }

        drawRenderers(area.getFullPath(), new String[]{".d", ".i", ".t"}, canvas);
    }

    /**
     * Draw a chart.
     * Note: Do not update/recalculate anything here.
     *
     * @param canvas the canvas to draw on
     */
    public void drawChart(String chartName, Canvas canvas) {
        // backgrounds first: a range area lies over its plot, and its fill would cover the plot's bars
        for (ChartArea area : areas.values()) {
            if (area.getFirstPrefix().equals(chartName)) {
                drawRenderers(area.getFullPath(), new String[]{".b"}, canvas);
            }
        }
        // draw all areas
        for (ChartArea area : areas.values()) {
            if (area.getFirstPrefix().equals(chartName)) {
                drawArea(area, canvas);
                area.setRefreshNeeded(false);
            }
        }

        // stop auto range adjusting
        for (ValueScale scale : scales.values()) {
            if (scale.getFirstPrefix().equals(chartName)) {
                // Auto range is switched off after drawing, so later frames keep the same range
                // until invalidate turns it back on.
                scale.setAutoRange(false);
            }
        }

        // clear the viewport refresh flag
        viewports.get(chartName).setRefreshNeeded(false);
    }

    /**
     * Draw chart overlay.
     * Note: Do not update/recalculate anything here.
     *
     * @param canvas the canvas to draw on
     */
    public void drawOverlays(String chartName, Canvas canvas) {
        // draw all area groups first
        for (ChartArea area : areas.values()) {
            // Groups are drawn first so every area's overlay lands on top of them.
            if (area instanceof ChartAreaGroup && area.getFirstPrefix().equals(chartName)) {
                ((ChartAreaGroup) area).draw(canvas);
            }
        }

        // draw all area's overlays
        for (ChartArea area : areas.values()) {
            if (area.getFirstPrefix().equals(chartName)) {
                drawAreaOverlay(area, canvas);
            }
        }
    }

    /**
     * Draw the chart and all overlay elements.
     *
     * @param canvas the canvas to draw on
     */
    public void draw(String chartName, Canvas canvas) {
        // The chart is drawn first and the overlays second, so the overlays stay visible.
        drawChart(chartName, canvas);
        drawOverlays(chartName, canvas);
    }

    /**
     * Create a new indicator instance with it's value scale.
     *
     * @param chartName  chart name
     * @param expression the indicator expression
     * @param binding    binding of the indicator and value scale
     * @return true if successful
     */
    public boolean createIndicator(String chartName, String expression, IndicatorBinding binding) {
        boolean flag = true; // assume we have a known type
        // Names are matched case-sensitively, e.g. "StochRSI" but "MACD".
        String name = new ParamFunction(expression).getName();
        switch (name) {
            case "MA":
                binding.indicator = new MaIndicator(expression);
                binding.scale = new NonNegativeScale(chartName);
                break;
            case "EMA":
                binding.indicator = new EmaIndicator(expression);
                binding.scale = new NonNegativeScale(chartName);
                break;
            case "VOLUME":
                binding.indicator = new VolumeIndicator(expression);
                binding.scale = new ZeroBasedScale(chartName);
                break;
            case "MACD":
                binding.indicator = new MacdIndicator(expression);
                binding.scale = new ValueScale(chartName);
                break;
            case "DMI":
                binding.indicator = new DmiIndicator(expression);
                binding.scale = new PriceScale(chartName);
                break;
            case "DMA":
                binding.indicator = new DmaIndicator(expression);
                binding.scale = new ValueScale(chartName);
                break;
            case "TRIX":
                binding.indicator = new TrixIndicator(expression);
                binding.scale = new ValueScale(chartName);
                break;
            case "BRAR":
                binding.indicator = new BrarIndicator(expression);
                binding.scale = new ValueScale(chartName);
                break;
            case "VR":
                binding.indicator = new VrIndicator(expression);
                binding.scale = new ValueScale(chartName);
                break;
            case "OBV":
                binding.indicator = new ObvIndicator(expression);
                binding.scale = new ValueScale(chartName);
                break;
            case "EMV":
                binding.indicator = new EmvIndicator(expression);
                binding.scale = new ValueScale(chartName);
                break;
            case "RSI":
                binding.indicator = new RsiIndicator(expression);
                binding.scale = new PriceScale(chartName);
                break;
            case "WR":
                binding.indicator = new WrIndicator(expression);
                binding.scale = new PriceScale(chartName);
                break;
            case "SAR":
                binding.indicator = new SarIndicator(expression);
                binding.scale = new NonNegativeScale(chartName);
                break;
            case "KDJ":
                binding.indicator = new KdjIndicator(expression);
                binding.scale = new PriceScale(chartName);
                break;
            case "ROC":
                binding.indicator = new RocIndicator(expression);
                binding.scale = new ValueScale(chartName);
                break;
            case "MTM":
                binding.indicator = new MtmIndicator(expression);
                binding.scale = new ValueScale(chartName);
                break;
            case "BOLL":
                binding.indicator = new BollIndicator(expression);
                binding.scale = new ValueScale(chartName);
                break;
            case "PSY":
                binding.indicator = new PsyIndicator(expression);
                binding.scale = new ValueScale(chartName);
                break;
            case "StochRSI":
                binding.indicator = new StochRsiIndicator(expression);
                binding.scale = new PriceScale(chartName);
                break;
            case "CCI":
                binding.indicator = new CciIndicator(expression);
                binding.scale = new ValueScale(chartName);
                break;
            default:
                // An unknown name leaves binding untouched and returns false.
                flag = false;
                break;
        }

        if (flag) {
            // The scale is typed with the indicator name.
            binding.scale.setType(name);
        }
        return flag;
    }

    /**
     * Get current main chart indicator.
     *
     * @param chartName chart name
     * @return indicator instance. null if not exist
     */
    public Indicator getMainIndicator(String chartName) {
        String key = chartName + ".m.s";
        ExtremaData data = dataSets.get(key);
        // The main indicator lives at chartName + ".m.s". The result is null when that series is
        // missing or is not an IndicatorData.
        if (data == null || !(data instanceof IndicatorData)) {
            return null;
        }
        return ((IndicatorData) data).getIndicator();
    }

    /**
     * Set new main chart indicator only when a compatible main chart series exist.
     *
     * @param chartName      chart name
     * @param indicatorName  the new indicator name
     * @return true if successful
     */
    public boolean setMainIndicator(String chartName, String indicatorName) {
        // check if we have a compatible main chart series
        String key = chartName + ".m.m";
        boolean flag = true;// assume we have a successful operation
        // The cast assumes ".m.m" holds candle data. With no series there, nothing is changed and
        // false is returned.
        CandleData candleData = (CandleData) dataSets.get(key);
        if (candleData == null) {
            flag = false;
        } else {
            // prepare the indicator data series if not exist
            key = chartName + ".m.s";
            IndicatorData indicatorData = (IndicatorData) dataSets.get(key);

            // get current preferred indicator signature
            String newSignature = IndicatorPrefs.getPreference(chartName, indicatorName); // first use preference
            if (TextUtils.isEmpty(newSignature)) {
                newSignature = indicatorName; // fallback to user specified signature
            }

            if (indicatorData == null) {
                indicatorData = new IndicatorData(key);
                dataSets.put(key, indicatorData);
            } else if (indicatorData.getIndicator().getSignature().equals(newSignature)) {
                return true;
            }

            // set the new indicator instance based on the name
            Indicator indicator;
            String name = new ParamFunction(newSignature).getName();
            if (name.equals("MA")) {
                indicator = new MaIndicator(newSignature);
            } else if (name.equals("EMA")) {
                indicator = new EmaIndicator(newSignature);
            } else if (name.equals("BOLL")) {
                indicator = new BollIndicator(newSignature);
            } else if (name.equals("SAR")) {
                indicator = new SarIndicator(newSignature);
            } else {
                // Only MA, EMA, BOLL and SAR can sit on the main chart. Any other name throws
                // here, possibly after a new IndicatorData has already been put into dataSets.
                // setIndicatorType relies on this exception and cleans up that series.
                throw new IllegalArgumentException();
            }
            indicatorData.setIndicator(indicator);

            // prepare the indicator renderer if not exist
            BaseRenderer renderer = renderers.get(key);
            // The renderer is created once per key and reused when the indicator is swapped.
            if (renderer == null) {
                renderer = new IndicatorRenderer(key);
                renderers.put(renderer.getFullPath(), renderer);
            }

            // refresh the area
            ChartArea area = areas.get(chartName + ".m");
            // The area chartName + ".m" must be registered.
            area.setRefreshNeeded(true);
        }
        return flag;
    }

    /**
     * Remove current main chart indicator if exist.
     *
     * @param chartName chart name
     */
    public void removeMainIndicator(String chartName) {
        // check if we have a valid main chart series
        String areaKey = chartName + ".m";
        String seriesKey = areaKey + ".s";
        ExtremaData data = dataSets.get(seriesKey);
        // Only an IndicatorData series counts as a main indicator. Its series and renderer are
        // removed; the area stays and is redrawn.
        if (data == null || !(data instanceof IndicatorData)) {
            return;
        }

        // clean up
        dataSets.remove(seriesKey);
        renderers.remove(seriesKey);

        // refresh the area
        ChartArea area = areas.get(areaKey);
        // The area chartName + ".m" must be registered.
        area.setRefreshNeeded(true);
    }

    /**
     * Add a new sub-indicator layer.
     *
     * @param id            group id
     * @param indicatorName indicator name
     * @return true if successful
     */
    public boolean addSubIndicator(String id, String indicatorName) {
        ChartArea area = areas.get(id);
        if (area == null || "m".equals(area.getPath().getSegment(1))) {
            return false;
        }

        // check main chart data
        IndicatorData indicatorData = (IndicatorData) dataSets.get(id + ".s");
        // Only areas that already hold an IndicatorData series at id + ".s" can take a
        // sub-indicator. That series is reused, and only its indicator is replaced.
        if (indicatorData == null) {
            return false;
        }

        // get current preferred indicator signature
        String newSignature = IndicatorPrefs.getPreference(area.getFirstPrefix(), indicatorName); // first use preference
        if (TextUtils.isEmpty(newSignature)) {
            newSignature = indicatorName; // fallback to user specified signature
        }

        // create the indicator and it's value scale
        IndicatorBinding binding = new IndicatorBinding();
        // An unknown indicator name returns false here, before any existing series, renderer or
        // scale has been removed.
        if (!createIndicator(id, newSignature, binding)) {
            return false;
        }

        // cleanup main chart area
        dataSets.remove(id + ".m");
        // The previous ".m" series was dropped above. Its renderer, the area's scale and the id +
        // "Range.d" renderer go as well, so no stale layer outlives the switch.
        renderers.remove(id + ".m");
        scales.remove(id);
        renderers.remove(id + "Range.d");

        // process the indicator
        indicatorData.setIndicator(binding.indicator);
        // The new scale takes the same id, so recalculate and setDigits find it.
        scales.put(id, binding.scale);
        // Margins are given in sp and converted to pixels: 16 sp above the plotted values, 6 sp
        // below.
        binding.scale.setTopMargin(BaseRenderer.spToPx(16.0F));
        binding.scale.setBottomMargin(BaseRenderer.spToPx(6.0F));
        String name = binding.indicator.getName();
        if (!name.equals("VOLUME")) {
            // BOLL and SAR get a candle series, prepared at once, plus a CandleRenderer2 under id
            // + ".m". Every other indicator leaves ".m" empty.
            if (name.equals("BOLL") || name.equals("SAR")) { // need candle data series
                CandleData candleData = new CandleData(id + ".m");
                dataSets.put(candleData.getFullPath(), candleData);
                candleData.prepare();

                CandleRenderer2 renderer2 = new CandleRenderer2(id + ".m");
                renderers.put(renderer2.getFullPath(), renderer2);
            }
        }

        // operation successful
        return true;
    }

    /**
     * Remove current auxiliary layer.
     */
    public void removeSubIndicator(String id) {
        // check chart group config
        ChartArea area = areas.get(id);
        if (area == null || "m".equals(area.getPath().getSegment(1))) {
            return;
        }

        // check main chart data
        ExtremaData indicatorData = dataSets.get(id + ".s");
        if (indicatorData == null || !(indicatorData instanceof IndicatorData)) {
            return;
        }

        // check range area
        String rangeId = id + "Range";
        // A sub-indicator is removed only together with its companion area id + "Range". Without
        // that area, nothing is changed.
        ChartArea rangeArea = areas.get(rangeId);
        if (rangeArea == null) {
            return;
        }

        // process current chart group
        ChartAreaGroup group = (ChartAreaGroup) areas.get(area.getFirstPrefix() + ".s");
        // If the group chartName + ".s" is missing, nothing is removed at all.
        if (group != null) {
            group.removeArea(area);
            areas.remove(id);
            group.removeArea(rangeArea);
            areas.remove(rangeId);

            // remove elements
            Iterator<Map.Entry<String, ExtremaData>> dataIterator = dataSets.entrySet().iterator();
            // Removal goes through the iterator so the map can shrink while it is being walked
            // without a ConcurrentModificationException. Only series of the indicator area itself
            // are dropped here; renderers of both areas are dropped below.
            while (dataIterator.hasNext()) {
                Map.Entry<String, ExtremaData> entry = dataIterator.next();
                if (entry.getValue().getSecondPrefix().equals(id)) {
                    dataIterator.remove();
                }
            }

            // remove renderers
            Iterator<Map.Entry<String, BaseRenderer>> rendererIterator = renderers.entrySet().iterator();
            while (rendererIterator.hasNext()) {
                Map.Entry<String, BaseRenderer> entry = rendererIterator.next();
                if (entry.getValue().getSecondPrefix().equals(id)) {
                    rendererIterator.remove();
                } else if (entry.getValue().getSecondPrefix().equals(rangeId)) {
                    rendererIterator.remove();
                }
            }
        }
    }

    /**
     * Get current sub-chart key. null if there is none.
     *
     * @param chartName chart name
     * @return subchart id
     */
    public String getSubIndicatorKey(String chartName) {
        // check current chart group
        ChartAreaGroup group = (ChartAreaGroup) areas.get(chartName + ".s");
        // The group chartName + ".s" must exist. With fewer than 6 child areas there is no
        // sub-indicator; otherwise the child at index 4 is taken as its area.
        if (group.getAreaCount() < 6) {
            return null;
        }

        // get indicator id
        return group.getArea(4).getFullPath();
    }

    /**
     * Get current sub-indicator instance.
     *
     * @param chartName chart name
     * @return indicator instance. null if not exist
     */
    public Indicator getSubIndicator(String chartName) {
        // get indicator id
        String key = getSubIndicatorKey(chartName);
        if (key == null) {
            return null;
        }

        // get indicator data
        ExtremaData data = dataSets.get(key + ".s");
        if (data == null || !(data instanceof IndicatorData)) {
            return null;
        }

        // accept
        return ((IndicatorData) data).getIndicator();
    }

    /**
     * Get current indicator type of a chart. 0 = candle, 1 = line.
     *
     * @param chartName chart name
     * @return indicator type
     */
    public int getIndicatorType(String chartName) {
        // The first read stores the default 0 for the chart.
        Integer value = indicatorTypes.get(chartName);
        if (value == null) {
            value = 0; // default is candle type
            indicatorTypes.put(chartName, value);
        }
        return value;
    }

    /**
     * Change current indicator type of a chart. 0 = candle, 1 = line.
     *
     * @param chartName chart name
     * @param type      indicator type
     */
    public void setIndicatorType(String chartName, int type) {
        // Requesting the current type does nothing. getIndicatorType also records the default 0 on
        // first use.
        if (getIndicatorType(chartName) == type) {
            return;
        }

        // key and rendererKey both resolve to chartName + ".m.m", so the series and its renderer share
        // one key. The area itself is chartName + ".m".
        String areaKey = chartName + ".m";
        String key = areaKey + ".m";
        String rendererKey = areaKey + ".m";
        // Types other than 0 and 1 skip both cases, but the area refresh and the stored type below
        // still happen.
        switch (type) {
            case 0:
                // create data
                ExtremaData data = dataSets.get(key);
                if (data == null || !(data instanceof CandleData)) {
                    data = new CandleData(key);
                    dataSets.put(key, data);
                    data.prepare();
                }

                // auto-add indicator
                try {
                    // Requires getTemplateSetting(chartName) to have been called for this chart
                    // first, because templateSettings.get returns null otherwise. If
                    // setMainIndicator rejects the template's indicator name with
                    // IllegalArgumentException, the catch removes the main indicator instead. That
                    // also drops the series setMainIndicator may have inserted just before
                    // throwing.
                    setMainIndicator(chartName, templateSettings.get(chartName).getMainIndicator());
                } catch (IllegalArgumentException ex) {
                    removeMainIndicator(chartName);
                }

                // create renderer
                BaseRenderer renderer = new CandleRenderer(rendererKey);
                renderers.put(renderer.getFullPath(), renderer);
                renderer.configure();
                renderer.applyColors(themes.get(chartName));
                break;
            case 1:
                // create data
                IndicatorData indicatorData = new IndicatorData(key);
                dataSets.put(indicatorData.getFullPath(), indicatorData);
                // Only the chart named "ds1" gets the thumbnail close indicator; every other chart
                // gets the regular one.
                if (chartName.equals("ds1")) { // for thumbnail
                    indicatorData.setIndicator(new ThumbnailCloseIndicator("ThumbnailHLC"));
                } else { // for main chart
                    indicatorData.setIndicator(new CloseIndicator("HLC"));
                }

                // auto-remove indicator
                removeMainIndicator(chartName);

                // create the renderer
                BaseRenderer indicatorRenderer = new IndicatorRenderer(rendererKey);
                renderers.put(indicatorRenderer.getFullPath(), indicatorRenderer);
                break;
        }

        // refresh the area
        ChartArea area = areas.get(areaKey);
        // The area chartName + ".m" must already be registered.
        area.setRefreshNeeded(true);

        // update type
        indicatorTypes.put(chartName, type);
    }

    /**
     * Out-parameter for createIndicator, filled only when it returns true.
     */
    private class IndicatorBinding {
        public Indicator indicator;
        public ValueScale scale;
    }
}
