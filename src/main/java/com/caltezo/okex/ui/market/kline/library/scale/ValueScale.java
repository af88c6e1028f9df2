package com.caltezo.okex.ui.market.kline.library.scale;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.path.PathKey;
import com.caltezo.okex.ui.market.kline.library.data.ExtremaData;
import com.caltezo.okex.ui.market.kline.library.indicator2.YAxisRenderer;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;

import java.util.ArrayList;

/**
 * Generic value scale (vertical axis).
 */
public class ValueScale extends PathKey {
	/**
	 * The range of values on the vertical axis.
	 */
	protected class ValueRange {
		/**
		 * Minimum value.
		 */
		public double min;

		/**
		 * Maximum value.
		 */
		public double max;

		/**
		 * Creates a value range with given min and max.
		 * 
		 * @param min
		 *            Minimum value.
		 * @param max
		 *            Maximum value.
		 */
		public ValueRange(double min, double max) {
			this.min = min;
			this.max = max;
		}
	}

	private String type = "";

	private int digits = 3;

	private int padding = 0;

	/**
	 * Whether the vertical range of the scale is determined automatically.
	 */
	private boolean autoRange = true;

	/**
	 * Minimum vertical value on the scale.
	 */
	private double minValue = Double.MAX_VALUE;

	/**
	 * Maximum vertical value on the scale.
	 */
	private double maxValue = -Double.MAX_VALUE;

	/**
	 * The ratio between vertical scale units and pixels. Used for quick value to pixel conversions.
	 */
	protected double pixelsPerUnit = 0;

	/**
	 * The top pixel of the scale's canvas.
	 */
	private int pixelTop = 0;

	/**
	 * The bottom pixel of the scale's canvas.
	 */
	private int pixelBottom = 0;

	/**
	 * The top margin in pixels between the top of the chart area and the scale's canvas.
	 */
	private int topMargin = 0;

	/**
	 * The bottom margin in pixels between the bottom of the chart area and the scale's canvas.
	 */
	private int bottomMargin = 0;

	private int selectedIndex = -1;

	private double cachedMax = -Double.MAX_VALUE;

	/**
	 * Tick values on the value scale.
	 */
	protected ArrayList<Double> ticks = new ArrayList<Double>();

	/**
	 * Creates a new value scale.
	 */
	public ValueScale(String secondPrefix) {
		super(secondPrefix);
	}

	/**
	 * Returns whether the vertical range of the scale is determined automatically.
	 * 
	 * @return whether the range is automatic.
	 */
	public final boolean isAutoRange() {
		return this.autoRange;
	}

	/**
	 * Sets whether the vertical range of the scale is determined automatically.
	 * 
	 * @param autoRange
	 *            whether the range is automatic
	 */
	public final void setAutoRange(boolean autoRange) {
		this.autoRange = autoRange;
	}


	/**
	 * Returns the minimum vertical value on the scale.
	 * 
	 * @return the minimum vertical value on the scale.
	 */
	public final double getMinValue() {
		return this.minValue;
	}

	/**
	 * Returns the maximum vertical value on the scale.
	 * 
	 * @return the maximum vertical value on the scale.
	 */
	public final double getMaxValue() {
		return this.maxValue;
	}

	/**
	 * Returns the vertical span of the scale.
	 * 
	 * @return the vertical span of the scale.
	 */
	public final double getValueSpan() {
		return this.maxValue - this.minValue;
	}

	/**
	 * Returns the height of the canvas area of the scale in pixels.
	 * 
	 * @return the height of the canvas area of the scale in pixels.
	 */
	public final int getPixelHeight() {
		return Math.max(0, this.pixelBottom - this.pixelTop);
	}

	public ArrayList<Double> getTicks() {
		return this.ticks;
	}

	/**
	 * Sets the top margin of the scale.
	 * 
	 * @param value
	 *            int
	 */
	public void setTopMargin(int value) {
		this.topMargin = value;
	}

	/**
	 * Sets the bottom margin of the scale.
	 * 
	 * @param value
	 *            int
	 */
	public void setBottomMargin(int value) {
		this.bottomMargin = value;
	}

	/**
	 * Fast conversion between pixels and scale values.
	 * 
	 * @param pixel
	 *            Canvas pixel.
	 * @return Scale value corresponding to given pixel.
	 */
	public double pixelToValue(int pixel) {
		// Inverse of valueToPixel but without clamping, so pixels outside the canvas give values
		// outside the range.
		return (pixelsPerUnit > 0) ? (maxValue - (pixel - pixelTop) / pixelsPerUnit) : maxValue;
	}

	/**
	 * Fast conversion between scale values and pixels.
	 * 
	 * @param scaleValue
	 *            Value in terms of the scale.
	 * @return Canvas pixel corresponding to the scale value.
	 */
	public int valueToPixel(double scaleValue) {
		// Clamped to pixelTop..pixelBottom and rounded half up. With top 100, max 50, 2 px per
		// unit and value 40: 100 + (int)(20.5) = 120.
		return (scaleValue >= maxValue) ? pixelTop
				: ((scaleValue <= minValue) ? pixelBottom : ((pixelsPerUnit > 0) ? (pixelTop + (int) ((maxValue - scaleValue) * pixelsPerUnit + 0.5)) : pixelTop));
	}

	/**
	 * Pixel length of a value delta, rounded up.
	 */
	public int deltaToPixels(double scaleDelta) {
		// Adding 1.5 and truncating gives the nearest pixel count plus one: 2.2 gives 3, 2.6 gives
		// 4, 0 gives 1.
		return (int) (pixelsPerUnit * scaleDelta + 1.5);
	}

