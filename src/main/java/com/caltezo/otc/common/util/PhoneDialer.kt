/*
 * Opens the dialer prefilled with the number and returns true when an activity handles the dial
 * intent; otherwise shows a short toast and returns false.
 */
package com.caltezo.otc.common.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import com.caltezo.otc.R

object PhoneDialer {
    fun dialPhone(context: Context, phoneNumber: String): Boolean {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which
        // startActivity requires.
        val matchedActivity = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return if (matchedActivity == null) {
            Toast.makeText(context, R.string.no_phone_app, Toast.LENGTH_SHORT).show()
            false
        } else {
            context.startActivity(intent)
            true
        }
    }
}
