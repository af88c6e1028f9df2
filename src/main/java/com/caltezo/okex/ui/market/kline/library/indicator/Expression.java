/*
 * Indicator formulas are built as trees of these nodes, and each node computes its value for one
 * bar by calling valueAt on its children. The leaf nodes read bar fields from the static
 * Context.current, so setCurrent must be called before any evaluation. Series nodes cache one
 * result per bar. The recursive ones (cumulative Sum, Smoothed, Sar) build each bar from the
 * cached previous bar, so bars must be evaluated in ascending order, and reset must clear the
 * caches when the data changes. Stored nodes cache the result of calculate(index) and only hand it
 * back from valueAt. NaN travels upward as "no value yet".
 */
package com.caltezo.okex.ui.market.kline.library.indicator;

import java.util.ArrayList;

/**
 * Formula engine of the indicators: a tree of nodes evaluated bar by bar against the current
 * {@link Context}. A value that cannot be computed yet is NaN.
 */
public abstract class Expression {

    /**
     * Children in constructor order; subclasses read them by position, e.g. args[0] is X and
     * args[1] is N for the window nodes.
     */
    protected final Expression[] args;

    protected Expression(Expression... args) {
        this.args = args;
    }

    public abstract double valueAt(int index);

    /** Clears the values kept by this node and the nodes below it. */
    public void reset() {
        // Recursing lets one reset on a root clear every cache in the tree below it.
        for (Expression e : args) e.reset();
    }

    /**
     * Stays null until setCurrent is called, so bar nodes evaluated before then throw
     * NullPointerException.
     */
    protected static Context ctx() {
        return Context.current;
    }

    /**
     * The cast truncates toward zero: a period of 5.7 becomes 5, and NaN becomes 0.
     */
    protected final int intArg(int arg, int index) {
        return (int) args[arg].valueAt(index);
    }

    /** The bars the expressions read. */
    public abstract static class Context {
        /**
         * Static, so every expression reads the same context and only one is active at a time;
         * cached Series values are not tied to it and survive a switch unless reset.
         */
        private static Context current;
        /**
         * -1 marks "not set"; this class only stores it and restores it on reset.
         */
        private int startIndex = -1;

        public static void setCurrent(Context context) {
            current = context;
        }

        public void reset() {
            startIndex = -1;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        /**
         * Bar nodes, Ref, Window and Sar all treat this as the lowest readable bar.
         */
        public abstract int getFirstIndex();

        public abstract double getOpen(int pos);

        public abstract double getHigh(int pos);

        public abstract double getLow(int pos);

        public abstract double getClose(int pos);

        public abstract double getVolume(int pos);
    }

    /** Values kept per bar, so a bar can be recomputed from the one before it. */
    abstract static class Series extends Expression {
        /**
         * Indexed by bar index, with NaN filling bars never stored.
         */
        private final ArrayList<Double> values = new ArrayList<>();

        Series(Expression... args) {
            super(args);
        }

        public int size() {
            return values.size();
        }

        protected final double stored(int index) {
            // Out-of-range reads give NaN, so stored(index - 1) at the first bar or after a reset
            // is NaN, which is how recursive nodes know to start fresh.
            return index >= 0 && index < values.size() ? values.get(index) : Double.NaN;
        }

        /**
         * Pads with NaN up to index, then overwrites or appends; e.g. with size 2, store(5, x)
         * adds NaN at 2, 3 and 4 and appends x at 5. Returning the value lets callers write return
         * store(...).
         */
        protected final double store(int index, double value) {
            while (values.size() < index) values.add(Double.NaN);
            if (index < values.size()) values.set(index, value);
            else values.add(value);
            return value;
        }

        @Override
        public void reset() {
            values.clear();
            super.reset();
        }
    }

    /** A value node that evaluates on calculate and is read back afterwards. */
    abstract static class Stored extends Series {
        private final String name;

