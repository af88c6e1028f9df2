/*
 * Drives a test activity's permission helper through its outcomes: a permission already held, a
 * request the system answers, a denial that opens a settings dialog, and rationale dialogs. The
 * callback appends "granted", or "denied" followed by the list, to events. Request code 3 covers
 * the camera and code 2 covers camera and storage, as the requested permissions and messages
 * asserted below show. The helper's request, requestPermissions and requestPermission entry points
 * are each called.
 */
package com.caltezo.core.widget.dialog

import android.Manifest
import android.content.pm.PackageManager
import com.caltezo.core.app.CoreApplication
import com.caltezo.core.base.TestScreenActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PermissionsTest {
    private val events = mutableListOf<String>()
    private val callback = object : PermissionRequester.PermissionCallback {
        override fun onGranted() {
            events += "granted"
        }

        override fun onDenied(perms: List<String>) {
            events += "denied $perms"
        }
    }
    private lateinit var activity: TestScreenActivity

    @Before
    fun setUp() {
        CoreApplication.mApp = RuntimeEnvironment.getApplication()
        activity = Robolectric.buildActivity(TestScreenActivity::class.java).setup().get()
    }

    @Test
    fun heldPermissionIsGrantedWithoutRequest() {
        // The camera permission is already granted, so the helper calls back at once and no system
        // request is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity.permissionHelper.request(activity, 3, callback)
        assertEquals(listOf("granted"), events)
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun missingPermissionIsRequestedAndTheAnswerCallsBack() {
        activity.permissionHelper.requestPermissions(activity, 3, callback)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(3, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        // Nothing is reported until the result arrives, and the test delivers it by calling
        // onRequestPermissionsResult on the activity by hand.
        assertEquals(emptyList<String>(), events)

        activity.onRequestPermissionsResult(3, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("granted", events.last())
    }

    @Test
    fun refusedForGoodOpensTheSettingsDialog() {
        activity.permissionHelper.requestPermission(activity, 3, callback)
        // No rationale is flagged in this test, and a denial under that condition is expected to
        // bring up an alert dialog.
        activity.onRequestPermissionsResult(3, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun rationaleNamesEveryDeniedPermission() {
        val pm = shadowOf(activity.packageManager)
        // Flagging the rationale for the camera makes the helper show an alert whose message lists
        // the denied permissions, joined by a comma with no space.
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        activity.permissionHelper.requestPermissions(activity, 3, callback)
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertEquals("Please allow the camera permission in the system settings.", message)

        // Code 2 adds storage, which is not granted either, so both names appear with the camera
        // first.
        activity.permissionHelper.requestPermissions(activity, 2, callback)
        val message2 = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertEquals("Please allow the camera,storage permission in the system settings.", message2)
    }
}
