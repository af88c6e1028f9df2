package com.caltezo.okex.config

import android.app.Fragment
import com.caltezo.okex.ui.home.HomeFragment
import com.caltezo.okex.ui.home.OpenEXHomeFragment

/** The home tab of the main screen: the alternative home when FEATURE_ALT_HOME is set, else the home. */
fun HomeFeatures.createHomeFragment(): Fragment = if (isAltHomeEnabled) OpenEXHomeFragment() else HomeFragment()
