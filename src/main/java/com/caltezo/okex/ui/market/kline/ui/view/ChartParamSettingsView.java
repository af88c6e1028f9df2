/*
 * Shows an editor for the parameters of the indicators on a chart, plus theme, axis and chart-mode
 * toggles. bindSettings looks up the main and sub indicator for dataSourceName in KlineChart and
 * places them in an IndicatorSet that the data binding reads. It also marks each group whose
 * values differ from their defaults. ParamController is the binding's listener: selectParam
 * chooses a value, the arrow methods step it by 1 (repeating every 100 ms while held), and the
 * reset and clear methods restore defaults. setDataSourceName must come before bindSettings.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.core.util.DensityUtil;
import com.caltezo.core.util.SPUtils;
import com.caltezo.okex.R;
import com.caltezo.okex.databinding.ChartParamSettingsBinding;
import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.IndicatorPrefs;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.SarIndicator;
import com.caltezo.okex.ui.market.kline.util.ChartModeUtils;

import java.text.NumberFormat;
import java.util.Locale;

public class ChartParamSettingsView extends FrameLayout {

    /**
     * Null until bindSettings and again after clearBinding; only refreshArrows and
     * refreshChangedState check for that.
     */
    ChartParamSettingsBinding binding;
    ParamController panel;
    /**
     * Read without a null check by the switch listeners, so it must be set before either switch
     * can be toggled.
     */
    ParamSettingsCallback callback;

    boolean axisEnabled = true;
    /**
     * Key passed to the KlineChart lookups and to IndicatorPrefs; set it before bindSettings.
     */
    String dataSourceName = "";

    public ChartParamSettingsView(Context context) {
        super(context);
    }

    public ChartParamSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartParamSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    /**
     * Inflates into this layout on every call, so call clearBinding before binding again or the
     * earlier views stay attached. Always returns true.
     */
    public boolean bindSettings() {
        IndicatorSet indicatorSet = new IndicatorSet();
        binding = ChartParamSettingsBinding.inflate(LayoutInflater.from(getContext()), this, true);
        panel = new ParamController();
        binding.setParamListener(panel);
        binding.setParamSource(indicatorSet);

        KlineChart klineChart = KlineChart.getInstance();
        Indicator mainIndicator = klineChart.getMainIndicator(dataSourceName);
        // A SarIndicator main indicator is never put in slot 0.
        if (mainIndicator != null && !(mainIndicator instanceof SarIndicator)) {
            mainIndicator.syncParams();
            indicatorSet.indicators[0] = mainIndicator;
        }

        Indicator secondIndicator = klineChart.getSubIndicator(dataSourceName);
        // A sub indicator with no parameters is left out.
        if (secondIndicator != null && secondIndicator.countParams() > 0) {
            secondIndicator.syncParams();
            // The same indicator on both charts is edited once; the sub-chart copy follows the main one
            if (mainIndicator != null && mainIndicator.getName().equals(secondIndicator.getName())) {
                indicatorSet.mainIndicator = secondIndicator;
            } else {
                indicatorSet.indicators[1] = secondIndicator;
            }
        }

        if (indicatorSet.indicators[0] == null && indicatorSet.indicators[1] == null) {
            indicatorSet.indicators[2] = null;
        }

        // Slot 2 holds the indicator shown in the editor. Because the slot 1 assignment below runs
        // second, slot 2 ends up as slot 1 when there is one, otherwise slot 0.
        if (indicatorSet.indicators[0] != null) {
            indicatorSet.indicators[2] = indicatorSet.indicators[0];
            // For BOLL the theme row is fixed at 44 dp and bollLayout is hidden.
            if (indicatorSet.indicators[0].getName().equals("BOLL")) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.themeLayout.getLayoutParams();
                lp.height = DensityUtil.dp2px(getContext(), 44);
                binding.themeLayout.setLayoutParams(lp);
                binding.bollLayout.setVisibility(View.GONE);
            }
            boolean changed = false;
            // Slot 0 is only filled from mainIndicator, so it is non-null here. Each value is
            // compared through its formatted text: a default of 20 with a value of 26 gives "26",
            // 26.0 != 20, and tvMaType is marked selected.
            for (int i = 0; i < mainIndicator.countParams(); i++) {
                Expression.ExpressionValue param = mainIndicator.getParam(i);
                if (binding.getParamSource().getParamText(0, i) != null && param.getDefaultValue() != Double.parseDouble(binding.getParamSource().getParamText(0, i))) {
                    changed = true;
                }
            }
            binding.tvMaType.setSelected(changed);
        }
        if (indicatorSet.indicators[1] != null) {
            indicatorSet.indicators[2] = indicatorSet.indicators[1];
            boolean changed = false;
            // Same check for the sub indicator; any differing value marks tvMaPeriod.
            for (int i = 0; i < secondIndicator.countParams(); i++) {
                Expression.ExpressionValue param = secondIndicator.getParam(i);
                if (binding.getParamSource().getParamText(1, i) != null && param.getDefaultValue() != Double.parseDouble(binding.getParamSource().getParamText(1, i))) {
                    changed = true;
                }
            }
            binding.tvMaPeriod.setSelected(changed);
        }

        // rangeSwitch is backed by the stored "chart_theme" flag and reports through
        // onThemeChanged. It defaults to on when nothing is stored.
        binding.rangeSwitch.setChecked(SPUtils.getBoolean("chart_theme", true));
        binding.rangeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                callback.onThemeChanged(checked);
            }
        });
        // themeSwitch is backed by "chart_axis". The three text backgrounds are picked from the
        // stored value only here, so toggling the switch reports onAxisChanged but does not
        // recolour them until the next bind.
        axisEnabled = SPUtils.getBoolean("chart_axis", true);
        binding.themeSwitch.setChecked(axisEnabled);
        if (axisEnabled) {
            binding.tvThemeMode.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_color_text_setting_bg));
            binding.tvRangeB.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_color_text_setting_bg));
            binding.tvRangeA.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_color_text_setting_bg));
        } else {
            binding.tvThemeMode.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_color_text_setting_bg_light));
            binding.tvRangeB.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_color_text_setting_bg_light));
            binding.tvRangeA.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_color_text_setting_bg_light));
        }
        binding.themeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                callback.onAxisChanged(checked);
            }
        });

        // Mode 0 selects tvBollStd, 1 selects tvIndicatorC and 2 selects tvIndicatorB.
        // tvIndicatorA is selected for every mode other than 0, so mode 2 selects both
        // tvIndicatorB and tvIndicatorA.
        binding.tvBollStd.setSelected(ChartModeUtils.getChartMode() == 0);
        binding.tvIndicatorC.setSelected(ChartModeUtils.getChartMode() == 1);
        binding.tvIndicatorB.setSelected(ChartModeUtils.getChartMode() == 2);
        binding.tvIndicatorA.setSelected(ChartModeUtils.getChartMode() != 0);

        return true;
    }

    /**
     * After this, selectParam, resetIndicator and clearIndicators would dereference a null
     * binding, so they need a new bindSettings first.
     */
    public void clearBinding() {
        binding = null;
        removeAllViews();
    }

    public void setChartParamSettingCallback(ParamSettingsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping pending repeat messages stops a held arrow from stepping values after the view
        // leaves the window.
        super.onDetachedFromWindow();
        if (panel != null) {
            panel.stopRepeat();
        }
    }

    /**
     * Holds the current selection: the group, currentParam, its mirror mainParam and the TextView
     * showing the value. Every edit is applied both to the Indicator parameter and to that
     * TextView.
     */
    public class ParamController {

        Handler repeatHandler;

        int group = 0;
        /**
         * mainParam is the same-index parameter of IndicatorSet.mainIndicator and receives every
         * step applied to currentParam. It is only reassigned when that mirror exists.
         */
        Expression.ExpressionValue currentParam, mainParam;
        TextView valueView;

        /**
         * The no-argument Handler uses the constructing thread's Looper, so the controller must be
         * built on a thread that has one.
         */
        public ParamController() {
            // Repeats a step every 100 ms while the button is held down
            repeatHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Message 1 steps up and -1 steps down. Each message performs one step and
                    // queues the next only while the limit is not yet reached: with a max of 30
                    // and a value of 29, it steps to 30 and stops.
                    switch (msg.what) {
                        case 1:
                            increaseValue();
                            if (canIncrease()) {
                                repeatHandler.sendEmptyMessageDelayed(1, 100);
                            }
                            break;
                        case -1:
                            decreaseValue();
                            if (canDecrease()) {
                                repeatHandler.sendEmptyMessageDelayed(-1, 100);
                            }
                            break;
                    }
                }
            };
        }

        boolean canIncrease() {
            if (currentParam == null) {
                return false;
            }
            // Strict comparison: at the maximum the up arrow is disabled and repeating ends.
            return currentParam.getValue() < currentParam.getMax();
        }

        boolean canDecrease() {
            if (currentParam == null) {
                return false;
            }
            return currentParam.getValue() > currentParam.getMin();
        }

        void refreshArrows() {
            if (binding != null) {
                // tvThemeMode acts as the up arrow and tvRangeB as the down arrow; each is enabled
                // only while its step is allowed.
                binding.tvThemeMode.setEnabled(canIncrease());
                binding.tvRangeB.setEnabled(canDecrease());
            }
        }

        void refreshChangedState() {
            if (binding != null) {
                // Reads back the text written with the US format, which Double.parseDouble can
                // parse. Needs a prior selectParam so currentParam and valueView are set.
                boolean changed = currentParam.getDefaultValue() != Double.parseDouble(valueView.getText().toString());
                // Group 0 marks tvMaType; groups 1 and 2 both mark tvMaPeriod.
                if (group == 0) {
                    binding.tvMaType.setSelected(changed);
                } else {
                    binding.tvMaPeriod.setSelected(changed);
                }
            }
        }

        public void selectParam(View view, int group, int param) {
            // Tapping the value that is already selected does nothing.
            if (valueView == view) {
                return;
            }
            if (valueView != null) {
                valueView.setSelected(false);
            }
            valueView = (TextView) view;
            this.group = group;
            // currentParam is null when the slot is empty or the index is past its parameter
            // count. The arrows are then disabled and steps are ignored.
            this.currentParam = binding.getParamSource().getParam(group, param);
            Indicator indicator = binding.getParamSource().mainIndicator;
            if (indicator != null) {
                // The mirror parameter is looked up by index alone, whatever the group.
                this.mainParam = indicator.getParam(param);
            }
            view.setSelected(true);
            refreshArrows();
        }

        /**
         * Only forwards the group to the callback; the values themselves are not touched here.
         */
        public void notifyParamChanged(int group) {
            if (callback != null) {
                callback.onGroupReset(group);
            }
        }

        public void resetIndicator(int group) {
            // Group 2 is the same object as slot 0 or 1, so resetting it resets that indicator
            // too.
            Indicator indicator = binding.getParamSource().getIndicator(group);
            if (indicator != null) {
                for (int i = 0; i < indicator.countParams(); i++) {
                    Expression.ExpressionValue param = indicator.getParam(i);
                    param.setValue(param.getDefaultValue());
                }
                Indicator mirror = binding.getParamSource().mainIndicator;
                if (group == 0 && mirror != null) {
                    for (int i = 0; i < mirror.countParams(); i++) {
                        Expression.ExpressionValue param = mirror.getParam(i);
                        param.setValue(param.getDefaultValue());
                    }
                }
                // Assigning the same source again makes the binding re-read every bound value
                // text.
                binding.setParamSource(binding.getParamSource());
                if (group == 0) {
                    binding.tvMaType.setSelected(false);
                } else {
                    binding.tvMaPeriod.setSelected(false);
                }
                refreshArrows();
            }
        }

        public void increaseValue() {
            if (currentParam != null) {
                double value = currentParam.getValue() + 1;
                currentParam.setValue(value);
                if (mainParam != null) {
                    mainParam.setValue(value);
                }
                // Locale.US without grouping keeps the text parseable: 1000 shows as "1000", not
                // "1,000", and decimals use a point. NumberFormat keeps at most three fraction
                // digits.
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
                nf.setGroupingUsed(false);
                valueView.setText(nf.format(value));
                refreshChangedState();
                refreshArrows();
            }
        }

        /**
         * Sends the first step at once. The handler then repeats it every 100 ms until a touch up
         * or cancel removes the pending message. Returns true to report the event as handled.
         */
        public boolean startIncrease() {
            repeatHandler.sendEmptyMessage(1);
            return true;
        }

        public boolean onIncreaseTouch(View v, MotionEvent event) {
            // Only release and cancel are acted on; returning false leaves the event to the view's
            // normal handling.
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                if (repeatHandler.hasMessages(1)) {
                    repeatHandler.removeMessages(1);
                }
            }
            return false;
        }

        public void decreaseValue() {
            if (currentParam != null) {
                // Mirrors increaseValue with a step of -1, updating the mirror parameter, text,
                // changed mark and arrows the same way.
                double value = currentParam.getValue() - 1;
                currentParam.setValue(value);
                if (mainParam != null) {
                    mainParam.setValue(value);
                }
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
                nf.setGroupingUsed(false);
                valueView.setText(nf.format(value));
                refreshChangedState();
                refreshArrows();
            }
        }

        public boolean startDecrease() {
            repeatHandler.sendEmptyMessage(-1);
            return true;
        }

        public boolean onDecreaseTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                if (repeatHandler.hasMessages(-1)) {
                    repeatHandler.removeMessages(-1);
                }
            }
            return false;
        }

        public void clearIndicators() {
            // Slot 2 aliases slot 0 or 1, so one indicator may be restored and saved twice. Each
            // save stores the signature under dataSourceName and the indicator's name.
            for (Indicator indicator : binding.getParamSource().indicators) {
                if (indicator != null) {
                    indicator.restoreDefaults();
                    indicator.refresh();
                    IndicatorPrefs.putPreference(dataSourceName, indicator.getName(), indicator.getSignature());
                }
            }
            // The mirror is restored and refreshed but not saved to IndicatorPrefs.
            Indicator indicator = binding.getParamSource().mainIndicator;
            if (indicator != null) {
                indicator.restoreDefaults();
                indicator.refresh();
            }
            // The editor's views are removed before the callback runs, so bindSettings is needed
            // to show it again.
            clearBinding();
            if (callback != null) {
                callback.onIndicatorsCleared();
            }
        }

        public void stopRepeat() {
            // A null token removes every pending message and callback of this handler.
            repeatHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Receives editor events; onThemeChanged and onAxisChanged fire on every switch change.
     */
    public interface ParamSettingsCallback {
        void onIndicatorsCleared();
        void onGroupReset(int group);
        void onThemeChanged(boolean enabled);
        void onAxisChanged(boolean enabled);
    }

    /**
     * Slot 0 holds the main indicator, slot 1 the sub indicator and slot 2 the one being edited.
     * mainIndicator holds a sub indicator that shares the main one's name and mirrors its edits.
     */
    public static class IndicatorSet {

        public Indicator[] indicators = new Indicator[3];
        public Indicator mainIndicator;

        public Indicator getIndicator(int group) {
            // Groups above 2 give null; a negative group throws ArrayIndexOutOfBoundsException.
            return group > indicators.length - 1 ? null : indicators[group];
        }

        public Expression.ExpressionValue getParam(int group, int index) {
            Indicator indicator = getIndicator(group);
            if (indicator == null) {
                return null;
            }
            // An index past the last parameter gives null instead of calling getParam.
            if (index > indicator.countParams() - 1) {
                return null;
            }
            return indicator.getParam(index);
        }

        public String getIndicatorName(int group) {
            Indicator indicator = getIndicator(group);
            // An empty slot gives an empty name rather than null.
            return indicator == null ? "" : indicator.getName();
        }

        public String getParamText(int group, int index) {
            Expression.ExpressionValue param = getParam(group, index);
            // Formatted the same way as the controller's stepped text, so bound and stepped values
            // look alike; values with more than three decimals are rounded.
            if (param != null) {
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
                nf.setGroupingUsed(false);
                return nf.format(param.getValue());
            } else {
                return "";
            }
        }
    }
}
