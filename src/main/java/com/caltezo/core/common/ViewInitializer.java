/*
 * Contract for a view that shows or hides loading and shows errors.
 */
package com.caltezo.core.common;

public interface ViewInitializer {
	void showLoading();

	void hideLoading();

	void showError();
}
