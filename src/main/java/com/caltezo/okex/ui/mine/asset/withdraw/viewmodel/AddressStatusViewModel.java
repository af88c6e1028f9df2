/*
 * Observable state for one address-status row: title, subtitle, level, icon, and a status text
 * that is shown green or red. Each setter stores its value and raises a data-binding change with a
 * fixed id. Both setStatus overloads and applySelected raise the same id, so bindings on it
 * refresh when either the text or the positive flag changes. buildStatusText puts a localized
 * label in front of the status and colours only the status part, according to the positive flag.
 */
package com.caltezo.okex.ui.mine.asset.withdraw.viewmodel;

import android.databinding.BaseObservable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.caltezo.okex.R;
import com.caltezo.okex.application.OKexApp;

public class AddressStatusViewModel extends BaseObservable {
    private String title;
    private String subtitle;
    private CharSequence status;
    private Drawable icon;
    private boolean positive;
    private int level;

    public AddressStatusViewModel() {
        this.positive = false;
        this.title = "";
        this.status = "";
        this.subtitle = "";
        this.level = 0;
        this.icon = null;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        this.notifyPropertyChanged(25);
    }

    /**
     * Stores the flag used by buildStatusText and mirrors it on the view's selected state. The
     * view must not be null.
     */
    public void applySelected(boolean selected, View view) {
        this.positive = selected;
        view.setSelected(selected);
        this.notifyPropertyChanged(59);
    }

    public CharSequence getStatus() {
        return this.status;
    }

    public void setStatus(CharSequence status) {
        this.status = status;
        this.notifyPropertyChanged(59);
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        this.notifyPropertyChanged(7);
    }

    public void setTitle(String title) {
        this.title = title;
        this.notifyPropertyChanged(60);
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
        this.notifyPropertyChanged(63);
    }

    /**
     * The colour span starts after the label and its space. For example, with a six-character
     * label and status "Done", start is 7 and the span covers positions 7 to 11, green when
     * positive and red otherwise. SPAN_EXCLUSIVE_INCLUSIVE means text later appended at the end
     * would also take the colour.
     */
    public CharSequence buildStatusText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        CharSequence title = OKexApp.Companion.getAppContext().getText(R.string.current_status);
        builder.append(title).append(" ");
        int start = builder.length();
        int color;
        builder.append(this.status);
        if (this.positive) {
            color = OKexApp.Companion.getAppContext().getResources().getColor(R.color.primary_green_color);
        } else {
            color = OKexApp.Companion.getAppContext().getResources().getColor(R.color.primary_red_color);
        }
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * A plain String argument resolves to this more specific overload. It has the same effect as
     * the CharSequence version.
     */
    public void setStatus(String status) {
        this.status = status;
        this.notifyPropertyChanged(59);
    }
}
