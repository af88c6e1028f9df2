/*
 * Bindable title-and-content pair that starts empty and raises a data-binding change with a
 * separate fixed id from each setter, so bound views refresh when either value is replaced.
 */
package com.caltezo.okex.ui.mine.asset.withdraw.viewmodel;

import android.databinding.BaseObservable;

public class TitleContentViewModel extends BaseObservable {
    private String title;
    private CharSequence content;

    public TitleContentViewModel() {
        this.title = "";
        this.content = "";
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
        this.notifyPropertyChanged(60);
    }

    public CharSequence getContent() {
        return this.content;
    }

    /**
     * Accepts any CharSequence, so styled text keeps its spans when bound.
     */
    public void setContent(CharSequence content) {
        this.content = content;
        this.notifyPropertyChanged(8);
    }
}
