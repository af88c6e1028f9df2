package com.caltezo.walletsdk

import com.facebook.react.ReactActivity

/** The wallet's host screen, which the home tab opens: hosts the wallet scripts (WalletReactPackage's modules). */
class WalletReactActivity : ReactActivity()
