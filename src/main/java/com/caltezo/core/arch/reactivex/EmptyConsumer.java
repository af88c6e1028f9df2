package com.caltezo.core.arch.reactivex;

/**
 * accept hands each item to onNext, which ignores it unless a subclass overrides it.
 */
public class EmptyConsumer<T> implements io.reactivex.functions.Consumer<T> {
  @Override public void accept(T t) throws Exception {
    onNext(t);
  }

  public void onNext(T t) {
  }
}
