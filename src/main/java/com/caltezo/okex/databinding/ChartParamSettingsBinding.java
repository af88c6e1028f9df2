/*
 * Binds a settings panel for chart indicator parameters. It finds 31 views in the inflated layout,
 * fills their text and visibility from an IndicatorSet, and sends their clicks, long clicks and
 * touches to a ParamController. Setters record which input changed in a bit mask and ask for a
 * rebind. executeBindings later reads and clears that mask, refreshing texts and visibilities when
 * the source changed and attaching listeners only on a full invalidation. Each listener is a small
 * wrapper holding a numeric id; it calls back into the three _internalCallback methods, which look
 * up the current controller at event time and turn the id into a controller call with fixed
 * indicator and parameter indices.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;
import com.caltezo.okex.ui.market.kline.ui.view.ChartParamSettingsView;
import com.caltezo.okex.ui.market.kline.ui.view.SwitchButton;
import com.caltezo.okex.ui.market.kline.util.ChartModeUtils;

public class ChartParamSettingsBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener,
        android.databinding.generated.callback.OnLongClickListener.Listener,
        android.databinding.generated.callback.OnTouchListener.Listener {
    /**
     * No layouts are included into this one, so mapBindings gets null for the include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots in the bindings array for views found by id rather than by binding
     * tag; filled in the static block at the bottom.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    @Nullable
    private ChartModeUtils chartConfig;
    /**
     * Public fields give callers direct access to these views; the private views further down are
     * touched only inside this class.
     */
    @NonNull
    public final TextView tvThemeMode;
    @NonNull
    public final LinearLayout bollLayout;
    @NonNull
    public final TextView tvMaType;
    @NonNull
    public final TextView tvMaPeriod;
    @NonNull
    public final TextView tvBollStd;
    @NonNull
    public final TextView tvIndicatorA;
    @NonNull
    public final TextView tvIndicatorB;
    @NonNull
    public final TextView tvIndicatorC;
    @NonNull
    public final LinearLayout themeLayout;
    @NonNull
    public final SwitchButton themeSwitch;
    @NonNull
    public final SwitchButton rangeSwitch;
    @NonNull
    private final LinearLayout rowLayoutA;
    @NonNull
    private final LinearLayout rowLayoutB;
    @NonNull
    private final TextView tvRowA;
    @NonNull
    private final TextView tvRowB;
    @NonNull
    private final TextView tvRowC;
    @NonNull
    private final TextView tvRowD;
    @NonNull
    private final TextView tvRowE;
    @NonNull
    private final TextView tvRowF;
    @NonNull
    private final LinearLayout rowLayoutC;
    @NonNull
    private final TextView tvRowG;
    @NonNull
    private final TextView tvRowH;
    @NonNull
    private final TextView tvRowI;
    @NonNull
    private final TextView tvRowJ;
    @NonNull
    private final TextView tvRowK;
    @NonNull
    private final TextView tvRowL;
    @NonNull
    private final TextView tvRowM;
    @NonNull
    public final TextView tvRangeA;
    @NonNull
    public final TextView tvRangeB;
    @NonNull
    public final TextView tvRangeC;
    @NonNull
    public final TextView tvRangeD;
    /**
     * Each callback wraps this binding plus a fixed id, and when its view fires, the wrapper calls
     * the matching _internalCallback method with that id. The ids run 1 to 23, one listener per
     * id, so an id added here also needs a case in one of those switch statements.
     */
    @Nullable
    private final android.view.View.OnClickListener callback15;
    @Nullable
    private final android.view.View.OnClickListener callback16;
    @Nullable
    private final android.view.View.OnClickListener callback9;
    @Nullable
    private final android.view.View.OnClickListener callback13;
    @Nullable
    private final android.view.View.OnClickListener callback8;
    @Nullable
    private final android.view.View.OnClickListener callback14;
    @Nullable
    private final android.view.View.OnClickListener callback7;
    @Nullable
    private final android.view.View.OnClickListener callback23;
    @Nullable
    private final android.view.View.OnClickListener callback11;
    @Nullable
    private final android.view.View.OnClickListener callback12;
    @Nullable
    private final android.view.View.OnLongClickListener callback21;
    @Nullable
    private final android.view.View.OnClickListener callback20;
    @Nullable
    private final android.view.View.OnClickListener callback10;
    @Nullable
    private final android.view.View.OnTouchListener callback22;
    @Nullable
    private final android.view.View.OnClickListener callback2;
    @Nullable
    private final android.view.View.OnClickListener callback1;
    @Nullable
    private final android.view.View.OnTouchListener callback19;
    @Nullable
    private final android.view.View.OnClickListener callback6;
    @Nullable
    private final android.view.View.OnClickListener callback5;
    @Nullable
    private final android.view.View.OnClickListener callback17;
    @Nullable
    private final android.view.View.OnClickListener callback4;
    @Nullable
    private final android.view.View.OnLongClickListener callback18;
    @Nullable
    private final android.view.View.OnClickListener callback3;
    /**
     * Supplies indicator names, parameter objects and their display text; while it is null every
     * indicator row is hidden.
     */
    @Nullable
    private ChartParamSettingsView.IndicatorSet paramSource;
    /**
     * Receives every user action; the callbacks read this field when the event happens, not when
     * listeners are attached, so a replacement takes effect at once.
     */
    @Nullable
    private ChartParamSettingsView.ParamController paramListener;
    /**
     * Bit 2 marks a new paramSource, bit 4 a new paramListener and bit 8 a full invalidation. The
     * value 10 (2|8) gates the text and visibility refresh, while 8 alone gates listener
     * attachment. The -1 start is overwritten with 8 by the constructor's invalidateAll call.
     */
    private long dirtyFlags = -1L;

    public ChartParamSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the view tree and fills a 31-slot array; slots come from the binding tags on the
        // views or, for the five ids in sViewsWithIds, from that map (slots 26 to 30).
        Object[] bindings = mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds);
        this.tvThemeMode = (TextView)bindings[23];
        // Views found by tag get their tag reset to null once captured; the five views mapped by
        // id (bollLayout, themeSwitch, rangeSwitch, tvRangeC, tvRangeD) are left as they are.
        this.tvThemeMode.setTag(null);
        this.bollLayout = (LinearLayout)bindings[30];
        this.tvMaType = (TextView)bindings[9];
        this.tvMaType.setTag(null);
        this.tvMaPeriod = (TextView)bindings[16];
        this.tvMaPeriod.setTag(null);
        this.tvBollStd = (TextView)bindings[17];
        this.tvBollStd.setTag(null);
        this.tvIndicatorA = (TextView)bindings[20];
        this.tvIndicatorA.setTag(null);
        this.tvIndicatorB = (TextView)bindings[19];
        this.tvIndicatorB.setTag(null);
        this.tvIndicatorC = (TextView)bindings[18];
        this.tvIndicatorC.setTag(null);
        this.themeLayout = (LinearLayout)bindings[1];
        this.themeLayout.setTag(null);
        this.themeSwitch = (SwitchButton)bindings[29];
        this.rangeSwitch = (SwitchButton)bindings[27];
        this.rowLayoutA = (LinearLayout)bindings[0];
        this.rowLayoutA.setTag(null);
        this.rowLayoutB = (LinearLayout)bindings[10];
        this.rowLayoutB.setTag(null);
        this.tvRowA = (TextView)bindings[11];
        this.tvRowA.setTag(null);
        this.tvRowB = (TextView)bindings[12];
        this.tvRowB.setTag(null);
        this.tvRowC = (TextView)bindings[13];
        this.tvRowC.setTag(null);
        this.tvRowD = (TextView)bindings[14];
        this.tvRowD.setTag(null);
        this.tvRowE = (TextView)bindings[15];
        this.tvRowE.setTag(null);
        this.tvRowF = (TextView)bindings[2];
        this.tvRowF.setTag(null);
        this.rowLayoutC = (LinearLayout)bindings[21];
        this.rowLayoutC.setTag(null);
        this.tvRowG = (TextView)bindings[22];
        this.tvRowG.setTag(null);
        this.tvRowH = (TextView)bindings[3];
        this.tvRowH.setTag(null);
        this.tvRowI = (TextView)bindings[4];
        this.tvRowI.setTag(null);
        this.tvRowJ = (TextView)bindings[5];
        this.tvRowJ.setTag(null);
        this.tvRowK = (TextView)bindings[6];
        this.tvRowK.setTag(null);
        this.tvRowL = (TextView)bindings[7];
        this.tvRowL.setTag(null);
        this.tvRowM = (TextView)bindings[8];
        this.tvRowM.setTag(null);
        this.tvRangeA = (TextView)bindings[25];
        this.tvRangeA.setTag(null);
        this.tvRangeB = (TextView)bindings[24];
        this.tvRangeB.setTag(null);
        this.tvRangeC = (TextView)bindings[28];
        this.tvRangeD = (TextView)bindings[26];
        // Stores this binding on the root view so DataBindingUtil can find it again from that
        // view.
        setRootTag(root);
        // The listener wrappers are built after view lookup but before invalidateAll, so the first
        // binding pass finds them ready to attach.
        this.callback15 = new android.databinding.generated.callback.OnClickListener(this, 15);
        this.callback16 = new android.databinding.generated.callback.OnClickListener(this, 16);
        this.callback9 = new android.databinding.generated.callback.OnClickListener(this, 9);
        this.callback13 = new android.databinding.generated.callback.OnClickListener(this, 13);
        this.callback8 = new android.databinding.generated.callback.OnClickListener(this, 8);
        this.callback14 = new android.databinding.generated.callback.OnClickListener(this, 14);
        this.callback7 = new android.databinding.generated.callback.OnClickListener(this, 7);
        this.callback23 = new android.databinding.generated.callback.OnClickListener(this, 23);
        this.callback11 = new android.databinding.generated.callback.OnClickListener(this, 11);
        this.callback12 = new android.databinding.generated.callback.OnClickListener(this, 12);
        this.callback21 = new android.databinding.generated.callback.OnLongClickListener(this, 21);
        this.callback20 = new android.databinding.generated.callback.OnClickListener(this, 20);
        this.callback10 = new android.databinding.generated.callback.OnClickListener(this, 10);
        this.callback22 = new android.databinding.generated.callback.OnTouchListener(this, 22);
        this.callback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.callback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.callback19 = new android.databinding.generated.callback.OnTouchListener(this, 19);
        this.callback6 = new android.databinding.generated.callback.OnClickListener(this, 6);
        this.callback5 = new android.databinding.generated.callback.OnClickListener(this, 5);
        this.callback17 = new android.databinding.generated.callback.OnClickListener(this, 17);
        this.callback4 = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.callback18 = new android.databinding.generated.callback.OnLongClickListener(this, 18);
        this.callback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Sets bit 8, so the first pass both attaches all listeners and fills the texts; with no
        // source set yet, that fill hides every indicator row.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: bit 8 alone passes both the 10 and the 8 tests in
        // executeBindings, so discarding pending bits 2 and 4 loses no work.
        synchronized(this) {
            this.dirtyFlags = 8L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set; only executeBindings clears the mask.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (5 == variableId) {
            this.setChartConfig((ChartModeUtils)variable);
        } else if (47 == variableId) {
            this.setParamSource((ChartParamSettingsView.IndicatorSet)variable);
        } else if (28 == variableId) {
            this.setParamListener((ChartParamSettingsView.ParamController)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Only stores the reference; unlike the two setters below, it sets no dirty bit and requests
     * no rebind.
     */
    public void setChartConfig(@Nullable ChartModeUtils ChartConfig) {
        this.chartConfig = ChartConfig;
    }

    public void setParamSource(@Nullable ChartParamSettingsView.IndicatorSet ParamSource) {
        // Marks bit 2 even when the same object is passed again, so calling this after the set's
        // contents change is how the panel gets refreshed; it then notifies observers under id 47
        // and schedules a rebind.
        this.paramSource = ParamSource;
        synchronized(this) {
            this.dirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Nullable
    public ChartParamSettingsView.IndicatorSet getParamSource() {
        return this.paramSource;
    }

    public void setParamListener(@Nullable ChartParamSettingsView.ParamController ParamListener) {
        // Sets bit 4, which no branch of executeBindings tests, because the callbacks already read
        // paramListener at event time and no view needs rewiring; notify id 28 matches
        // setVariable.
        this.paramListener = ParamListener;
        synchronized(this) {
            this.dirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copies and clears the mask under the lock, so a setter running during this pass sets its
        // bit for the next pass instead of having it wiped afterwards.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // These defaults (null text, visibility 0) only reach the views when the source block
        // below runs, because the same 10 test guards the view updates at the end.
        Indicator firstIndicator = null;
        int secondParamVisibility2 = 0;
        Expression.ExpressionValue secondParam2 = null;
        String firstParamText2 = null;
        Expression.ExpressionValue firstParam2 = null;
        String secondParamText2 = null;
        int firstParamVisibility3 = 0;
        String firstParamText5 = null;
        Expression.ExpressionValue firstParam5 = null;
        String secondParamText1 = null;
        String thirdIndicatorName = null;
        Expression.ExpressionValue firstParam1 = null;
        String firstParamText3 = null;
        int firstParamVisibility4 = 0;
        int thirdIndicatorVisibility = 0;
        Expression.ExpressionValue secondParam3 = null;
        int secondParamVisibility3 = 0;
        String secondParamText0 = null;
        int firstParamVisibility5 = 0;
        int firstParamVisibility0 = 0;
        String secondIndicatorName = null;
        Expression.ExpressionValue secondParam0 = null;
        String firstParamText4 = null;
        ChartParamSettingsView.IndicatorSet paramSource = this.paramSource;
        ChartParamSettingsView.ParamController paramListener = this.paramListener;
        String firstParamText0 = null;
        String firstIndicatorName = null;
        int firstParamVisibility1 = 0;
        int firstIndicatorVisibility = 0;
        String firstParamText1 = null;
        String secondParamText3 = null;
        int secondIndicatorVisibility = 0;
        int secondParamVisibility1 = 0;
        int secondParamVisibility0 = 0;
        int firstParamVisibility2;
        // Runs for a new source (bit 2) or a full invalidation (bit 8); a listener-only change
        // (mask 4) skips both this block and the view updates.
        if ((dirtyFlags & 10L) != 0L) {
            Indicator secondIndicator;
            Expression.ExpressionValue secondParam1;
            Expression.ExpressionValue firstParam3;
            Expression.ExpressionValue firstParam4;
            Expression.ExpressionValue firstParam0;
            Indicator thirdIndicator;
            if (paramSource != null) {
                // getIndicator, getIndicatorName, getParam and getParamText take the indicator
                // index first (0 to 2) and, for parameters, the slot second. Indicator 0 is
                // queried for slots 0 to 5, indicator 1 for slots 0 to 3, and indicator 2 only for
                // its name and presence.
                firstIndicator = paramSource.getIndicator(0);
                secondParam2 = paramSource.getParam(1, 2);
                firstParamText2 = paramSource.getParamText(0, 2);
                firstParam2 = paramSource.getParam(0, 2);
                secondParamText2 = paramSource.getParamText(1, 2);
                firstParamText5 = paramSource.getParamText(0, 5);
                firstParam5 = paramSource.getParam(0, 5);
                secondParamText1 = paramSource.getParamText(1, 1);
                thirdIndicatorName = paramSource.getIndicatorName(2);
                firstParam1 = paramSource.getParam(0, 1);
                firstParamText3 = paramSource.getParamText(0, 3);
                secondParam3 = paramSource.getParam(1, 3);
                secondParamText0 = paramSource.getParamText(1, 0);
                secondIndicatorName = paramSource.getIndicatorName(1);
                thirdIndicator = paramSource.getIndicator(2);
                secondParam0 = paramSource.getParam(1, 0);
                firstParam0 = paramSource.getParam(0, 0);
                firstParamText4 = paramSource.getParamText(0, 4);
                firstParamText0 = paramSource.getParamText(0, 0);
                firstParam4 = paramSource.getParam(0, 4);
                firstIndicatorName = paramSource.getIndicatorName(0);
                firstParamText1 = paramSource.getParamText(0, 1);
                firstParam3 = paramSource.getParam(0, 3);
                secondParam1 = paramSource.getParam(1, 1);
                secondParamText3 = paramSource.getParamText(1, 3);
                secondIndicator = paramSource.getIndicator(1);
            } else {
                // Without a source, every local stays null, so all three indicator rows become
                // GONE, every parameter cell INVISIBLE, and every text null.
                secondIndicator = null;
                secondParam1 = null;
                firstParam3 = null;
                firstParam4 = null;
                firstParam0 = null;
                thirdIndicator = null;
            }

            // Visibility follows the object from getParam or getIndicator, not the text, so a slot
            // whose param is null is hidden even when getParamText returned a string. For example,
            // getParam(0, 4) returning null makes tvRowL INVISIBLE while tvRowK beside it may
            // still show.
            boolean firstIndicatorNull = firstIndicator == null;
            boolean secondParam2Null = secondParam2 == null;
            boolean firstParam2Null = firstParam2 == null;
            boolean firstParam5Null = firstParam5 == null;
            boolean firstParam1Null = firstParam1 == null;
            boolean secondParam3Null = secondParam3 == null;
            boolean thirdIndicatorNull = thirdIndicator == null;
            boolean secondParam0Null = secondParam0 == null;
            boolean firstParam0Null = firstParam0 == null;
            boolean firstParam4Null = firstParam4 == null;
            boolean firstParam3Null = firstParam3 == null;
            boolean secondParam1Null = secondParam1 == null;
            boolean secondIndicatorNull = secondIndicator == null;
            if ((dirtyFlags & 10L) != 0) {
                if (firstIndicatorNull) {
                    dirtyFlags |= 2097152L;
                } else {
                    dirtyFlags |= 1048576L;
                }
            }

            if ((dirtyFlags & 10L) != 0) {
                if (secondParam2Null) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }

            if ((dirtyFlags & 10L) != 0) {
                if (firstParam2Null) {
                    dirtyFlags |= 536870912L;
                } else {
                    dirtyFlags |= 268435456L;
                }
            }

            if ((dirtyFlags & 10L) != 0) {
                if (firstParam5Null) {
                    dirtyFlags |= 32768L;
                } else {
                    dirtyFlags |= 16384L;
                }
            }

            if ((dirtyFlags & 10L) != 0) {
                if (firstParam1Null) {
                    dirtyFlags |= 524288L;
                } else {
                    dirtyFlags |= 262144L;
                }
            }

            if ((dirtyFlags & 10L) != 0) {
                if (secondParam3Null) {
                    dirtyFlags |= 8192L;
                } else {
                    dirtyFlags |= 4096L;
                }
            }

            if ((dirtyFlags & 10L) != 0) {
                if (thirdIndicatorNull) {
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 1024L;
                }
            }

            if ((dirtyFlags & 10L) != 0) {
                if (secondParam0Null) {
                    dirtyFlags |= 134217728L;
                } else {
                    dirtyFlags |= 67108864L;
                }
            }

            if ((dirtyFlags & 10L) != 0) {
                if (firstParam0Null) {
                    dirtyFlags |= 131072L;
                } else {
                    dirtyFlags |= 65536L;
                }
            }

            if ((dirtyFlags & 10L) != 0) {
                if (firstParam4Null) {
                    dirtyFlags |= 512L;
                } else {
                    dirtyFlags |= 256L;
                }
            }

            if ((dirtyFlags & 10L) != 0) {
                if (firstParam3Null) {
                    dirtyFlags |= 128L;
                } else {
                    dirtyFlags |= 64L;
                }
            }

            if ((dirtyFlags & 10L) != 0) {
                if (secondParam1Null) {
                    dirtyFlags |= 33554432L;
                } else {
                    dirtyFlags |= 16777216L;
                }
            }

            if ((dirtyFlags & 10L) != 0) {
                if (secondIndicatorNull) {
                    dirtyFlags |= 8388608L;
                } else {
                    dirtyFlags |= 4194304L;
                }
            }

            // A missing indicator hides its whole row (GONE), a missing parameter only its cell (INVISIBLE)
            firstIndicatorVisibility = firstIndicatorNull ? 8 : 0;
            // The numbers are View constants (8 GONE, 4 INVISIBLE, 0 VISIBLE), so a hidden
            // parameter cell keeps its width and the cells beside it stay in place.
            secondParamVisibility2 = secondParam2Null ? 4 : 0;
            firstParamVisibility2 = firstParam2Null ? 4 : 0;
            firstParamVisibility5 = firstParam5Null ? 4 : 0;
            firstParamVisibility1 = firstParam1Null ? 4 : 0;
            secondParamVisibility3 = secondParam3Null ? 4 : 0;
            thirdIndicatorVisibility = thirdIndicatorNull ? 8 : 0;
            secondParamVisibility0 = secondParam0Null ? 4 : 0;
            firstParamVisibility0 = firstParam0Null ? 4 : 0;
            firstParamVisibility4 = firstParam4Null ? 4 : 0;
            firstParamVisibility3 = firstParam3Null ? 4 : 0;
            secondParamVisibility1 = secondParam1Null ? 4 : 0;
            secondIndicatorVisibility = secondIndicatorNull ? 8 : 0;
        } else {
            // Java's definite-assignment rule needs a value on this path too, although the view
            // update that reads it is skipped here.
            firstParamVisibility2 = 0;
        }

        // Listeners are attached only when bit 8 is set, that is, at construction or after
        // invalidateAll. Once attached they stay, since the callbacks resolve paramListener for
        // each event.
        if ((dirtyFlags & 8L) != 0) {
            // tvThemeMode and tvRangeB each get click, long-click and touch handlers, which go to
            // the increase and decrease calls of the controller; every other view gets a single
            // click handler.
            this.tvThemeMode.setOnClickListener(this.callback17);
            this.tvThemeMode.setOnLongClickListener(this.callback18);
            this.tvThemeMode.setOnTouchListener(this.callback19);
            this.tvMaType.setOnClickListener(this.callback7);
            this.tvMaPeriod.setOnClickListener(this.callback12);
            this.tvBollStd.setOnClickListener(this.callback13);
            this.tvIndicatorA.setOnClickListener(this.callback16);
            this.tvIndicatorB.setOnClickListener(this.callback15);
            this.tvIndicatorC.setOnClickListener(this.callback14);
            this.tvRowB.setOnClickListener(this.callback8);
            this.tvRowC.setOnClickListener(this.callback9);
            this.tvRowD.setOnClickListener(this.callback10);
            this.tvRowE.setOnClickListener(this.callback11);
            this.tvRowH.setOnClickListener(this.callback1);
            this.tvRowI.setOnClickListener(this.callback2);
            this.tvRowJ.setOnClickListener(this.callback3);
            this.tvRowK.setOnClickListener(this.callback4);
            this.tvRowL.setOnClickListener(this.callback5);
            this.tvRowM.setOnClickListener(this.callback6);
            this.tvRangeA.setOnClickListener(this.callback23);
            this.tvRangeB.setOnClickListener(this.callback20);
            this.tvRangeB.setOnLongClickListener(this.callback21);
            this.tvRangeB.setOnTouchListener(this.callback22);
        }

        // Writes indicator names into tvRowF, tvRowA and tvRowG, and row visibility into
        // themeLayout, rowLayoutB and rowLayoutC. It writes parameter text and visibility into
        // tvRowH to tvRowM (indicator 0, slots 0 to 5) and tvRowB to tvRowE (indicator 1, slots 0
        // to 3).
        if ((dirtyFlags & 10) != 0) {
            this.themeLayout.setVisibility(firstIndicatorVisibility);
            this.rowLayoutB.setVisibility(secondIndicatorVisibility);
            TextViewBindingAdapter.setText(this.tvRowA, secondIndicatorName);
            TextViewBindingAdapter.setText(this.tvRowB, secondParamText0);
            this.tvRowB.setVisibility(secondParamVisibility0);
            TextViewBindingAdapter.setText(this.tvRowC, secondParamText1);
            this.tvRowC.setVisibility(secondParamVisibility1);
            TextViewBindingAdapter.setText(this.tvRowD, secondParamText2);
            this.tvRowD.setVisibility(secondParamVisibility2);
            TextViewBindingAdapter.setText(this.tvRowE, secondParamText3);
            this.tvRowE.setVisibility(secondParamVisibility3);
            TextViewBindingAdapter.setText(this.tvRowF, firstIndicatorName);
            this.rowLayoutC.setVisibility(thirdIndicatorVisibility);
            TextViewBindingAdapter.setText(this.tvRowG, thirdIndicatorName);
            TextViewBindingAdapter.setText(this.tvRowH, firstParamText0);
            this.tvRowH.setVisibility(firstParamVisibility0);
            TextViewBindingAdapter.setText(this.tvRowI, firstParamText1);
            this.tvRowI.setVisibility(firstParamVisibility1);
            TextViewBindingAdapter.setText(this.tvRowJ, firstParamText2);
            this.tvRowJ.setVisibility(firstParamVisibility2);
            TextViewBindingAdapter.setText(this.tvRowK, firstParamText3);
            this.tvRowK.setVisibility(firstParamVisibility3);
            TextViewBindingAdapter.setText(this.tvRowL, firstParamText4);
            this.tvRowL.setVisibility(firstParamVisibility4);
            TextViewBindingAdapter.setText(this.tvRowM, firstParamText5);
            this.tvRowM.setVisibility(firstParamVisibility5);
        }

    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        ChartParamSettingsView.ParamController paramListener;
        switch(sourceId) {
            // Ids 1 to 6 come from tvRowH to tvRowM and select slots 0 to 5 of indicator 0,
            // passing the clicked view along.
            case 1:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.selectParam(callbackArg_0, 0, 0);
                }
                break;
            case 2:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.selectParam(callbackArg_0, 0, 1);
                }
                break;
            case 3:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.selectParam(callbackArg_0, 0, 2);
                }
                break;
            case 4:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.selectParam(callbackArg_0, 0, 3);
                }
                break;
            case 5:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.selectParam(callbackArg_0, 0, 4);
                }
                break;
            case 6:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.selectParam(callbackArg_0, 0, 5);
                }
                break;
            // Id 7 (tvMaType) resets indicator 0 and id 12 (tvMaPeriod) resets indicator 1.
            case 7:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.resetIndicator(0);
                }
                break;
            // Ids 8 to 11 come from tvRowB to tvRowE and select slots 0 to 3 of indicator 1.
            case 8:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.selectParam(callbackArg_0, 1, 0);
                }
                break;
            case 9:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.selectParam(callbackArg_0, 1, 1);
                }
                break;
            case 10:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.selectParam(callbackArg_0, 1, 2);
                }
                break;
            case 11:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.selectParam(callbackArg_0, 1, 3);
                }
                break;
            case 12:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.resetIndicator(1);
                }
                break;
            // Ids 13 to 16 come from tvBollStd, tvIndicatorC, tvIndicatorB and tvIndicatorA, in
            // that order; both 13 and 16 pass 0 to notifyParamChanged.
            case 13:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.notifyParamChanged(0);
                }
                break;
            case 14:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.notifyParamChanged(1);
                }
                break;
            case 15:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.notifyParamChanged(2);
                }
                break;
            case 16:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.notifyParamChanged(0);
                }
                break;
            // Id 17 is the plain click on tvThemeMode, whose long click (18) and touch (19) are
            // handled in the methods below; id 20 has the same role for tvRangeB, with 21 and 22.
            case 17:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.increaseValue();
                }
                break;
            case 20:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.decreaseValue();
                }
                break;
            // Id 23 is tvRangeA; with no break, this case runs on into default, which only
            // returns.
            case 23:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    paramListener.clearIndicators();
                }
            default:
                return;
        }

    }

    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId, View callbackArg_0) {
        boolean result;
        ChartParamSettingsView.ParamController paramListener;
        switch(sourceId) {
            // 18 is tvThemeMode and 21 is tvRangeB; the controller's own result is passed straight
            // back.
            case 18:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    result = paramListener.startIncrease();
                    return result;
                }

                result = false;
                return result;
            case 21:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    result = paramListener.startDecrease();
                    return result;
                }

                result = false;
                return result;
            default:
                result = false;
                return result;
        }
    }

    @Override
    public final boolean _internalCallbackOnTouch(int sourceId, View callbackArg_0, MotionEvent callbackArg_1) {
        boolean result;
        ChartParamSettingsView.ParamController paramListener;
        switch(sourceId) {
            // 19 is tvThemeMode and 22 is tvRangeB; each MotionEvent is forwarded unchanged, so
            // the controller sees every event of the gesture and decides itself whether to consume
            // it.
            case 19:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    result = paramListener.onIncreaseTouch(callbackArg_0, callbackArg_1);
                    return result;
                }

                result = false;
                return result;
            case 22:
                paramListener = this.paramListener;
                if (paramListener != null) {
                    result = paramListener.onDecreaseTouch(callbackArg_0, callbackArg_1);
                    return result;
                }

                result = false;
                return result;
            default:
                result = false;
                return result;
        }
    }

    @NonNull
    public static ChartParamSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChartParamSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil returning the binding class registered for
        // view_chart_param_settings.
        return (ChartParamSettingsBinding)DataBindingUtil.inflate(inflater, com.caltezo.okex.R.layout.view_chart_param_settings, root, attachToRoot, bindingComponent);
    }

    static {
        // Fixes slots 26 to 30 for five views found by id, which the constructor casts as
        // tvRangeD, rangeSwitch, tvRangeC, themeSwitch and bollLayout, in that order.
        sViewsWithIds.put(com.caltezo.okex.R.id.tv_theme, 26);
        sViewsWithIds.put(com.caltezo.okex.R.id.chart_them_button, 27);
        sViewsWithIds.put(com.caltezo.okex.R.id.tv_range, 28);
        sViewsWithIds.put(com.caltezo.okex.R.id.chart_range_button, 29);
        sViewsWithIds.put(com.caltezo.okex.R.id.chart_boll, 30);
    }
}