	public void setType(String type) {
		this.type = type;
		updateType();
	}

	public int getDigits() {
		return digits;
	}

	public int getPadding() {
		return padding;
	}

	/**
	 * Price-like types take the chart's price digits; all others use 3 digits and no padding.
	 */
	public void updateType() {
		// A null type makes this switch throw a NullPointerException.
		switch (type) {
		case "PRICE":
		case "MA":
		case "EMA":
		case "BOLL":
		case "SAR":
			digits = KlineChart.getInstance().getDigits();
			padding = KlineChart.getInstance().getDigits();
			break;
		default:
			digits = 3;
			padding = 0;
			break;
		}
	}

	/**
	 * Updates the vertical range (minimum and maximum values) of the scale from the main and sub extrema.
	 */
	public void updateRange() {
		// With neither extrema entry present, min stays above max. The base normalizeRange keeps
		// that, so pixelsPerUnit becomes 0 and the base scale draws no ticks.
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		KlineChart chart = KlineChart.getInstance();
		ExtremaData ed = chart.dataSets.get(getFullPath() + ".m");
		if (ed != null) {
			min = Math.min(min, ed.getMinValue());
			max = Math.max(max, ed.getMaxValue());
		}
		ed = chart.dataSets.get(getFullPath() + ".s");
		if (ed != null) {
			min = Math.min(min, ed.getMinValue());
			max = Math.max(max, ed.getMaxValue());
		}
		ValueRange vr = new ValueRange(min, max);
		// Subclass hook that edits vr in place before the range is stored.
		normalizeRange(vr);
		setRange(vr.min, vr.max);
	}

	/**
	 * Normalizes the range of the value scale. The base value scale widens an empty range by 1 on each side.
	 * 
	 * @param vr
	 *            Original value range.
	 */
	protected void normalizeRange(ValueRange vr) {
		if (vr.min == vr.max) {
			// Provide a range that is 2 units wide around the value if the scale is empty.
			vr.min -= 1;
			vr.max += 1;
		}
	}

	/**
	 * Sets the range of values on the scale and recomputes the pixel bounds and ticks.
	 * 
	 * @param min
	 *            Minimum value.
	 * @param max
	 *            Maximum value.
	 */
	protected final void setRange(double min, double max) {
		ChartArea ca = KlineChart.getInstance().areas.get(this.getSecondPrefix());
		// && binds tighter than ||. This returns when the area is missing, or when both the range
		// and the layout are unchanged.
		if ((ca == null) || ((this.minValue == min) && (this.maxValue == max)) && !ca.isLayoutChanged())
			return;

		this.autoRange = true;
		this.minValue = min;
		this.maxValue = max;

		ticks.clear();

		int top = ca.getTop() + this.topMargin;
		int bottom = ca.getBottom() - this.bottomMargin - 1;
		// Not enough room: collapse the range and keep the previous pixel bounds.
		if (top >= bottom) {
			this.minValue = this.maxValue;
			return;
		}
		this.pixelTop = top;
		this.pixelBottom = bottom;

		if (this.maxValue > this.minValue) {
			// For top 10, bottom 210 and a range of 0 to 100, this is 2 pixels per unit.
			this.pixelsPerUnit = (double) (this.pixelBottom - this.pixelTop) / (this.maxValue - this.minValue);
		} else {
			this.pixelsPerUnit = 0;
		}
		computeTicks();
	}

	/**
	 * Computes the tick step of the value scale.
	 * 
	 * @return The tick step (distance between two consecutive ticks, in scale units).
	 */
	protected double computeTickStep() {
		if (pixelsPerUnit == 0.0) {
			return 0.0;
		}

		// Looked up by this scale's path plus "Range.m"; the entry must be a YAxisRenderer.
		YAxisRenderer renderer = (YAxisRenderer) KlineChart.getInstance().renderers.get(getFullPath() + "Range.m");
		int pixelHeight = getPixelHeight();
		// Labels need 1.5 text heights. If no more than one fits, half the canvas height is used
		// instead.
		int textHeight = (int) (renderer.getTextHeight() * 1.5);
		if (pixelHeight < 2 * textHeight) {
			textHeight = pixelHeight >> 1;
		}

		// Magnitude of the range.
		double range = getValueSpan();
		int k = 0;
		// Multiplies the span by 10 until it has no fraction, at most digits times. A span of 0.25
		// with 3 digits stops at 25 with k = -2.
		while ((k > -digits) && (Math.floor(range) < range)) {
			range *= 10;
			k--;
		}

		double step = 0;
		// Tries 1, 2 and 5 times 10^k, raising k, until a step spans more pixels than textHeight.
		// With 2 px per unit and textHeight 30, steps 1, 2, 5, 10, 20 give 3, 5, 11, 21, 41 px, so
		// the step is 20.
		while (true) {
			double base = Math.pow(10, k);
			step = 1 * base;
			if (deltaToPixels(step) > textHeight) {
				break;
			}
			step = 2 * base;
			if (deltaToPixels(step) > textHeight) {
				break;
			}
			step = 5 * base;
			if (deltaToPixels(step) > textHeight) {
				break;
			}
			k++;
		}
		return step;
	}

	/**
	 * Computes the tick positions on the vertical scale. The ticks are multiples of the tick step.
	 */
	protected void computeTicks() {
		ticks.clear();
		double step = computeTickStep();
		if (step <= 0) {
			return;
		}
		// Walk down from the top of the range.
		double value = Math.floor(getMaxValue() / step) * step;
		do {
			ticks.add(value);
			value -= step;
		} while (value > getMinValue());
	}
}
