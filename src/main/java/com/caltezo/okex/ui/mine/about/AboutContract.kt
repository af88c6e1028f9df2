/*
 * Groups the about screen's view and presenter interfaces, which add no members to their bases.
 */
package com.caltezo.okex.ui.mine.about

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter

class AboutContract {
    interface AboutView : MvpView

    interface AboutPresenter : Presenter<AboutView>
}
