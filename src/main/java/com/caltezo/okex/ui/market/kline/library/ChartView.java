/*
 * Connects an Android view to the KlineChart singleton. Data, style, indicator and theme calls,
 * onDraw and onTouchEvent first run bind, which builds the chart's areas once per name and rebinds
 * this view's symbol if another view sharing the name switched it. These calls change the
 * singleton's shared maps and then invalidate, and onDraw lays out and draws the chart at the
 * view's full size. The price, volume and currency setters write global state, so they affect
 * every chart. Touches go to the GestureStateMachine obtained for this view, and a delayed
 * runnable handles long presses.
 */
package com.caltezo.okex.ui.market.kline.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;
import com.caltezo.okex.ui.market.kline.library.data.DataSource;
import com.caltezo.okex.ui.market.kline.library.gesture.GestureStateMachine;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;
import com.caltezo.okex.ui.market.kline.library.layout.ChartAreaGroup;
import com.caltezo.okex.ui.market.kline.library.layout.ContainerLayout;
import com.caltezo.okex.ui.market.kline.library.template.BaseTemplate;
import com.caltezo.okex.ui.market.kline.library.template.KlineTemplate;
import com.caltezo.okex.ui.market.kline.library.template.TemplateSetting;
import com.caltezo.okex.ui.market.kline.library.indicator2.BaseRenderer;

import java.util.List;

/**
 * The chart widget: draws the chart named {@link #dataSourceName} from KlineChart's global state
 * and hands its touches to the GestureStateMachine. Several views may share one chart name (the
 * quote rows); each keeps its own data source and binds it before it draws or takes data.
 */
public class ChartView extends View {
    /**
     * Every KlineChart key for this view starts with this chart name. It is protected, so a
     * subclass can use another name; "ds1" is the name that setIndicatorType gives the thumbnail
     * close line.
     */
    protected String dataSourceName = "ds0";
    private BaseTemplate template;
    /**
     * The key last passed to setCurrentDataSource. While it is null, bind never rebinds.
     */
    private String sourceKey;
    /**
     * Set by enableTradeMode and enableIndexMode. applySettings turns it into a weight of 1 or 0
     * on the ".v" area.
     */
    private boolean volumeVisible = true;
    /**
     * Posted on ACTION_DOWN and cancelled by onTouchEvent. If it runs, it reports a long press to
     * the gesture machine and redraws.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            GestureStateMachine.getInstance(ChartView.this).onLongPress();
            invalidate();
        }
    };

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The singleton keeps only the application context, so constructing any ChartView is
        // enough to give KlineChart a context.
        KlineChart.getInstance().setContext(context);
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    protected BaseTemplate createTemplate() {
        return new KlineTemplate();
    }

    /** Builds the chart's areas once per chart name: root, the plot stack ".s" and the time axis ".t". */
    private void ensureSetup() {
        KlineChart chart = KlineChart.getInstance();
        // The template is created per view before the check below, so a view gets one even when
        // another view already set up this chart name.
        if (template == null) template = createTemplate();
        // The ".root" entry in pathHolders marks that this name's areas exist, and layoutChart
        // later reads the root from the same key.
        if (chart.pathHolders.containsKey(dataSourceName + ".root")) return;
        ChartAreaGroup root = new ChartAreaGroup(dataSourceName);
        chart.areas.put(dataSourceName, root);
        chart.pathHolders.put(dataSourceName + ".root", root);
        ContainerLayout stack = new ContainerLayout(dataSourceName + ".s");
        chart.areas.put(stack.getFullPath(), stack);
        root.addChild(stack);
        ChartArea axis = new ChartArea(dataSourceName + ".t");
        axis.setFixedHeight(BaseRenderer.dipToPx(16));
        chart.areas.put(axis.getFullPath(), axis);
        root.addChild(axis);
        template.setup(dataSourceName);
        // An existing theme, for example one chosen through setTheme on another view, is kept.
        // applyTheme then colours the newly built areas and renderers.
        if (!chart.themes.containsKey(dataSourceName)) chart.themes.put(dataSourceName, template.createTheme());
        chart.applyTheme(dataSourceName);
    }

