package com.caltezo.im.manager

import android.app.Activity
import android.app.Application
import java.lang.ref.WeakReference

/**
 * The chat module's entry: set up once the chat SDK is initialised (ImApplication), and told
 * which screen hosts the chat push registration (attachActivity).
 */
class ImManager private constructor() {

    var application: Application? = null
        private set

    private var activity: WeakReference<Activity>? = null

    fun init(application: Application) {
        this.application = application
    }

    fun attachActivity(activity: Activity?) {
        this.activity = activity?.let { WeakReference(it) }
    }

    companion object {
        const val TAG = "ImManager"

        private val instance = ImManager()

        @JvmStatic
        fun getInstance(): ImManager = instance
    }
}
