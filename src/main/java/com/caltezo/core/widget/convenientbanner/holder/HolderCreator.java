package com.caltezo.core.widget.convenientbanner.holder;

/** Makes a new {@link Holder} for each banner page. */
public interface HolderCreator<H> {
    H createHolder();
}