    /** Makes this view's data source the chart's current one. */
    private KlineChart bind() {
        KlineChart chart = KlineChart.getInstance();
        ensureSetup();
        // A name can point at another view's source, or at a source evicted from the 32-entry
        // cache, where get returns null. Either mismatch triggers a rebind, so later reads and
        // draws use this view's candles.
        if (sourceKey != null && chart.dataSources.get(dataSourceName) != chart.dataCache.get(sourceKey)) {
            chart.bindDataSource(dataSourceName, sourceKey);
        }
        return chart;
    }

    public TemplateSetting getTemplateSetting() {
        return KlineChart.getInstance().getTemplateSetting(dataSourceName);
    }

    /** Shows the candles of one symbol and period, e.g. "btc_usdt.15". */
    public void setCurrentDataSource(String key) {
        // The key is remembered so that bind can restore it after another view with the same name
        // binds its own.
        sourceKey = key;
        ensureSetup();
        // This binds unconditionally. bindDataSource passes a null list, which forces a full
        // update of the series.
        KlineChart.getInstance().bindDataSource(dataSourceName, key);
        invalidate();
    }

    public void addData(List<RawDataItem> items) {
        // updateData returns early when appendData reports nothing new, so duplicate items cause
        // no recalculation, though the view still redraws.
        bind().updateData(dataSourceName, items);
        invalidate();
    }

    public void addRawData(List<RawDataItem> items) {
        addData(items);
    }

    /** Time of the last candle, -1 without data. */
    public long getLastDate() {
        DataSource source = bind().dataSources.get(dataSourceName);
        return source == null ? -1 : source.getLastDate();
    }

    /** 0 candles, 1 the close line. */
    public void setChartStyle(int style) {
        KlineChart chart = bind();
        // setIndicatorType does nothing for an unchanged style. applyTheme still reconfigures and
        // recolours this chart's renderers, including a newly created candle or line renderer.
        chart.setIndicatorType(dataSourceName, style);
        chart.applyTheme(dataSourceName);
        invalidate();
    }

    /** The sub-indicator; "I" shows none. */
    public void setIndicator(String name) {
        KlineChart chart = bind();
        String id = dataSourceName + ".i";
        if ("I".equals(name)) {
            chart.removeSubIndicator(id);
        } else if (template instanceof KlineTemplate) {
            // The ".i" area is built on first use only. addSubIndicator returns false when the
            // area or its ".s" series is missing. With a template that is not a KlineTemplate, any
            // name except "I" only redraws.
            if (!chart.areas.containsKey(id)) ((KlineTemplate) template).setupSubArea(dataSourceName);
            chart.addSubIndicator(id, name);
        }
        chart.applyTheme(dataSourceName);
        // Invalidating turns auto range back on, so the next draw rescales the area for the new
        // indicator.
        chart.invalidate(dataSourceName);
        invalidate();
    }

    /** The indicator over the candles; "M" shows none. */
    public void setMainIndicator(String name) {
        KlineChart chart = bind();
        // setMainIndicator throws for names other than MA, EMA, BOLL and SAR, possibly after
        // inserting an empty series. The catch removes that series and leaves the candles without
        // an overlay.
        try {
            if ("M".equals(name)) chart.removeMainIndicator(dataSourceName);
            else chart.setMainIndicator(dataSourceName, name);
        } catch (IllegalArgumentException e) {
            chart.removeMainIndicator(dataSourceName);
        }
        chart.applyTheme(dataSourceName);
        invalidate();
    }

