/*
 * Loads exchange rate records and lists them in a pull-to-refresh list, one row per record with
 * its date, usd_cny_rate and usd_avg. The request runs on each resume through setupWindow, which
 * picks BrokersApiService or ApiService by the KEY_SUPPORT_DYNAMIC_EXCHANGE flag. A successful
 * response replaces both the rates field and the adapter data. Each row then compares its usd_avg
 * with the record after it to choose a rise, fall or flat icon, so rates and the adapter contents
 * are expected to hold the same list.
 */
package com.caltezo.okex.ui.mine.rate;

import android.content.Context;
import android.widget.TextView;

import com.caltezo.biz.bean.common.SecurityBean;
import com.caltezo.biz.config.ConfigKt;
import com.caltezo.biz.net.ApiService;
import com.caltezo.biz.net.BrokersApiService;
import com.caltezo.core.base.BaseActivity;
import com.caltezo.core.common.adapter.ItemHolder;
import com.caltezo.core.common.adapter.ListAdapter;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.util.Formats;
import com.caltezo.core.widget.pullrefresh.OPullRefreshList;
import com.caltezo.okex.R;
import com.caltezo.requests.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRateHisActivity extends BaseActivity {

    private OPullRefreshList listView;
    private RateAdapter adapter;
    /**
     * Starts empty in initData and is replaced by the response list; RateItemHolder reads its size
     * to know whether a following record exists.
     */
    private List<SecurityBean.RateBean> rates;//汇率实体

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_rate_his;
    }

    @Override
    public void initData() {
        listView = (OPullRefreshList) findViewById(R.id.list_view);
        rates = new ArrayList<>();
        adapter = new RateAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupWindow();
    }

    /**
     * The service is chosen anew on each call, so a change to the flag takes effect on the next
     * resume.
     */
    protected void setupWindow() {
        (ConfigKt.getOrDefault("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)
                ? ServiceManager.getService(BrokersApiService.class).getExRate()
                : ServiceManager.getService(ApiService.class).getExRate())
                .subscribe(new HttpCallback<BaseResp<ArrayList<SecurityBean.RateBean>>>(this, true) {
            @Override
            public boolean onResponse(BaseResp<ArrayList<SecurityBean.RateBean>> resp) {
                // finishRefresh runs on both success and failure so the refresh indicator stops
                // either way; a response with a nonzero code leaves the previous list in place.
                listView.finishRefresh();
                if (resp.code == 0) {
                    rates = resp.data;
                    adapter.setData(rates);
                }
                return true;
            }

            @Override
            public boolean onFail(HttpException e) {
                listView.finishRefresh();
                // On failure the adapter is handed null rather than the last list, while rates is
                // left unchanged.
                adapter.setData(null);
                return false;
            }
        });
    }


    protected class RateAdapter extends ListAdapter<SecurityBean.RateBean> {

        @Override
        public ItemHolder<SecurityBean.RateBean> createHolder() {
            return new RateItemHolder(getContext());
        }

        public class RateItemHolder extends ItemHolder<SecurityBean.RateBean> {

            TextView dateText;
            TextView todayRateText;
            private TextView twoWeekRateText;
            private SecurityBean.RateBean previousRate;

            public RateItemHolder(Context context) {
                super(context);
            }

            @Override
            public void initView() {
                setContentView(R.layout.list_item_exchange_rate_his);
                dateText = (TextView) findView(R.id.data);
                todayRateText = (TextView) findView(R.id.exchange_rate_today);
                twoWeekRateText = (TextView) findView(R.id.exchange_rate_two_week);
            }

            @Override
            public void bindData() {
                dateText.setText(Formats.formatDate(data.created_date));
                todayRateText.setText(Formats.formatFourZeroDecimals(data.usd_cny_rate));
                twoWeekRateText.setText(Formats.formatFourZeroDecimals(data.usd_avg));
                // Only rows before the last have a following record. With three records, rows 0
                // and 1 compare against rows 1 and 2, and row 2 falls through to the flat icon.
                if (position < rates.size() - 1) {
                    previousRate = listAdapter.getItem(position + 1);
                    // Every branch sets a right-hand drawable, so a reused holder never keeps the
                    // arrow from an earlier row; for example, 6.85 against 6.80 shows the rise
                    // icon, and equal values show the flat one.
                    if (data.usd_avg > previousRate.usd_avg) {
                        twoWeekRateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pic_exchange_rise, 0);

                    } else if (data.usd_avg < previousRate.usd_avg) {
                        twoWeekRateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pic_exchange_fall, 0);

                    } else {
                        twoWeekRateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pic_exchange_full, 0);

                    }
                } else {
                    twoWeekRateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pic_exchange_full, 0);

                }
            }
        }
    }
}
