package com.caltezo.core.base

/** [Presenter] under the names some contracts use. */
typealias BasePresenter<V> = Presenter<V>

typealias MvpPresenter<V> = Presenter<V>
