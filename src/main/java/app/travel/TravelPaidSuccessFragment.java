/*
 * Shows the confirmation screen after a travel payment: price, boarding site, order number and bus
 * time, all read from the fragment arguments. The Companion builds instances with an orderResponse
 * and a title. onCreateView inflates the layout. onViewCreated makes the toolbar the activity's
 * action bar, sets the title, fills the four text fields and makes the confirm button finish the
 * host activity.
 */
package app.travel;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.CheckOrderResponse;
import cn.dalrivex.shuntongbus.model.response.TravelCreateOrderResponse;

import java.util.Objects;

import ui.base.BaseFragment;

/**
 * 旅行支付成功页。
 * 展示订单金额、站点、订单号和乘车时间。
 */
public final class TravelPaidSuccessFragment extends BaseFragment {
    public static final Companion Companion = new Companion();

    /*
     * 初始化 Toolbar、返回按钮和页面标题，并填充订单信息。
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inside onViewCreated, getView() returns the view from onCreateView, so the toolbar
        // lookup finds it. The cast assumes the host is an AppCompatActivity, and each action bar
        // step is skipped when the fragment has no activity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar((Toolbar) (getView() == null ? null : getView().findViewById(ResourceIds.toolbar)));
        }
        AppCompatActivity activity2 = (AppCompatActivity) getActivity();
        if (activity2 != null) {
            ActionBar supportActionBar = activity2.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowHomeEnabled(true);
            }
        }
        AppCompatActivity activity3 = (AppCompatActivity) getActivity();
        if (activity3 != null) {
            ActionBar supportActionBar2 = activity3.getSupportActionBar();
            if (supportActionBar2 != null) {
                supportActionBar2.setDisplayHomeAsUpEnabled(true);
            }
        }
        setHasOptionsMenu(true);
        // The title argument is required; without it requireNonNull throws before any field is
        // filled in.
        String string = requireArguments().getString("title");
        Objects.requireNonNull(string);
        setTitle(string);
        TravelCreateOrderResponse travelCreateOrderResponse = (TravelCreateOrderResponse) requireArguments().getParcelable("orderResponse");
        /*
         * 同一界面可能承接不同支付接口返回的数据，这里做兼容展示。
         */
        CheckOrderResponse checkOrderResponse = (CheckOrderResponse) requireArguments().getParcelable("orderInfo");
        // orderResponse wins when both parcels are present; when neither is, the four fields keep
        // what the layout shows. Both branches fill the same slots: for example, the price goes
        // through String.valueOf into tvPaidPrice, and the site comes from getUpSite() or
        // getSiteName().
        if (travelCreateOrderResponse != null) {
            ((TextView) (getView() == null ? null : getView().findViewById(ResourceIds.tvPaidPrice)))
                    .setText(String.valueOf(travelCreateOrderResponse.getPrice()));
            ((TextView) (getView() == null ? null : getView().findViewById(ResourceIds.tvPaidSite)))
                    .setText(travelCreateOrderResponse.getUpSite());
            ((TextView) (getView() == null ? null : getView().findViewById(ResourceIds.tvPaidOrderNumber)))
                    .setText(travelCreateOrderResponse.getOrderNumber());
            ((TextView) (getView() == null ? null : getView().findViewById(ResourceIds.tvPaidBusTime)))
                    .setText(travelCreateOrderResponse.getByBusTime());
        } else if (checkOrderResponse != null) {
            ((TextView) (getView() == null ? null : getView().findViewById(ResourceIds.tvPaidPrice)))
                    .setText(String.valueOf(checkOrderResponse.getPrice()));
            ((TextView) (getView() == null ? null : getView().findViewById(ResourceIds.tvPaidSite)))
                    .setText(checkOrderResponse.getSiteName());
            ((TextView) (getView() == null ? null : getView().findViewById(ResourceIds.tvPaidOrderNumber)))
                    .setText(checkOrderResponse.getOrderNum());
            ((TextView) (getView() == null ? null : getView().findViewById(ResourceIds.tvPaidBusTime)))
                    .setText(checkOrderResponse.getTime());
        }
        /*
         * 点击按钮关闭当前页面。
         */
        ((AppCompatButton) (getView() == null ? null : getView().findViewById(ResourceIds.btnPaidConfirm))).setOnClickListener(v -> {
            // finish() closes the whole host activity, not just this fragment, and is skipped once
            // the fragment is detached.
            Activity activity4 = getActivity();
            if (activity4 != null) {
                activity4.finish();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(R.layout.fragment_travel_paid_success, container, false);
        return inflate;
    }

    /**
     * Static holder for the factory methods, reached as TravelPaidSuccessFragment.Companion.
     */
    public static final class Companion {
        public Companion() {
        }

        /*
         * 标题默认为“支付成功”。
         */
        public final TravelPaidSuccessFragment newInstance(TravelCreateOrderResponse orderResponse) {
            return newInstance(orderResponse, "支付成功");
        }

        /**
         * Arguments are set before the fragment is returned, so they survive recreation. Only
         * orderResponse and title are put, so onViewCreated takes the orderResponse branch, or no
         * branch at all if the passed orderResponse is null.
         */
        public final TravelPaidSuccessFragment newInstance(TravelCreateOrderResponse orderResponse, String title) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("orderResponse", orderResponse);
            bundle.putString("title", title);
            TravelPaidSuccessFragment fragment = new TravelPaidSuccessFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
