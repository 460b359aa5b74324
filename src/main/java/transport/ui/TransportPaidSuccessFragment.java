/*
 * Shows the result of a paid transport order: title, price, boarding site, order number and bus
 * time, plus a done button that closes the host activity. newInstance stores the order response
 * and the title in the arguments. onViewCreated sets up the toolbar and reads them back. It fills
 * the text views from the order response, or from a CheckOrderResponse under "orderInfo" when no
 * response is present.
 */
package transport.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.CheckOrderResponse;
import cn.dalrivex.shuntongbus.model.response.TransportCreateOrderResponse;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ui.base.BaseFragment;

/**
 * 专线支付成功页面
 */
public final class TransportPaidSuccessFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);

    /**
     * The fragment manager needs a public no-arg constructor to recreate the fragment, so all
     * state travels in the arguments.
     */
    public TransportPaidSuccessFragment() {
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Both values must be non-null, or checkNotNullParameter throws. The response is stored as
         * a Parcelable under the key that onViewCreated reads back.
         */
        public final TransportPaidSuccessFragment newInstance(TransportCreateOrderResponse orderResponse, String title) {
            Intrinsics.checkNotNullParameter(orderResponse, "orderResponse");
            Intrinsics.checkNotNullParameter(title, "title");
            TransportPaidSuccessFragment fragment = new TransportPaidSuccessFragment();
            Bundle args = new Bundle();
            args.putParcelable("orderResponse", orderResponse);
            args.putString("title", title);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Bit 2 of the mask marks the title as omitted. With mask 2 the title becomes "支付成功"; with
         * mask 0 the caller's title is kept. The last parameter is not used.
         */
        public static TransportPaidSuccessFragment newInstance$default(Companion companion, TransportCreateOrderResponse transportCreateOrderResponse, String str, int i, Object obj) {
            if ((i & 2) != 0) {
                str = "支付成功";
            }
            return companion.newInstance(transportCreateOrderResponse, str);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_transport_paid_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // setSupportActionBar runs first so that the following getSupportActionBar calls configure
        // this toolbar's bar. The cast assumes an AppCompatActivity host.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity != null) {
            appCompatActivity.setSupportActionBar((Toolbar) requireView().findViewById(ResourceIds.toolbar));
        }
        AppCompatActivity appCompatActivity2 = (AppCompatActivity) getActivity();
        ActionBar supportActionBar = appCompatActivity2 != null ? appCompatActivity2.getSupportActionBar() : null;
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        AppCompatActivity appCompatActivity3 = (AppCompatActivity) getActivity();
        ActionBar supportActionBar2 = appCompatActivity3 != null ? appCompatActivity3.getSupportActionBar() : null;
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }
        setHasOptionsMenu(true);
        // checkNotNull throws if the title is missing. Fragments built through either newInstance
        // method always carry one.
        String string = requireArguments().getString("title");
        Intrinsics.checkNotNull(string);
        Intrinsics.checkNotNullExpressionValue(string, "requireArguments().getString(\"title\")!!");
        setTitle(string);
        TransportCreateOrderResponse orderResponse = requireArguments().getParcelable("orderResponse");
        CheckOrderResponse orderInfo = requireArguments().getParcelable("orderInfo");
        // The order response takes precedence, and orderInfo is read only when the response is
        // absent. If neither is present, the text views keep what the layout gave them.
        if (orderResponse != null) {
            ((TextView) requireView().findViewById(ResourceIds.priceText)).setText(String.valueOf(orderResponse.getPrice()));
            ((TextView) requireView().findViewById(ResourceIds.upSiteText)).setText(orderResponse.getUpSite());
            ((TextView) requireView().findViewById(ResourceIds.orderNumberText)).setText(orderResponse.getOrderNumber());
            ((TextView) requireView().findViewById(ResourceIds.busTimeText)).setText(orderResponse.getByBusTime());
        } else if (orderInfo != null) {
            ((TextView) requireView().findViewById(ResourceIds.priceText)).setText(String.valueOf(orderInfo.getPrice()));
            ((TextView) requireView().findViewById(ResourceIds.upSiteText)).setText(orderInfo.getSiteName());
            ((TextView) requireView().findViewById(ResourceIds.orderNumberText)).setText(orderInfo.getOrderNum());
            ((TextView) requireView().findViewById(ResourceIds.busTimeText)).setText(orderInfo.getTime());
        }
        requireView().findViewById(ResourceIds.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                TransportPaidSuccessFragment.onDoneClick(TransportPaidSuccessFragment.this, view2);
            }
        });
    }

    /**
     * Finishes the whole host activity, not only this fragment. When the fragment is detached, the
     * tap does nothing.
     */
    public static final void onDoneClick(TransportPaidSuccessFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Activity activity = this$0.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
