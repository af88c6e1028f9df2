package com.caltezo.okex.ui.market.kline.library.theme;

/**
 * The base class for color schemes.
 */
public abstract class Theme extends Object {
	/**
	 * Background color.
	 * 
	 * @return color
	 */
	public abstract int getBackgroundColor();

	/**
	 * Positive price change color.
	 * 
	 * @return color
	 */
	public abstract int getPositiveColor();

	/**
	 * Negative price change color.
	 * 
	 * @return color
	 */
	public abstract int getNegativeColor();

	/**
	 * Background color of the last close label.
	 * 
	 * @return color
	 */
	public int getLastCloseBackground() {
		// Used by any theme that does not override it, DarkTheme among them.
		return 0xB2D1D1D2;
	}

	/**
	 * Selection colors are abstract; each theme must supply all three.
	 */
	public abstract int getSelectionColor();

	public abstract int getSelectionLineColor();

	public abstract int getSelectionTextColor();

	/**
	 * Accessory color.
	 * 
	 * @param which
	 *            int
	 * @return color
	 */
	public abstract int getAccessoryColor(int which);

	/**
	 * Text color.
	 * 
	 * @param which
	 *            int
	 * @return text color
	 */
	public abstract int getTextColor(int which);

	/**
	 * Grid color.
	 * 
	 * @param which
	 *            int
	 * @return grid color
	 */
	public abstract int getGridColor(int which);

	/**
	 * Indicator color.
	 * 
	 * @param which
	 *            int
	 * @return indicator color
	 */
	public abstract int getIndicatorColor(int which);

	/**
	 * Border color.
	 * 
	 * @param which
	 *            int
	 * @return color
	 */
	public int getBorderColor(int which) {
		int borderColor = 0;
		// Only a default branch exists, so every index gets the same color.
		switch (which) {
		default:
			borderColor = 0xFFFFFFFF;
			break;
		}
		return borderColor;
	}

	/**
	 * A color that can be used if others fail (missing series data).
	 * 
	 * @return color
	 */
	public int getFallbackColor() {
		// Same value as every border color.
		return 0xFFFFFFFF;
	}
}