        Stored(String name, Expression expr) {
            super(expr);
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Outputs that read other Stored nodes get NaN unless those nodes were calculated for this
         * index first, so the order of calculate calls matters.
         */
        public void calculate(int index) {
            store(index, args[0].valueAt(index));
        }

        public double getValue(int index) {
            return stored(index);
        }

        @Override
        public double valueAt(int index) {
            // Never evaluates the child; only what calculate already cached.
            return stored(index);
        }
    }

    /** A named tunable value, such as the period of an average. */
    public static class ExpressionValue extends Expression {
        private final String name;
        private final double min;
        protected final double max;
        private final double defaultValue;
        protected double value;
        /**
         * Keeps the raw input while value is clamped; e.g. with min 1 and max 100, setValue(250)
         * leaves value 100 and unclampedValue 250.
         */
        private double unclampedValue;

        public ExpressionValue(String name, double min, double max, double defaultValue) {
            this.name = name;
            this.min = min;
            this.max = max;
            this.defaultValue = defaultValue;
            // Going through setValue clamps the default too.
            setValue(defaultValue);
        }

        public String getName() {
            return name;
        }

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }

        public double getDefault() {
            return defaultValue;
        }

        public double getDefaultValue() {
            return defaultValue;
        }

        public double getValue() {
            return value;
        }

        public double getUnclampedValue() {
            return unclampedValue;
        }

        public void setValue(double value) {
            this.unclampedValue = value;
            // Math.min and Math.max return NaN for a NaN input, so a NaN setting stays NaN.
            this.value = Math.max(min, Math.min(max, value));
        }

        public void apply(double value) {
            // Same clamping as setValue.
            setValue(value);
        }

        @Override
        public double valueAt(int index) {
            // The index is ignored: a setting has one value across all bars.
            return value;
        }
    }

    /**
     * Adds no behaviour to ExpressionValue.
     */
    public static class Param extends ExpressionValue {
        public Param(String name, double min, double max, double defaultValue) {
            super(name, min, max, defaultValue);
        }
    }

    /**
     * A Stored node without the drawing fields of Output.
     */
    public static class Intermediate extends Stored {
        public Intermediate(String name, Expression expr) {
            super(name, expr);
        }
    }

    /** A line, stick or dot series that the chart draws and the legend names. */
    public static class Output extends Stored {
        public enum Style {NONE, LINE, LINE_SHADER, VOLUME_STICK, MACD_STICK, SAR_POINT}

        private final Style style;
        private final int colorIndex;
        private final int topColorIndex;
        private final int bottomColorIndex;
        private final int lineWidth;

        public Output(String name, Expression expr) {
            // Defaults to a LINE with colour index -1; the next overload adds top and bottom
            // indexes of -1 and a width of 0.
            this(name, expr, Style.LINE, -1);
        }

        public Output(String name, Expression expr, Style style, int colorIndex) {
            this(name, expr, style, colorIndex, -1, -1, 0);
        }

        public Output(String name, Expression expr, Style style, int colorIndex, int topColorIndex, int bottomColorIndex, int lineWidth) {
            super(name, expr);
            this.style = style;
            this.colorIndex = colorIndex;
            this.topColorIndex = topColorIndex;
            this.bottomColorIndex = bottomColorIndex;
            this.lineWidth = lineWidth;
        }

        public Style getStyle() {
            return style;
        }

        public int getColorIndex() {
            return colorIndex;
        }

        public int getTopColorIndex() {
            return topColorIndex;
        }

        public int getBottomColorIndex() {
            return bottomColorIndex;
        }

        public int getLineWidth() {
            return lineWidth;
        }

        /** 0 neutral, 1 rising, 2 falling; only SAR dots tell a direction. */
        public int getMarkerType(int index) {
            // Only an expression that is itself a Sar gives a direction; a Sar nested deeper still
            // yields 0.
            return args[0] instanceof Sar ? ((Sar) args[0]).trendAt(index) : 0;
        }
    }

    /** An output named after its period, e.g. "MA5" for MA(CLOSE,5). */
    public static class ParamOutput extends Output {
        public ParamOutput(String name, Expression expr) {
            super(name, expr);
        }

