/*
 * Declares an empty ViewModel with no state or behaviour of its own.
 */
package com.caltezo.core.arch.viewmodel

import android.arch.lifecycle.ViewModel

class OKViewModel : ViewModel()