    /** Applies the stored settings: style by period, indicators, axis and candle model. */
    public void applySettings() {
        KlineChart chart = bind();
        TemplateSetting setting = getTemplateSetting();
        if (template instanceof KlineTemplate) {
            // A negative period, such as -1, selects the close line (style 1), and any other
            // period draws candles. Only candles take a main indicator, because switching to style
            // 1 removes it.
            int style = setting.getPeriod() < 0 ? 1 : 0;
            chart.setIndicatorType(dataSourceName, style);
            if (style == 0) setMainIndicator(setting.getMainIndicator());
            // setMainIndicator and setIndicator each bind and redraw on their own. The final calls
            // below cover the style and volume-weight changes.
            setIndicator(setting.getIndicator());
            ChartArea volume = chart.areas.get(dataSourceName + ".v");
            // This is skipped when the template created no ".v" area.
            if (volume != null) volume.setWeight(volumeVisible ? 1 : 0);
        }
        chart.applyTheme(dataSourceName);
        chart.invalidate(dataSourceName);
        invalidate();
    }

    public void setPriceFractionDigits(int digits) {
        // setDigits updates the scales and renderers of every chart, not only this one. An
        // unchanged value does nothing.
        KlineChart.getInstance().setDigits(digits);
    }

    /**
     * This setter and the four below only store global values and do not redraw. The values take
     * effect on the next draw.
     */
    public void setFutures(boolean futures) {
        KlineChart.getInstance().setVolumeAvailable(futures);
    }

    public void setConvertCNY(boolean convert) {
        // Sets the flag that KlineChart documents as showing prices multiplied by getScaleFactor.
        // With a rate of 7 set through setUsdCnyRate, a price of 2 shows as 14.
        KlineChart.getInstance().setLogScale(convert);
    }

    public void setMoneySymbol(String symbol) {
        KlineChart.getInstance().setCurrencySymbol(symbol);
    }

    public void setCoinVol(int mode) {
        KlineChart.getInstance().setVolumeMode(mode);
    }

    public void setUsdCnyRate(double rate) {
        // getScaleFactor falls back to 1 when this rate is 0 or negative.
        KlineChart.getInstance().setRatio(rate);
    }

    /** Spot, futures and swap: with the volume plot. */
    public void enableTradeMode() {
        volumeVisible = true;
        // applySettings runs again so that the new volume weight applies at once.
        applySettings();
    }

    /** Indices have no volume. */
    public void enableIndexMode() {
        volumeVisible = false;
        applySettings();
    }

    public void setTheme(String name) {
        KlineChart chart = bind();
        // Only "light" and "dark", in any case, are accepted. An unknown name leaves both the
        // chart's theme and the view unchanged.
        if (chart.setTheme(name, dataSourceName)) {
            chart.applyTheme(dataSourceName);
            invalidate();
        }
    }

    public void requestDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        // This stops the parent from intercepting the rest of the gesture. ViewGroup passes the
        // request further up its own parents. Without a parent, nothing happens.
        if (parent != null) parent.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // bind runs again because the chart name may be shared. invalidate turns auto range on for
        // every frame, so each draw rescales. layoutChart sizes the root to the whole view and
        // recalculates before draw paints.
        KlineChart chart = bind();
        chart.invalidate(dataSourceName);
        chart.layoutChart(dataSourceName, 0, 0, getWidth(), getHeight());
        chart.draw(dataSourceName, canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        bind();
        int action = event.getActionMasked();
        // The long press survives only ACTION_MOVE events while the machine is in its
        // directionState. Any other event, such as UP, CANCEL or a move in another state, cancels
        // it.
        if (action == MotionEvent.ACTION_DOWN) {
            postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        } else if (action != MotionEvent.ACTION_MOVE || GestureStateMachine.getInstance(this).getCurrentState()
                != GestureStateMachine.getInstance(this).directionState) {
            removeCallbacks(longPress);
        }
        // The event reaches the machine after the long-press bookkeeping. The view redraws after
        // every event and falls back to View's handling when the machine does not consume the
        // event.
        boolean handled = GestureStateMachine.getInstance(this).dispatchEvent(event);
        invalidate();
        return handled || super.onTouchEvent(event);
    }
}
