/*
 * Lets the user enter a top-up amount, pick a payment row and submit it. onSubmitClick validates
 * the input and passes the amount, rounded to two places, to AddCreditViewModel, and
 * observeViewModel routes the server's answer into onAddCreditResponse. A successful answer
 * carries an order string that payWithAlipay hands to the Alipay PayTask inside an Observable, and
 * onPaySuccess leaves the screen when the result status is 9000. payType holds the chosen row and
 * must be set before submitting. The viewModel field has to be assigned in onViewCreated before
 * observeViewModel runs and before the submit button can fire.
 */
package wallet;

import api.ApiClient;
import api.ApiConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.core.JsonUtil;
import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.AddCredit;
import cn.dalrivex.shuntongbus.net.WalletService;

import com.alipay.sdk.app.PayTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import kotlin.math.MathKt;

import ui.base.BaseFragment;

import util.RxUtils;
import util.ToastUtils;

/**
 * 充值
 */
public final class AddCreditFragment  extends BaseFragment {
    public static final class Companion {
        public Companion() {

        }

        /**
         * Builds an instance with an empty argument bundle; nothing in this class reads the
         * arguments.
         */
        public final AddCreditFragment newInstance() {
            Bundle bundle = new Bundle();
            AddCreditFragment addFragment = new AddCreditFragment();
            addFragment.setArguments(bundle);
            return addFragment;
        }

