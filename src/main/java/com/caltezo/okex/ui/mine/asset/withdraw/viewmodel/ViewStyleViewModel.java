/*
 * Bindable appearance settings for one panel: background, height, an enabled flag, a prompt
 * drawable and several optional text slots. The constructor loads the background colour, height
 * and prompt drawable from app resources through the application context, so that context must be
 * available before construction. The text fields start null. Every setter except setHeight raises
 * a data-binding change with its own fixed id.
 */
package com.caltezo.okex.ui.mine.asset.withdraw.viewmodel;

import android.databinding.BaseObservable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.caltezo.okex.R;
import com.caltezo.okex.application.OKexApp;

public class ViewStyleViewModel extends BaseObservable {
    private Drawable background;
    private int height = 0;
    /**
     * The text fields stay null until set, so a bound view shows nothing for them at first.
     */
    private CharSequence titleText;
    private CharSequence subtitleText;
    private CharSequence actionText;
    private CharSequence warningText;
    private CharSequence buttonText;
    private Drawable promptDrawable;
    private boolean enabled;

    public ViewStyleViewModel() {
        // A plain colour drawable built from the resource colour.
        this.background = new ColorDrawable(OKexApp.Companion.getAppContext().getResources().getColor(R.color.white_background_color));
        // getDimensionPixelOffset converts the dimension to whole pixels by truncating any
        // fraction.
        this.height = OKexApp.Companion.getAppContext().getResources().getDimensionPixelOffset(R.dimen.main_tab_h);
        this.promptDrawable = OKexApp.Companion.getAppContext().getResources().getDrawable(R.drawable.drawable_prompt);
        // Starts enabled. Only setEnabled changes it.
        this.enabled = true;
    }

    public Drawable getBackground() {
        return this.background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
        this.notifyPropertyChanged(4);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.notifyPropertyChanged(63);
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Raises no change, so a new height reaches a bound view only when the binding is evaluated
     * again for another reason.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public CharSequence getTitleText() {
        return this.titleText;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
        this.notifyPropertyChanged(36);
    }

    public CharSequence getSubtitleText() {
        return this.subtitleText;
    }

    public void setSubtitleText(CharSequence subtitleText) {
        this.subtitleText = subtitleText;
        this.notifyPropertyChanged(52);
    }

    public CharSequence getActionText() {
        return this.actionText;
    }

    public void setActionText(CharSequence actionText) {
        this.actionText = actionText;
        this.notifyPropertyChanged(40);
    }

    public CharSequence getWarningText() {
        return this.warningText;
    }

    public void setWarningText(CharSequence warningText) {
        this.warningText = warningText;
        this.notifyPropertyChanged(39);
    }

    public CharSequence getButtonText() {
        return this.buttonText;
    }

    public void setButtonText(CharSequence buttonText) {
        this.buttonText = buttonText;
        this.notifyPropertyChanged(51);
    }

    public Drawable getPromptDrawable() {
        return this.promptDrawable;
    }

    /**
     * Replaces the default prompt drawable that the constructor loaded from resources.
     */
    public void setPromptDrawable(Drawable promptDrawable) {
        this.promptDrawable = promptDrawable;
        this.notifyPropertyChanged(50);
    }
}
