/*
 * Drives small subclasses of the core base screens through Robolectric lifecycles to check layout
 * setup, lazy fragment loading and one-time fragment creation. TestScreenActivity flags when
 * initData runs, TestLazyFragment records its load and unload callbacks in order, and
 * TestMoreFragmentActivity counts createFragment calls. setUp assigns the Robolectric application
 * to CoreApplication.mApp before any screen is built.
 */
package com.caltezo.core.base

import android.os.Bundle
import android.view.View
import com.caltezo.core.R
import com.caltezo.core.app.CoreApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A screen on BaseActivity, also the host of the other core UI tests. */
class TestScreenActivity : BaseActivity() {
    /**
     * Set by initData, so a test can tell that the activity's setup reached it.
     */
    var initialized = false
    override fun getLayoutId() = R.layout.tips_layout
    override fun initData() {
        initialized = true
    }
}

class TestLazyFragment : LazyFragment() {
    /**
     * Appends "load" and "unload" in callback order, so one list comparison checks both count and
     * sequence.
     */
    val events = mutableListOf<String>()
    override fun getLayoutId() = R.layout.tips_content
    override fun initViews(view: View, savedInstanceState: Bundle?) {}
    override fun onLazyLoad() {
        events += "load"
    }

    override fun onLazyUnload() {
        events += "unload"
    }
}

class TestMoreFragmentActivity : MoreFragmentActivity() {
    var created = 0
    override fun getLayoutId() = R.layout.fragment_container
    override fun initData() {}
    override fun getContainerId() = R.id.fragment_container
    /**
     * Increments created on every call, so the test can assert that setup made exactly one
     * fragment.
     */
    override fun createFragment(): BaseFragment = TestLazyFragment().also { created++ }
}

@RunWith(RobolectricTestRunner::class)
class BaseScreensTest {
    @Before
    fun setUp() {
        CoreApplication.mApp = RuntimeEnvironment.getApplication()
    }

    @Test
    fun baseActivityShowsItsLayoutAndInitializes() {
        val activity = Robolectric.buildActivity(TestScreenActivity::class.java).setup().get()
        // The view found here is also the container that the lazy-fragment test adds its fragment
        // to.
        assertNotNull(activity.findViewById(R.id.content_layout))
        assertTrue(activity.initialized)
    }

    @Test
    fun lazyFragmentLoadsOnlyWhileStartedAndVisible() {
        val controller = Robolectric.buildActivity(TestScreenActivity::class.java).setup()
        val fragment = TestLazyFragment()
        // The hint is cleared before the fragment is attached, so the commit below must not
        // trigger a load.
        fragment.userVisibleHint = false
        // commitNow attaches the fragment synchronously on the already resumed activity, so the
        // event list can be checked right after.
        controller.get().fragmentManager.beginTransaction().add(R.id.content_layout, fragment).commitNow()
        assertEquals(emptyList<String>(), fragment.events)

        // Becoming visible while the activity is started brings the single load.
        fragment.userVisibleHint = true
        assertEquals(listOf("load"), fragment.events)
        // Pausing and stopping the activity while the fragment is visible appends the unload after
        // the load.
        controller.pause().stop()
        assertEquals(listOf("load", "unload"), fragment.events)
    }

    @Test
    fun moreFragmentActivityCreatesItsFragmentOnce() {
        val activity = Robolectric.buildActivity(TestMoreFragmentActivity::class.java).setup().get()
        assertEquals(1, activity.created)
        // The fragment from createFragment must sit in the container named by getContainerId.
        assertTrue(activity.fragmentManager.findFragmentById(R.id.fragment_container) is TestLazyFragment)
    }
}
