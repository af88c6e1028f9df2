/*
 * Evaluates a technical indicator over a candle series, built from lists of expression nodes.
 * Subclass constructors register params, intermediates and outputs. They then call
 * normalizeParams, so the integer values parsed from the signature agree with the params.
 * calculate points a private context at the DataSource and makes it the current Expression
 * context. At each index it then evaluates every intermediate and then every output in insertion
 * order, so later entries can read earlier ones at the same index. reset clears the context and
 * the stored series, and refresh reruns calculate on the last source.
 */
package com.caltezo.okex.ui.market.kline.library.indicator;

import com.caltezo.okex.ui.market.kline.library.data.DataSource;

import java.util.ArrayList;

public abstract class Indicator extends ParamFunction {

    /**
     * Shared with Expression through setCurrent during calculate; it also keeps the source for
     * refresh and the first index that evaluated without an exception.
     */
    private DataSourceContext context = new DataSourceContext();

    protected final ArrayList<Expression.ExpressionValue> params = new ArrayList<>();
    /**
     * The order of addition is the order of evaluation, and intermediates always run before
     * outputs at each index.
     */
    protected final ArrayList<Expression.Intermediate> intermediates = new ArrayList<>();
    /**
     * The first output also decides where calculate resumes, so an indicator needs at least one
     * output before calculate runs, or get(0) throws.
     */
    public final ArrayList<Expression.Output> outputs = new ArrayList<>();

    public Indicator(String signature) {
        super(signature);
    }


    /**
     * Reconciles the signature's values with the params, so it must run after every addParam; each
     * preset calls it last in its constructor. When the counts differ, the params' own values,
     * truncated to int, replace the signature values: a bare "BOLL" has 0 values and "BOLL(20,5)"
     * has 2, against one param. When the counts match, each value is clamped, pushed into the
     * params and written back to the signature.
     */
    protected void normalizeParams() {
        int[] intValues = new int[countParams()];
        if (getValueCount() != countParams()) { // Initialize
            for (int i = 0; i < countParams(); i++) intValues[i] = (int) getParam(i).valueAt(0);
            setValues(intValues);
        } else {
            for (int i = 0; i < countParams(); i++) {
                Expression.ExpressionValue p = getParam(i);
                int v = getValue(i);
                // Example: BOLL(200) with N in [2, 120] gives 120, provided 200 differs from the
                // param's unclamped value, and the signature becomes BOLL(120); BOLL(1) gives 2.
                if (v != p.getUnclampedValue()) { // Clamp into [min, max]
                    if (v < p.getMin()) v = (int) p.getMin();
                    if (v > p.getMax()) v = (int) p.getMax();
                }
                intValues[i] = v;
            }
            applyParams(intValues);
            setValues(intValues);
        }
    }

    protected void addParam(Expression.ExpressionValue par) {
        params.add(par);
    }

    protected void addIntermediate(Expression.Intermediate im) {
        intermediates.add(im);
    }

    protected void addOutput(Expression.Output oup) {
        outputs.add(oup);
    }

    public int countParams() {
        return params.size();
    }

    public Expression.ExpressionValue getParam(int i) {
        return params.get(i);
    }

    /**
     * Does nothing when the length differs from the param count; normalizeParams always passes a
     * matching array.
     */
    private void applyParams(int[] values) {
        if (values.length == countParams())
            for (int i = 0; i < values.length; i++)
                getParam(i).setValue(values[i]);
    }


    public int countOutputs() {
        return outputs.size();
    }

    public Expression.Output getOutput(int i) {
        return outputs.get(i);
    }


    public abstract String getTitle();

    public void reset() {
        context.reset();
        for (Expression.Intermediate it : intermediates) it.reset();
        for (Expression.Output oup : outputs) oup.reset();
    }

    public void calculate(DataSource source) {
        // A null or empty source leaves the stored series untouched.
        if (source == null || source.size() <= 0) return;

        context.setSource(source);
        // Expression nodes read candles through this static current context, so it has to be set
        // before any intermediate or output is evaluated.
        Expression.Context.setCurrent(context);
        // Resumes incrementally: with 100 values in the first output and firstIndex 0, the loop
        // restarts at 99, so the last stored index is evaluated again. An empty first output gives
        // max(-1, firstIndex), which is firstIndex.
        int start = Math.max(outputs.get(0).size() - 1, source.firstIndex());
        int end = source.length();
        for (int i = start; i < end; i++) {
            try {
                for (Expression.Intermediate it : intermediates) it.calculate(i);
                for (Expression.Output oup : outputs) oup.calculate(i);
                // Records the first index at which every intermediate and output evaluated without
                // throwing.
                if (context.getStartIndex() < 0) context.setStartIndex(i);
            } catch (Exception e) {
                // Exceptions before that index are dropped and the loop moves on; once a start
                // index exists they propagate.
                if (context.getStartIndex() >= 0) throw e;
            }
        }
    }

    /**
     * Before any calculate the stored source is null, so the recompute returns at once.
     */
    public void refresh() {
        reset();
        calculate(context.getSource());
    }


    public void syncParams() {
        for (int i = 0; i < countParams(); i++) {
            Expression.ExpressionValue p = getParam(i);
            p.apply(p.getValue());
        }
    }

    /**
     * setValue may adjust the default, as ClampedParam does, so the value read back and truncated
     * to int is what goes into the signature.
     */
    public void restoreDefaults() {
        int[] intValue = new int[countParams()];
        for (int i = 0; i < countParams(); i++) {
            Expression.ExpressionValue p = getParam(i);
            p.setValue(p.getDefault());
            intValue[i] = (int) p.getValue();
        }
        setValues(intValue);
    }


    /**
     * Each getter reads the candle at pos from the current source, so setSource must come first;
     * calculate does that.
     */
    private static class DataSourceContext extends Expression.Context {
        private DataSource source;

        public void setSource(DataSource source) {
            this.source = source;
        }

        public DataSource getSource() {
            return source;
        }

        @Override
        public int getFirstIndex() {
            return source.firstIndex();
        }

        @Override
        public double getOpen(int pos) {
            return source.candles.get(pos).getOpen();
        }

        @Override
        public double getHigh(int pos) {
            return source.candles.get(pos).getHigh();
        }

        @Override
        public double getLow(int pos) {
            return source.candles.get(pos).getLow();
        }

        @Override
        public double getClose(int pos) {
            return source.candles.get(pos).getClose();
        }

        @Override
        public double getVolume(int pos) {
            return source.candles.get(pos).getVolume();
        }
    }

}
