// Stand-in for React Native (a script engine host): the activity that hosts a script screen; no script engine runs here.
package com.facebook.react;

import android.support.v7.app.AppCompatActivity;

public abstract class ReactActivity extends AppCompatActivity {
}
