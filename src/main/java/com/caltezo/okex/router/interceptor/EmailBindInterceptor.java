/*
 * A route interceptor that holds back navigation until the current account has a verified email.
 * It shows a confirmation dialog, and on confirm it opens the security page with the original
 * route. Returning true means the interceptor took over the route; false lets it continue.
 */
package com.caltezo.okex.router.interceptor;

import android.content.Context;
import android.view.View;

import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.widget.dialog.OkexDialog;
import com.caltezo.okex.R;
import com.caltezo.okex.application.OKexApp;
import com.caltezo.orouter.IInterceptor;
import com.caltezo.orouter.ORouter;
import com.caltezo.orouter.Route;

public class EmailBindInterceptor implements IInterceptor {

    @Override
    public boolean process(Context context, Route route) {
        AccountManager.Account account = AccountManager.getInstance().getCurrentAccount();
        if (account == null) {
            // With no account, the route is stopped without any dialog or redirect.
            return true;
        } else {
            if (!account.isVerifyEmail) {
                final OkexDialog dialog = new OkexDialog(context);
                // The dialog has no title, and its texts come from the application context rather
                // than the passed one.
                dialog.showDialog("",
                        OKexApp.Companion.getAppContext().getString(R.string.SetBindEmailDialog_msg),
                        OKexApp.Companion.getAppContext().getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        },
                        OKexApp.Companion.getAppContext().getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The original route is put on the new navigation, and the dialog
                                // closes afterwards.
                                ORouter.create(context).put(route).nav("security");
                                dialog.dismiss();
                            }
                        });
                // The route stops as soon as the dialog is shown, whichever button is pressed
                // later.
                return true;
            }
        }
        return false;
    }
}
