/*
 * Shows one wallet record and lets the user ask for a refund of an income entry. newInstance
 * stores the record as JSON in the arguments, and onCreate parses it back. onViewCreated fills the
 * views, builds RefundViewModel with the record and wires the refund button. The button opens
 * RefundInputDialog, whose answer comes back as a fragment result under key price and goes to
 * RefundViewModel.refund. The model's message and success LiveData then drive a toast and the
 * refunded state, and a record that cannot be restored makes the screen pop itself before touching
 * any view.
 */
package wallet;

import api.ApiClient;
import api.ApiConfig;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.core.JsonUtil;
import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.WalletUseRecords;
import cn.dalrivex.shuntongbus.net.WalletService;

import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import util.ToastUtils;

/**
 * 账单详情
 */
public final class RecordDetailFragment extends Fragment {
    public static final class Companion {
        public Companion() {
        }

        /**
         * Plain Gson writes the record under key record and onCreate reads it back with plain
         * Gson, so both sides use the same default field mapping.
         */
        public final RecordDetailFragment newInstance(WalletUseRecords.Record record) {
            RecordDetailFragment detailFragment = new RecordDetailFragment();
            Bundle bundle = new Bundle();
            Gson helper = new Gson();
            String json = helper.toJson(record);
            bundle.putString("record", json);
            detailFragment.setArguments(bundle);
            return detailFragment;
        }
    }

    public WalletUseRecords.Record record;
    public RefundViewModel viewModel;
    public static final void showToast(RecordDetailFragment fragment, String message) {
        Context context = fragment.getContext();
        if (context != null) {
            ToastUtils.showToast$default(context, message, 0, 2, null);
        }
    }
    /**
     * The Boolean is not read: any value posted to success hides the refund button and sets the
     * status text to 已退款.
     */
    public static final void showRefunded(RecordDetailFragment fragment, Boolean success) {
        View view = fragment.getView();
        View btnRefund = view == null ? null : view.findViewById(ResourceIds.refundButton);
        ((AppCompatButton) btnRefund).setVisibility(View.GONE);
        View view2 =  fragment.getView();
        View tvStatus =  view2 == null ? null :  view2.findViewById(ResourceIds.status);
        ((TextView) tvStatus).setText("已退款");
    }
    /**
     * The dialog goes to the parent fragment manager, the same manager on which onViewCreated
     * listens for key price, so its result has to be set there to reach onPriceResult.
     */
    public static final void onRefundClick(RecordDetailFragment fragment, View view) {
        RefundInputDialog inputDialog = new RefundInputDialog();
        inputDialog.show(fragment.getParentFragmentManager(), "priceRefund");
    }

    public static final void onPriceResult(RecordDetailFragment fragment, String requestKey, Bundle result) {
        // Bundle.getDouble gives 0.0 when price is missing, and that 0.0 is still sent to refund.
        double price = result.getDouble("price");
        fragment.viewModel.refund(price);
    }

    public RecordDetailFragment() {}

    public static final RecordDetailFragment.Companion Companion = new Companion();

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give fromJson a null string, which yields null. Malformed JSON throws,
        // is printed and also leaves record null, and onViewCreated then pops the screen.
        try {
            Gson gsonHelper = new Gson();
            Bundle arguments = getArguments();
            this.record = gsonHelper.fromJson(arguments == null ? null : arguments.getString("record"), WalletUseRecords.Record.class);
            
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet_record_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // record stays null if onCreate could not restore it. Popping here and returning keeps the
        // lookups below from running.
        if (this.record == null) {
            getParentFragmentManager().popBackStack();
            return;
        }
        View view1 = getView();
        View view2 = view1 == null ? null : view1.findViewById(ResourceIds.orderName);
        ((TextView) view2).setText(this.record.getOrderName());
        View view3 = getView();
        View tvOrderId =view3 == null ? null : view3.findViewById(ResourceIds.orderNumber);
        ((TextView) tvOrderId).setText(this.record.getOrderNumber());
        View btnRefund;
        View tvAmount;
        // Only entries of type 收入 show the refund button. Other types get a minus sign and a
        // hidden button, so a price of 8 shows as +8 or -8.
        if ("收入".equals(this.record.getType())) {
            View view4 = getView();
            tvAmount =view4 == null ? null : view4.findViewById(ResourceIds.price);
            ((TextView) tvAmount).setText("+" + this.record.getPrice());
            View view5 = getView();

            btnRefund =view5 == null ? null : view5.findViewById( ResourceIds.refundButton);
            ((AppCompatButton) btnRefund).setVisibility(View.VISIBLE);
        } else {
            View aView = getView();
            tvAmount = aView == null ? null : aView.findViewById( ResourceIds.price);
            ((TextView) tvAmount).setText("-" + this.record.getPrice());
            aView = getView();

            btnRefund = aView == null ? null : aView.findViewById(ResourceIds.refundButton);
            ((AppCompatButton) btnRefund).setVisibility(View.GONE);
        }
        View view6 = getView();
        View tvCreateTime = view6 == null ? null : view6.findViewById(ResourceIds.createTime);
        ((TextView) tvCreateTime).setText( DateFormat.format("yyyy-MM-dd HH:mm:ss", this.record.getCreateTime()));
        // Statuses 1, 2 and 3 map to 待支付, 已支付 and 已退款; any other value leaves the layout's own
        // status text.
        switch (this.record.getStatus()) {
            case (1): {
                View tvStatus = getView();
                ((TextView) (tvStatus == null ? null : tvStatus.findViewById(ResourceIds.status))).setText("待支付");
                break;
            }
            case (2): {
                View tvStatus = getView();
                ((TextView) (tvStatus == null ? null : tvStatus.findViewById(ResourceIds.status))).setText("已支付");
                break;
            }
            case (3): {
                View tvStatus = getView();
                ((TextView) (tvStatus == null ? null : tvStatus.findViewById(ResourceIds.status))).setText("已退款");
                break;
            }
        }
        WalletService apiService = new Retrofit.Builder().baseUrl(ApiConfig.INSTANCE.getHttpBaseUrl()).client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson())).addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(WalletService.class);
        // The factory is only used when this fragment has no RefundViewModel yet. After the view
        // is recreated, the existing model is returned with the record it was first built with.
        RefundViewModel.RefundViewModelFactory refundViewModelFactory = new RefundViewModel.RefundViewModelFactory(apiService, this.record);
        this.viewModel = new ViewModelProvider(this, refundViewModelFactory).get(RefundViewModel.class);
        RecordDetailFragment fragment = this;
        this.viewModel.getMessage().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String s) {
                 showToast( fragment, s);
            }
        });
        // Because the observer follows the view lifecycle, a recreated view receives the latest
        // success value again. A refund made earlier therefore hides the button that the branch
        // above just made visible.
        this.viewModel.getSuccess().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
               showRefunded(fragment, it);
            }
        });
        View view8 = getView();
        btnRefund = view8 == null ? null : view8.findViewById(ResourceIds.refundButton);
        ((AppCompatButton) btnRefund).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               onRefundClick(fragment, v);
            }
        });
        // The listener is bound to this fragment's lifecycle, and registering again for key price
        // on a later onViewCreated replaces the earlier one.
        getParentFragmentManager().setFragmentResultListener("price", this, new FragmentResultListener() {
            @Override
            public final void onFragmentResult(String requestKey, Bundle result) {
                 onPriceResult(fragment, requestKey, result);
            }
        });
    }

}
