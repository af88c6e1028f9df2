package com.caltezo.core.widget.convenientbanner.holder;

public interface HolderCreator<T> {
    Holder<T> createHolder();
}