        public ParamOutput(String name, Expression expr, Style style, int colorIndex) {
            super(name, expr, style, colorIndex);
        }

        @Override
        public String getName() {
            // Takes the second child of the output's expression, the N of MA(CLOSE,N). It appends
            // its integer value only when it is an ExpressionValue: "MA" with a Param of 5 reads
            // "MA5", while a Constant period or a one-child expression leaves the name unchanged.
            // Reading at index 0 is enough because settings ignore the index.
            Expression period = args[0].args.length > 1 ? args[0].args[1] : null;
            return period instanceof ExpressionValue ? super.getName() + (int) period.valueAt(0) : super.getName();
        }
    }

    /** A line derived from another output of the same indicator, such as its moving average. */
    public static class SecondaryOutput extends ParamOutput {
        public SecondaryOutput(String name, Expression expr) {
            // Shares ParamOutput's naming rule.
            super(name, expr);
        }

        public SecondaryOutput(String name, Expression expr, Style style, int colorIndex) {
            super(name, expr, style, colorIndex);
        }
    }

    public static class Constant extends Expression {
        private final double value;

        public Constant(double value) {
            this.value = value;
        }

        @Override
        public double valueAt(int index) {
            return value;
        }
    }

    public static class Open extends Expression {
        @Override
        public double valueAt(int index) {
            // Only the lower bound is checked here; reading past the last bar is left to the
            // context.
            return index < ctx().getFirstIndex() ? Double.NaN : ctx().getOpen(index);
        }
    }

    public static class High extends Expression {
        @Override
        public double valueAt(int index) {
            return index < ctx().getFirstIndex() ? Double.NaN : ctx().getHigh(index);
        }
    }

    public static class Low extends Expression {
        @Override
        public double valueAt(int index) {
            return index < ctx().getFirstIndex() ? Double.NaN : ctx().getLow(index);
        }
    }

    public static class Close extends Expression {
        @Override
        public double valueAt(int index) {
            return index < ctx().getFirstIndex() ? Double.NaN : ctx().getClose(index);
        }
    }

    public static class Volume extends Expression {
        @Override
        public double valueAt(int index) {
            return index < ctx().getFirstIndex() ? Double.NaN : ctx().getVolume(index);
        }
    }

    /** Two operands; NaN in, NaN out. */
    abstract static class Binary extends Expression {
        Binary(Expression a, Expression b) {
            super(a, b);
        }

        @Override
        public double valueAt(int index) {
            double a = args[0].valueAt(index);
            double b = args[1].valueAt(index);
            // Both operands are always evaluated before the NaN check, so Series operands still
            // store this bar.
            return Double.isNaN(a) || Double.isNaN(b) ? Double.NaN : apply(a, b);
        }

        abstract double apply(double a, double b);
    }

    public static class Add extends Binary {
        public Add(Expression a, Expression b) {
            super(a, b);
        }

        double apply(double a, double b) {
            return a + b;
        }
    }

    public static class Subtract extends Binary {
        public Subtract(Expression a, Expression b) {
            super(a, b);
        }

        double apply(double a, double b) {
            return a - b;
        }
    }

    public static class Multiply extends Binary {
        public Multiply(Expression a, Expression b) {
            super(a, b);
        }

        double apply(double a, double b) {
            return a * b;
        }
    }

    public static class Divide extends Binary {
        public Divide(Expression a, Expression b) {
            super(a, b);
        }

        double apply(double a, double b) {
            // Division by zero gives NaN instead of Infinity, so downstream nodes treat it as
            // missing.
            return b == 0 ? Double.NaN : a / b;
        }
    }

    public static class Max extends Binary {
        public Max(Expression a, Expression b) {
            super(a, b);
        }

        double apply(double a, double b) {
            return Math.max(a, b);
        }
    }

    public static class Greater extends Binary {
        public Greater(Expression a, Expression b) {
            super(a, b);
        }

        double apply(double a, double b) {
            // Comparisons yield 1 or 0, which If, And and Count read as true when non-zero.
            return a > b ? 1 : 0;
        }
    }

