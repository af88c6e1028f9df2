// Stand-in for React Native (a script engine host): makes the native views a script uses.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
}
