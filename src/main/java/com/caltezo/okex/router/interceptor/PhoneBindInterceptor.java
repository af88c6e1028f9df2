/*
 * A route interceptor that requires a bound phone. If the account has none, it shows a dialog
 * whose confirm button opens security_bind_phone with the original route, and the route is
 * stopped. The check runs only when ReceiverRulesKt reports this interceptor as enabled.
 */
package com.caltezo.okex.router.interceptor;

import android.content.Context;
import android.view.View;

import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.widget.dialog.OkexDialog;
import com.caltezo.okex.R;
import com.caltezo.okex.application.OKexApp;
import com.caltezo.okex.config.ReceiverRulesKt;
import com.caltezo.orouter.IInterceptor;
import com.caltezo.orouter.ORouter;
import com.caltezo.orouter.Route;

public class PhoneBindInterceptor implements IInterceptor {

    @Override
    public boolean process(Context context, Route route) {
        AccountManager.Account account = AccountManager.getInstance().getCurrentAccount();
        if (account == null) {
            // A missing account stops the route silently, before the enable check is consulted.
            return true;
        } else if (ReceiverRulesKt.isInterceptorEnabled(this)) {
            if (!account.isBindPhone) {
                final OkexDialog dialog = new OkexDialog(context);
                dialog.showDialog("",
                        OKexApp.Companion.getAppContext().getString(R.string.SetBindPhoneDialog_msg),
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
                                // closes after navigating.
                                ORouter.create(context).put(route).nav("security_bind_phone");
                                dialog.dismiss();
                            }
                        });
                // The route stops once the dialog is shown, regardless of the later choice.
                return true;
            }
        }
        return false;
    }
}