    public static class Less extends Binary {
        public Less(Expression a, Expression b) {
            super(a, b);
        }

        double apply(double a, double b) {
            return a < b ? 1 : 0;
        }
    }

    public static class Equal extends Binary {
        public Equal(Expression a, Expression b) {
            super(a, b);
        }

        double apply(double a, double b) {
            return a == b ? 1 : 0;
        }
    }

    public static class And extends Binary {
        public And(Expression a, Expression b) {
            super(a, b);
        }

        double apply(double a, double b) {
            return a != 0 && b != 0 ? 1 : 0;
        }
    }

    public static class Abs extends Expression {
        public Abs(Expression a) {
            super(a);
        }

        @Override
        public double valueAt(int index) {
            // NaN input stays NaN.
            return Math.abs(args[0].valueAt(index));
        }
    }

    public static class Neg extends Expression {
        public Neg(Expression a) {
            super(a);
        }

        @Override
        public double valueAt(int index) {
            return -args[0].valueAt(index);
        }
    }

    public static class If extends Expression {
        public If(Expression condition, Expression then, Expression otherwise) {
            super(condition, then, otherwise);
        }

        @Override
        public double valueAt(int index) {
            double c = args[0].valueAt(index);
            if (Double.isNaN(c)) return Double.NaN;
            // Only the chosen branch is evaluated, so a Series inside the branch not taken stores
            // nothing for this bar.
            return c != 0 ? args[1].valueAt(index) : args[2].valueAt(index);
        }
    }

    /** REF(X,N): X of N bars before. */
    public static class Ref extends Expression {
        public Ref(Expression x, Expression n) {
            super(x, n);
        }

        @Override
        public double valueAt(int index) {
            // E.g. index 10 with N 3 reads bar 7; N 0 reads the same bar, and a negative N reads
            // later bars.
            int from = index - intArg(1, index);
            return from < ctx().getFirstIndex() ? Double.NaN : args[0].valueAt(from);
        }
    }

    /** A function over the last N bars of X; NaN until N bars with values exist. */
    abstract static class Window extends Expression {
        Window(Expression x, Expression n) {
            super(x, n);
        }

        @Override
        public double valueAt(int index) {
            // E.g. N 5 at index 10 spans bars 6 to 10; if the first index is 7, the result is NaN.
            int n = intArg(1, index);
            int first = index - n + 1;
            if (n <= 0 || first < ctx().getFirstIndex()) return Double.NaN;
            double[] xs = new double[n];
            for (int i = 0; i < n; i++) {
                // Re-evaluates X for all N bars on every call, and one NaN in the window aborts
                // the whole result.
                xs[i] = args[0].valueAt(first + i);
                if (Double.isNaN(xs[i])) return Double.NaN;
            }
            return apply(xs);
        }

        abstract double apply(double[] xs);

        static double mean(double[] xs) {
            double sum = 0;
            for (double x : xs) sum += x;
            return sum / xs.length;
        }
    }

    public static class Ma extends Window {
        public Ma(Expression x, Expression n) {
            super(x, n);
        }

        double apply(double[] xs) {
            return mean(xs);
        }
    }

    public static class Hhv extends Window {
        public Hhv(Expression x, Expression n) {
            super(x, n);
        }

        double apply(double[] xs) {
            // Window already rejects n <= 0, so xs[0] exists.
            double m = xs[0];
            for (double x : xs) m = Math.max(m, x);
            return m;
        }
    }

    public static class Llv extends Window {
        public Llv(Expression x, Expression n) {
            super(x, n);
        }

        double apply(double[] xs) {
            double m = xs[0];
            for (double x : xs) m = Math.min(m, x);
            return m;
        }
    }

    /** Sample standard deviation. */
    public static class Std extends Window {
        public Std(Expression x, Expression n) {
            super(x, n);
        }

        double apply(double[] xs) {
            // One sample yields 0 because the sample formula divides by n - 1.
            if (xs.length < 2) return 0;
            double m = mean(xs), s = 0;
            for (double x : xs) s += (x - m) * (x - m);
            return Math.sqrt(s / (xs.length - 1));
        }
    }

