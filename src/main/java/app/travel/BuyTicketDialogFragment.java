/*
 * A bottom sheet that takes a password and pays for one travel order. The order id comes in
 * through the arguments set by Companion.newInstance. onViewCreated reads it and binds it into the
 * pay button's click handler. onPayClick checks the password, sends the pay request and puts its
 * subscription in the shared disposables. onPayResponse and onPayError toast the outcome, and only
 * a successful response posts the PAY_RESULT fragment result and closes the sheet.
 */
package app.travel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentKt;

import api.ApiClient;
import api.ApiConfig;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.net.TravelService;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.core.JsonUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.text.StringsKt;

import app.res.ResourceIds;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import util.RxUtils;
import util.ToastUtils;

public final class BuyTicketDialogFragment extends BottomSheetDialogFragment {
    public static final Companion Companion = new Companion();
    /**
     * Created in the constructor. Holds the pay request subscriptions, disposed in onDestroy.
     */
    public final CompositeDisposable disposables;

    public BuyTicketDialogFragment() {
        super();
        this.disposables = new CompositeDisposable();
    }

    /**
     * Runs on each pay tap. A blank password, whether empty or only whitespace, stops here with a
     * toast and no request. Otherwise a new service is built and the request goes out. Its
     * subscription joins the fragment's disposables so that onDestroy can cancel it.
     */
    public static final void onPayClick(BuyTicketDialogFragment fragment, int orderId, View clicked) {
        View root = fragment.getView();
        String password = ((EditText)(root == null ? null : root.findViewById(ResourceIds.passwordInput))).getText().toString();
        if(StringsKt.isBlank(password)) {
            Context context = fragment.getContext();
            if(context != null) {
                ToastUtils.showToast$default(context, "请输入密码", 0, 2, null);
            }

            return;
        }

        TravelService service = new Retrofit.Builder().baseUrl(ApiConfig.INSTANCE.getEpBaseUrl()).client(ApiClient.INSTANCE.createHttpClient()).addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson())).addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(TravelService.class);
        // Success and failure go to the static handlers below, which take the fragment as an
        // explicit argument.
        Disposable disposable = RxUtils.applySchedulers(service.payTravelOrder(orderId, password)).subscribe(response -> onPayResponse(fragment, response), error -> onPayError(fragment, error));
        RxUtils.addTo(disposable, fragment.getDisposables());
    }

    /**
     * Always toasts the server's message. On success, a listener for the PAY_RESULT key gets
     * result=true and the sheet closes. On failure the sheet stays open, so the password can be
     * entered again.
     */
    public static final void onPayResponse(BuyTicketDialogFragment fragment, HttpResponse response) {
        Context context = fragment.getContext();
        if(context != null) {
            ToastUtils.showToast$default(context, response.getMsg(), 0, 2, null);
        }

        if(response.getSuccess()) {
            Bundle result = new Bundle();
            result.putBoolean("result", true);
            FragmentKt.setFragmentResult(fragment, "PAY_RESULT", result);
            fragment.dismiss();
        }
    }

    /**
     * A failed request only toasts the throwable's message; the sheet stays open and no result is
     * posted.
     */
    public static final void onPayError(BuyTicketDialogFragment fragment, Throwable error) {
        Context context = fragment.getContext();
        if(context != null) {
            ToastUtils.showToast$default(context, error.getMessage(), 0, 2, null);
        }
    }

    public final CompositeDisposable getDisposables() {
        return this.disposables;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // A pay request still running must not call back into the closed sheet.
        this.disposables.dispose();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_buy_ticket, container, false);
    }

   @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was built without arguments, so create it
        // through Companion.newInstance; a missing key reads as 0.
        int orderId = this.requireArguments().getInt("orderId");
        View root = this.getView();
        ((AppCompatButton)(root == null ? null : root.findViewById(ResourceIds.payButton))).setOnClickListener(clicked -> onPayClick(this, orderId, clicked));
    }

    public static final class Companion {
        public Companion() {
            super();
        }

        /**
         * The order id is kept in the arguments bundle rather than a field, so it is restored when
         * the system recreates the fragment.
         */
        public final BuyTicketDialogFragment newInstance(int orderId) {
            Bundle args = new Bundle();
            args.putInt("orderId", orderId);
            BuyTicketDialogFragment fragment = new BuyTicketDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
