/*
 * Shows the current USD to CNY rate behind a "¥" sign. Depending on the
 * KEY_SUPPORT_DYNAMIC_EXCHANGE config flag, it either hides the rule text and app bar subtitle, or
 * shows the rule text and makes the subtitle open the exchange_rate_history route.
 */
package com.caltezo.okex.ui.mine.rate;

import android.view.View;
import android.widget.TextView;

import com.caltezo.biz.config.ConfigKt;
import com.caltezo.biz.util.ExchangeRates;
import com.caltezo.core.base.BaseActivity;
import com.caltezo.core.ktx.NumberFormatKt2;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.okex.R;
import com.caltezo.orouter.ORouter;

public class ExchangeRateActivity extends BaseActivity {
    private TextView rateText;//当前汇率
    private TextView ruleText;
    private AppBarView appBarView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_rate;
    }

    @Override
    public void initData() {
        rateText = (TextView) findViewById(R.id.rate);
        ruleText = (TextView) findViewById(R.id.tv_rule);
        appBarView = (AppBarView) findViewById(R.id.v_app_bar);

        // The flag defaults to false, so when it is unset the rule text and the history link are
        // both offered.
        if (ConfigKt.getOrDefault("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            ruleText.setVisibility(View.GONE);
            appBarView.setSubTitleVisible(View.GONE);
        } else {
            ruleText.setVisibility(View.VISIBLE);
            appBarView.setSubDoListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ORouter.create(ExchangeRateActivity.this).nav("exchange_rate_history");
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rate is read on every resume rather than once in initData, so it is refreshed when
        // returning from the history screen; rateText must already be assigned by initData.
        rateText.setText("¥" + NumberFormatKt2.formatRoundDown(4, ExchangeRates.getUsdCnyRate()));
    }
}