    /** Mean absolute deviation. */
    public static class AveDev extends Window {
        public AveDev(Expression x, Expression n) {
            super(x, n);
        }

        double apply(double[] xs) {
            double m = mean(xs), s = 0;
            for (double x : xs) s += Math.abs(x - m);
            return s / xs.length;
        }
    }

    /** Number of bars among the last N where X is true. */
    public static class Count extends Window {
        public Count(Expression x, Expression n) {
            super(x, n);
        }

        double apply(double[] xs) {
            int c = 0;
            // Any non-zero value counts as true.
            for (double x : xs) if (x != 0) c++;
            return c;
        }
    }

    /** SUM(X,N) over the last N bars; N = 0 sums from the first bar. */
    public static class Sum extends Series {
        private final Window window;

        public Sum(Expression x, Expression n) {
            super(x, n);
            // The mean times the length gives back the plain window sum.
            window = new Window(x, n) {
                double apply(double[] xs) {
                    return mean(xs) * xs.length;
                }
            };
        }

        @Override
        public double valueAt(int index) {
            // A positive N uses the window and stores nothing; zero or negative N keeps a running
            // total per bar. A NaN input carries the previous total forward: inputs 2, 3, NaN, 4
            // give 2, 5, 5, 9. The previous total comes from the cache, so bars must go in order.
            if (intArg(1, index) > 0) return window.valueAt(index);
            double x = args[0].valueAt(index);
            double prev = stored(index - 1);
            if (Double.isNaN(x)) return store(index, prev);
            return store(index, Double.isNaN(prev) ? x : prev + x);
        }
    }

    /** Y = (W·X + (D - W)·Y') / D, seeded with the first X. */
    abstract static class Smoothed extends Series {
        Smoothed(Expression... args) {
            super(args);
        }

        @Override
        public double valueAt(int index) {
            double x = args[0].valueAt(index);
            // Storing NaN makes the next bar with a value start a new seed.
            if (Double.isNaN(x)) return store(index, Double.NaN);
            double prev = stored(index - 1);
            // Seeds on the first bar with a value and again after any NaN gap.
            if (Double.isNaN(prev)) return store(index, seed(index, x));
            double d = divisor(index), w = weight(index);
            // E.g. EMA with N 9: d is 10 and w is 2, so x 20 after 10 gives (40 + 80) / 10 = 12.
            return store(index, (w * x + (d - w) * prev) / d);
        }

        double seed(int index, double x) {
            return x;
        }

        abstract double divisor(int index);

        abstract double weight(int index);
    }

    /** EMA(X,N) = (2·X + (N - 1)·Y') / (N + 1). */
    public static class Ema extends Smoothed {
        public Ema(Expression x, Expression n) {
            super(x, n);
        }

        double divisor(int index) {
            // N + 1, so N 9 gives 10.
            return args[1].valueAt(index) + 1;
        }

        double weight(int index) {
            return 2;
        }
    }

    /** SMA(X,N,M) = (M·X + (N - M)·Y') / N. */
    public static class Sma extends Smoothed {
        public Sma(Expression x, Expression n, Expression m) {
            super(x, n, m);
        }

        double divisor(int index) {
            // E.g. SMA(X,3,1) gives (x + 2·prev) / 3.
            return args[1].valueAt(index);
        }

        double weight(int index) {
            return args[2].valueAt(index);
        }
    }

    /** EXPMEMA(X,N): an EMA that starts from MA(X,N) once N bars exist. */
    public static class ExpMema extends Ema {
        private final Ma ma;

        public ExpMema(Expression x, Expression n) {
            super(x, n);
            // Built on the same X and N but kept outside args; Ma caches nothing.
            ma = new Ma(x, n);
        }

        @Override
        double seed(int index, double x) {
            // Until N bars have values the MA is NaN. Storing that makes the next bar seed again,
            // so the result stays NaN until the first full window.
            return ma.valueAt(index);
        }
    }

