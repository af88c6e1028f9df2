package com.caltezo.okex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.config.OkexConfig
import com.caltezo.orouter.ORouter
import com.caltezo.orouter.Route
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start as its host does it (tools/start.sh): the manifest's application is created,
 * the launcher activity is launched and run for a few seconds, then the screen it routes to; each
 * one's view tree with its texts and the route taken are printed, the last screen is written to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // the server stand-in listens where the app's settings point (KEY_OKEX_API_URL)
        val server = ExchangeServer().start(Uri.parse(OkexConfig.get<String>("KEY_OKEX_API_URL")).port)
        try {
            run()
        } finally {
            server.stop()
        }
    }

    private fun run() {
        // the device's network: Wi-Fi
        val app = AppModules.hostNetwork()
        // a route missing from the route table is printed, so the start shows where it would go
        ORouter.getInstance().setRouteBuilder { context ->
            object : Route(context) {
                override fun processPath(path: String): Boolean {
                    if (super.processPath(path)) return true
                    println("route asked for: $path (not in the route table yet)")
                    return false
                }
            }
        }
        println("application: ${app.javaClass.name}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        val activity = show(Class.forName(info.name), launch.setClassName(app, info.name))
        for (second in 1..5) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val next = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        println("route: " + (next?.component?.className ?: "none") + (next?.extras?.let { " $it" } ?: ""))
        println("launcher finishing: ${activity.isFinishing}")
        // the screen the launcher routes to (the main screen) is started as the host would
        if (next?.component != null) show(Class.forName(next.component!!.className), next)
    }

    /** Starts the activity, lets it run a second, prints its view tree and writes target/start.png. */
    private fun show(cls: Class<*>, intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(cls as Class<out Activity>, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("screen: ${cls.name}")
        val root = activity.window.decorView
        printTree(root, "")
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
        return activity
    }

    private fun printTree(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), "$indent  ")
    }
}
