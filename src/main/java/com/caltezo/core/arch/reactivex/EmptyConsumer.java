package com.caltezo.core.arch.reactivex;

/**
 * accept ignores every item; use where a consumer is required but results are unused.
 */
public class EmptyConsumer<T> implements io.reactivex.functions.Consumer<T> {
  @Override public void accept(T t) throws Exception {

  }
}
