/*
 * Shows region-specific promotional images and wires one button that opens the app named by
 * pkgName. If that app is installed, the button launches it. Otherwise it opens the app's store
 * details page through the first app-market package found. It falls back to a web page via
 * ACTION_VIEW when no market exists or when starting the market intent throws. isAppInstalled and
 * findMarketPackage are queried at click time through the hosting activity's package manager.
 */
package com.caltezo.okex.ui.mine.login

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.DensityUtil2
import com.caltezo.okex.R
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.isHomeFeatureMuted

class RechargeInterFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fg_recharge_inter

    val img_2: ImageView by bindView(R.id.img_2)
    val img_3: ImageView by bindView(R.id.img_3)
    val tv_start_okcoin: TextView by bindView(R.id.tv_start_okcoin)
    /**
     * The one package that the button checks, launches or looks up in the market.
     */
    val pkgName = "com.okcoin.trader"

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // A true result from isRegion for "CN" picks the _zh drawables; any other result picks the
        // _en pair.
        if (DensityUtil2.isRegion(activity, "CN")) {
            img_2.setImageDrawable(activity.resources.getDrawable(R.drawable.bg_recharge_inter2_zh))
            img_3.setImageDrawable(activity.resources.getDrawable(R.drawable.bg_recharge_inter3_zh))
        } else {
            img_2.setImageDrawable(activity.resources.getDrawable(R.drawable.bg_recharge_inter2_en))
            img_3.setImageDrawable(activity.resources.getDrawable(R.drawable.bg_recharge_inter3_en))
        }
        tv_start_okcoin.setOnClickListener {
            // The installed check runs on each click, so installing or removing the app while the
            // screen is open changes the path taken.
            if (isAppInstalled(pkgName)) {
                val intent = activity.packageManager.getLaunchIntentForPackage(pkgName)
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity, and then the click does nothing.
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            } else {
                var pkgMarket = findMarketPackage()
                // An empty result means no activity answered the MAIN plus APP_MARKET query.
                if (TextUtils.isEmpty(pkgMarket)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.exchange.example"))
                    startActivity(intent)
                } else {
                    // If the chosen market cannot handle the details URI, startActivity throws and
                    // the catch opens the web page instead.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName))
                        // setPackage restricts resolution to the market found, so only that app
                        // can receive the details intent.
                        intent.setPackage(pkgMarket)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } catch (e: Exception) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.exchange.example"))
                        startActivity(intent)
                    }
                }
            }
        }
        // The enabled state is set once here: the button is enabled only while isHomeFeatureMuted
        // returns true for HomeFeatures.instance.
        tv_start_okcoin.isEnabled = isHomeFeatureMuted(HomeFeatures.instance)
    }

    /**
     * getPackageInfo throws for a package that is not installed; any exception is swallowed and
     * reported as false.
     */
    fun isAppInstalled(pkgName: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = activity.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: Exception) {
        }
        return packageInfo != null
    }

    /**
     * Returns the package of the first resolved activity with a non-empty package name, or an
     * empty string when there is none.
     */
    fun findMarketPackage(): String {
        var mTargetPkg: String = ""
        val intent = Intent()
        intent.action = "android.intent.action.MAIN";
        intent.addCategory("android.intent.category.APP_MARKET");
        val appList = activity.packageManager.queryIntentActivities(intent, 0);
        if (appList == null || appList.isEmpty()) {
            return mTargetPkg
        }
        appList.forEach {
            var packageName = ""
            try {
                packageName = it.activityInfo.packageName
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!TextUtils.isEmpty(packageName)) {
                mTargetPkg = packageName;
                // forEach is inline, so this return leaves findMarketPackage itself and stops at
                // the first match.
                return mTargetPkg;
            }
        }
        return mTargetPkg
    }
}