    /**
     * SAR(N,S,A,M): parabolic stop and reverse over the first N bars, with the acceleration
     * starting at S%, growing by A% at each new extreme, up to M%.
     */
    public static class Sar extends Series {
        /**
         * Per bar {sar, extreme point, acceleration, direction}, or null before the start bar.
         */
        private final ArrayList<double[]> states = new ArrayList<>();

        public Sar(Expression n, Expression step, Expression increment, Expression max) {
            super(n, step, increment, max);
        }

        /** 1 while rising (the dots below the price), 2 while falling, 0 before the start. */
        public int trendAt(int index) {
            double[] s = index >= 0 && index < states.size() ? states.get(index) : null;
            // A positive direction means rising.
            return s == null ? 0 : (s[3] > 0 ? 1 : 2);
        }

        @Override
        public double valueAt(int index) {
            Context c = ctx();
            int n = intArg(0, index);
            // Settings are percentages: S of 2 becomes 0.02.
            double step = args[1].valueAt(index) / 100, inc = args[2].valueAt(index) / 100, max = args[3].valueAt(index) / 100;
            // E.g. a first index of 0 with N 4 makes bar 3 the first with a SAR.
            int start = c.getFirstIndex() + n - 1;
            double[] s;
            if (index < start) {
                s = null;
            } else if (index == start) {
                // The start uses the lowest low and highest high over the first N bars. Its
                // direction compares the close at the start bar with the first close; rising puts
                // the SAR at the low and the extreme point at the high.
                double low = c.getLow(index), high = c.getHigh(index);
                for (int i = c.getFirstIndex(); i < index; i++) {
                    low = Math.min(low, c.getLow(i));
                    high = Math.max(high, c.getHigh(i));
                }
                boolean rising = c.getClose(index) >= c.getClose(c.getFirstIndex());
                // {sar, extreme point, acceleration, direction}
                s = new double[]{rising ? low : high, rising ? high : low, step, rising ? 1 : -1};
            } else {
                // Needs the previous bar's state; if that bar was never computed, NaN is stored
                // and no state is recorded here, so later bars stay NaN too.
                double[] p = index - 1 < states.size() ? states.get(index - 1) : null;
                if (p == null) return store(index, Double.NaN);
                // Moves toward the extreme point: SAR 100, extreme 110 and acceleration 0.02 give
                // 100.2.
                double sar = p[0] + p[2] * (p[1] - p[0]);
                double ep = p[1], af = p[2], dir = p[3];
                double high = c.getHigh(index), low = c.getLow(index);
                if (dir > 0) {
                    // When rising, the SAR may not rise above the previous bar's low.
                    sar = Math.min(sar, c.getLow(index - 1));
                    // A low below the SAR reverses the trend: the new SAR is the old extreme
                    // point, the low becomes the extreme, and acceleration restarts at the step.
                    if (low < sar) {
                        s = new double[]{ep, low, step, -1};
                    } else {
                        if (high > ep) {
                            ep = high;
                            // E.g. acceleration 0.18, increment 0.02 and max 0.2 give 0.2, which
                            // further highs cannot raise.
                            af = Math.min(af + inc, max);
                        }
                        s = new double[]{sar, ep, af, 1};
                    }
                } else {
                    // Falling mirrors rising: capped at the previous high, and reversed by a high
                    // above the SAR.
                    sar = Math.max(sar, c.getHigh(index - 1));
                    if (high > sar) {
                        s = new double[]{ep, high, step, 1};
                    } else {
                        if (low < ep) {
                            ep = low;
                            af = Math.min(af + inc, max);
                        }
                        s = new double[]{sar, ep, af, -1};
                    }
                }
            }
            while (states.size() < index) states.add(null);
            // Padded and overwritten the same way as store handles values.
            if (index < states.size()) states.set(index, s);
            else states.add(s);
            // Bars before the start store NaN.
            return store(index, s == null ? Double.NaN : s[0]);
        }

        @Override
        public void reset() {
            // Clears the states along with the values, so trendAt also returns 0 after a reset.
            states.clear();
            super.reset();
        }
    }
}