        /**
         * 舍入到指定的小数位数
         */
        public final double roundTo(double value, int digits) {
            // Negative digits fail the requirement and throw IllegalArgumentException; the only
            // caller here passes 2.
            if (digits >= 0) {
                // The multiplier is truncated through long. For digits 2 it is 100, so 12.345
                // becomes 1234.5 before MathKt.roundToLong and is divided by 100 afterwards.
                double multiplier = (long) Math.pow(10.0D, (double) digits);
                return MathKt.roundToLong(value * multiplier) / multiplier;
            }
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public static final Companion Companion = new Companion();

    /**
     * -1 means no payment row has been chosen and blocks submission. selectAlipay sets 1 and
     * selectOtherPayType sets 2, but the view model only sends a request for 1.
     */
    public int payType = -1;
    public AddCreditViewModel viewModel;
    /**
     * Subscription of the latest Alipay flow, replaced each time a successful response arrives.
     */
    public Disposable payDisposable;
    /**
     * Checks run in order: empty text, then no payment row, then text that does not parse. Each
     * failure ends in its own toast and sends no request.
     */
    public static final void onSubmitClick(AddCreditFragment fragment, View view) {
        View view2 = fragment.getView();
        CharSequence text = ((EditText) (view2== null ? null : view2.findViewById(ResourceIds.inputCreditEdit))).getText();
        boolean isEmpty = text.length() == 0;
        if (!isEmpty) {
            if (fragment.payType != -1) {
                
                try {
                    View view3 = fragment.getView();
                    CharSequence price = ((EditText) (view3== null ? null : view3.findViewById(ResourceIds.inputCreditEdit))).getText();
                    double money = Double.parseDouble(price.toString());
                    // Double.parseDouble trims surrounding spaces, so " 9.999 " parses to 9.999.
                    // roundTo then turns it into about 999.9, which rounds to 1000, so 10.0 is
                    // sent with payType.
                    money = Companion.roundTo(money, 2);
                    fragment.viewModel.addCredit(fragment.payType, money);
                } catch (NumberFormatException exception) {
                    Toast.makeText(fragment.getContext(), "输入金额不正确", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(fragment.getContext(), "请选择支付方式", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(fragment.getContext(), "请输入充值金额", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * A successful response starts the Alipay flow. Otherwise the server's msg is toasted, but
     * only while a context is attached. Each response is handled once: it is cleared here, so a
     * recreated view does not start the payment again.
     */
    public static final void onAddCreditResponse(AddCreditFragment fragment, HttpResponse response) {
        // The reset below publishes null to the same LiveData, so this observer is called again
        // with null, and returning here makes that call a no-op.
        if (response == null) {
            return;
        }
        fragment.viewModel.getResponseLiveData().setValue(null);
        if (response.getSuccess()) {
            // Observable.create defers the SDK call until subscription, so the payment runs on
            // whatever scheduler RxUtils.applySchedulers subscribes on.
            Observable<Map<String, String>> pay = Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
                @Override
                public final void subscribe(ObservableEmitter<Map<String, String>> it) {
                    payWithAlipay(fragment, response, it);
                }
 
            });
            Observable result = RxUtils.applySchedulers(pay);
            // Disposed in onDestroy, so a payment answer never reaches a closed screen.
            fragment.payDisposable = result.subscribe(
                new Consumer<Map<String, String>>(){
                    @Override
                    public final void accept(Map<String, String> map){
                        onPaySuccess(fragment,  map);
                    }
                },
                new Consumer<Throwable>(){
                    @Override
                    public final void accept(Throwable it){
                        onPayError(fragment, it);
                    }
                }
            );
        } else {
            Context context = fragment.getContext();
            if (context != null) {
                ToastUtils.showToast$default(context, response.getMsg(), 0, 2, null);
            }
        }
    }
    /**
     * Reads the order string from the AddCredit payload; a response without data passes null to
     * payV2. The map that payV2 returns is emitted once, and onPaySuccess inspects it.
     */
    public static final void payWithAlipay(AddCreditFragment fragment, HttpResponse response, ObservableEmitter<Map<String, String>> emitter) {
        PayTask task = new PayTask(fragment.getActivity());
        AddCredit addCredit = (AddCredit) response.getData();
        Map<String, String> map =task.payV2((
            addCredit == null ? null : addCredit.getZfbStr())
            , true);
        emitter.onNext(map);
    }
    /**
     * Only resultStatus 9000 counts as paid: it toasts and pops the back stack to leave this
     * screen. Any other status leaves the screen as it is, with no message.
     */
    public static final void onPaySuccess(AddCreditFragment fragment, Map it) {
        if ("9000".equals(it.get("resultStatus"))) {
            Context context = fragment.getContext();
            if (context != null) {
                ToastUtils.showToast$default(context, "支付成功", 0, 2, null);
            }
            fragment.getParentFragmentManager().popBackStack();
        }
    }
    /**
     * Errors thrown inside the payment Observable land here, and the throwable's message is shown
     * as it is.
     */
    public static final void onPayError(AddCreditFragment fragment, Throwable it) {
        Context context = fragment.getContext();
        if (context != null) {
            ToastUtils.showToast$default(context, it.getMessage(), 0, 2, null);
        }
    }
    /**
     * Shows the request failures that AddCreditViewModel posts to its message LiveData.
     */
    public static final void showMessage(AddCreditFragment fragment, String message) {
        Context context = fragment.getContext();
        if (context != null) {
            ToastUtils.showToast$default(context, message, 0, 2, null);
        }
    }
    /**
     * Both radios are set by hand so that exactly one stays checked, and payType follows the row
     * that was tapped.
     */
    public static final void selectAlipay(AddCreditFragment fragment, View v) {
        View view = fragment.getView();
        ((RadioButton) (view== null ? null : view.findViewById(ResourceIds.alipayRadio))).setChecked(true);
        View view2 =fragment.getView();
        ((RadioButton) (view2== null ? null : view2.findViewById(ResourceIds.otherPayRadio))).setChecked(false);
        fragment.payType = 1;
    }
    /**
     * Mirror of selectAlipay for the second row, setting payType to 2.
     */
    public static final void selectOtherPayType(AddCreditFragment fragment, View v) {
        View view =fragment.getView();
        ((RadioButton) (view== null ? null : view.findViewById(ResourceIds.alipayRadio))).setChecked(false);
        View view2 =fragment.getView();
        ((RadioButton) (view2== null ? null : view2.findViewById(ResourceIds.otherPayRadio))).setChecked(true);
        fragment.payType = 2;
    }
    public  AddCreditFragment() {
    }

 

    @Override
    public  View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_credit, container, false);
    }

    
 
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payDisposable != null) {
            payDisposable.dispose();
        }
    }
    
    @Override
    public void onResume() {
        // Runs on every resume, so the title is set again when the user comes back to this screen.
        super.onResume();
        setTitle("充值");
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // getView returns the view just inflated by onCreateView, so each lookup here searches
        // that layout.
        View view2 = getView() == null ?
                null : getView().findViewById(ResourceIds.alipayLayout);
        AddCreditFragment fragment = this;
        ((RelativeLayout) view2).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        selectAlipay(fragment,v);
                    }
                }
        );
        View rlOtherPayType = getView() == null ?
                null : getView().findViewById(ResourceIds.otherPayLayout);
        ((RelativeLayout) rlOtherPayType).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    selectOtherPayType( fragment, v);
                }
            }
        );
        // A new WalletService is built on each onViewCreated. Retrofit tries converter factories
        // in the order they were added, so the Gson converter is asked before the date converter.
        WalletService apiService = new Retrofit.Builder().baseUrl(ApiConfig.INSTANCE.getHttpBaseUrl()).client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson())).addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(WalletService.class);
        AddCreditViewModel.AddCreditViewModelFactory addCreditViewModelFactory = new AddCreditViewModel.AddCreditViewModelFactory(apiService);
        // The provider is scoped to this fragment, so if a view model already exists, for example
        // after the view is recreated, that one is returned and the service just built is not
        // used.
        this.viewModel = new ViewModelProvider(this, addCreditViewModelFactory).get(AddCreditViewModel.class);
        // Must follow the assignment above, because observeViewModel reads the viewModel field.
        observeViewModel();
        View submitButton = getView() == null ?
                null : getView().findViewById(ResourceIds.submitButton);
        ((AppCompatButton) submitButton).setOnClickListener(
            new View.OnClickListener() { 
                @Override
                public final void onClick( View v) {
                    onSubmitClick( fragment, v);
                }
            }
        
        );
    }

    /**
     * Both observers are tied to the view lifecycle, so they stop with the view and a new pair is
     * added on each onViewCreated.
     */
    public final void observeViewModel() {
        AddCreditViewModel mViewModel = this.viewModel;
        AddCreditFragment fragment = this;
            mViewModel.getResponseLiveData().observe(
                    getViewLifecycleOwner(),
                    new Observer<HttpResponse<AddCredit>>() {
                        @Override
                        public  final void onChanged( HttpResponse<AddCredit> it) {
                            onAddCreditResponse(fragment, it);
                        }
                    });
        mViewModel.getMessageLiveData().observe(getViewLifecycleOwner(),
                new Observer<String>() {
                    @Override
                    public final void onChanged(String it) {
                        showMessage(fragment, it);
                    }
                }
        );
    }
}
