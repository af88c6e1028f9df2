// Stand-in for React Native (a script engine host): the layout node of a script view.
package com.facebook.react.uimanager;

public class ReactShadowNode<T extends ReactShadowNode> {
}
