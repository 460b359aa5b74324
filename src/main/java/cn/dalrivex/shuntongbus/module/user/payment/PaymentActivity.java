/*
 * Displays a payment QR code and the wallet balance, and reacts to payment results pushed over the
 * socket. onCreate builds an OrderService with Retrofit, gets PaymentCodeViewModel through its
 * factory, observes its code LiveData and loads the first code. While the screen is resumed, the
 * window runs at full brightness, the view model's refresh is scheduled and the activity is a
 * SocketManager listener; onPause undoes all three. A type 101 notification reloads the code,
 * lowers the saved balance on success and opens the success or fail screen.
 */
package cn.dalrivex.shuntongbus.module.user.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;

import api.ApiClient;
import api.ApiConfig;
import api.SocketManager;

import ui.base.BaseActivity;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.BusConsume;
import cn.dalrivex.shuntongbus.model.NotifySocketResponse;
import cn.dalrivex.shuntongbus.model.UserInfo;
import cn.dalrivex.shuntongbus.module.user.wallet.WalletActivity;
import cn.dalrivex.shuntongbus.net.OrderService;
import cn.dalrivex.shuntongbus.widget.SquareImageView;

import com.bumptech.glide.Glide;

import app.core.JsonUtil;
import app.core.UserSession;

import app.res.ResourceIds;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.payment.PaymentCodeViewModel;

public final class PaymentActivity extends BaseActivity implements SocketManager.SocketListenerCallback {
    /**
     * Set in onCreate; the lifecycle, click and socket handlers all use it, so they depend on
     * onCreate having run.
     */
    public PaymentCodeViewModel mViewModel;
    /**
     * Saved in onStart and written back in onPause; a read value of -1 means no override, so
     * restoring it hands brightness back to the system setting.
     */
    public float mScreenBrightness = 0.5f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setSupportActionBar(findViewById(ResourceIds.toolbar));
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) getSupportActionBar().setTitle("付款码");

        // 初始化钱包金额显示
        UserInfo info = UserSession.INSTANCE.getUser();
        ((TextView)findViewById(ResourceIds.walletNum)).setText("¥ " + (info == null ? null : Double.valueOf(info.getTotalAmount())));
        // 设置点击钱包的事件
        ((RelativeLayout)findViewById(ResourceIds.walletLayout)).setOnClickListener(v -> startActivity(new Intent(PaymentActivity.this, WalletActivity.class)));
        // 设置点击刷新的事件
        ((TextView)findViewById(ResourceIds.stateLabel)).setOnClickListener(v -> {
            // 二维码已经显示的情况下不应该允许刷新
            if(((SquareImageView)findViewById(ResourceIds.qrImg)).getVisibility() == View.VISIBLE) return;
            // The label reloads only while the image is hidden, which the observer does when a
            // result has no bitmap.
            mViewModel.loadPaymentCode();
        });

        ApiClient apiClient = ApiClient.INSTANCE;
        String httpBaseUrl = ApiConfig.INSTANCE.getHttpBaseUrl();

        // Retrofit asks converter factories in the order they were added, so Gson is tried first
        // for each type.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(httpBaseUrl)
                .client(apiClient.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        OrderService orderService = retrofit.create(OrderService.class);

        PaymentCodeViewModel.ViewModelFactory factory = new PaymentCodeViewModel.ViewModelFactory(orderService);
        // ViewModelProvider reuses an existing instance across configuration changes and calls the
        // factory only when none exists.
        mViewModel = new ViewModelProvider(this, factory).get(PaymentCodeViewModel.class);
        observeViewModel();
        // Later codes come from the refresh schedule, the label tap and payment notifications.
        mViewModel.loadPaymentCode();
    }

    @Override
    public void onStart() {
        super.onStart();
        checkLoginState();
        mScreenBrightness = getWindow().getAttributes().screenBrightness;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = this.getWindow();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // 1f is full brightness, applied to this window only.
        params.screenBrightness = 1f;
        window.setAttributes(params);

        mViewModel.scheduleRefresh();

        // Added on every resume and removed on every pause, so notifications reach this screen
        // only while it is in the foreground.
        SocketManager.INSTANCE.getListeners().add(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Window window = this.getWindow();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.screenBrightness = mScreenBrightness;
        window.setAttributes(params);

        mViewModel.cancelRefresh();

        SocketManager.INSTANCE.getListeners().remove(this);
    }

    public final void observeViewModel() {
        mViewModel.getCodeLiveData().observe(this, (qrData) -> {
            // 有二维码图片时加载并显示，否则隐藏
            if (qrData.getBitmap() != null) {
                // Using the current drawable as the placeholder, with no animation, leaves the old
                // code shown until the new one swaps in.
                Glide.with(this)
                        .load(qrData.getBitmap())
                        .placeholder(((SquareImageView) findViewById(ResourceIds.qrImg)).getDrawable())
                        .dontAnimate()
                        .into((ImageView)findViewById(ResourceIds.qrImg));
                if ((findViewById(ResourceIds.qrImg)).getVisibility() ==  View.INVISIBLE) {
                    ((SquareImageView)findViewById(ResourceIds.qrImg)).setVisibility(View.VISIBLE);
                }
            } else {
                ((SquareImageView)findViewById(ResourceIds.qrImg)).setVisibility(View.INVISIBLE);
            }
            ((TextView)findViewById(ResourceIds.stateLabel)).setText(qrData.getMessage());
        });

    }

    @Override
    public void onNotify(NotifySocketResponse message) {
        if (message.getType() != 101) return;
        // Reloading before parsing means a new code is requested even when the data fails to
        // parse.
        mViewModel.loadPaymentCode();
        Intent intent;
        try {
            // Bad or null data throws here or at getSuccess; the catch only prints it, so no
            // result screen opens.
            BusConsume busConsume = JsonUtil.INSTANCE.getGson().fromJson(message.getData(), BusConsume.class);
            if (busConsume.getSuccess()) {
                UserInfo user = UserSession.INSTANCE.getUser();
                if (user != null) {
                    // The local balance drops by the price without a server fetch, e.g. 20.0 minus
                    // 2.0 gives 18.0.
                    user.setTotalAmount(user.getTotalAmount() - busConsume.getPrice());
                    UserSession.INSTANCE.saveUser(user);
                    // runOnUiThread is used because onNotify may arrive off the main thread.
                    runOnUiThread(() -> ((TextView)findViewById(ResourceIds.walletNum)).setText("¥ " + (user).getTotalAmount()));
                }
                // 此时付款成功 准备读取支付成功json数据并传递给付款成功页面
                intent = new Intent(this, PaymentSuccessActivity.class);
                // The raw JSON is passed on, and the result screen parses it again.
                intent.putExtra("busConsume", message.getData());
            } else {
                // 此时付款失败 将支付失败json数据传递给付款失败页面
                intent = new Intent(this, PaymentFailActivity.class);
                intent.putExtra("busConsume", message.getData());
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
