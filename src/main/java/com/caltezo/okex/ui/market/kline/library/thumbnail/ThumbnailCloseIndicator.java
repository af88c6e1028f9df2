package com.caltezo.okex.ui.market.kline.library.thumbnail;

import com.caltezo.okex.ui.market.kline.library.line.CloseIndicator;

/** The shaded close line of the small quote-row charts. */
public class ThumbnailCloseIndicator extends CloseIndicator {
    public ThumbnailCloseIndicator(String name) {
        super(name);
    }
}
