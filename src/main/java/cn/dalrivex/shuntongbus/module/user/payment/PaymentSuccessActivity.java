/*
 * Shows a successful payment from the JSON string in the busConsume extra: the amount, the order
 * type, the order id and the pay time. A missing extra or any failure while filling the views
 * finishes the activity, and the confirm button triggers the normal back action.
 */
package cn.dalrivex.shuntongbus.module.user.payment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;

import ui.base.BaseActivity;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.BusConsume;

import app.core.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import app.res.ResourceIds;

public final class PaymentSuccessActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        setSupportActionBar(findViewById(ResourceIds.toolbar));
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) getSupportActionBar().setTitle("支付成功");

        try {
            BusConsume busConsume = JsonUtil.INSTANCE.getGson().fromJson(Objects.requireNonNull(getIntent().getStringExtra("busConsume")), BusConsume.class);
            ((TextView)findViewById(ResourceIds.totalAmount)).setText("¥ " + (busConsume.getPrice()));
            ((TextView)findViewById(ResourceIds.orderType)).setText(busConsume.getOrderType());
            // The id may be null, and a null id clears the label instead of throwing.
            Long orderId = busConsume.getOrderId();
            ((TextView)findViewById(ResourceIds.orderId)).setText(orderId == null ? null : orderId.toString());
            // The time uses a 24-hour, year-first pattern down to seconds; a null time throws and
            // finishes the screen.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            ((TextView)findViewById(ResourceIds.payTime)).setText(simpleDateFormat.format(busConsume.getTime()));
        } catch (Exception e) {
            // Because finish does not stop onCreate, the okay button listener below is still
            // attached.
            finish();
        }
        // 设置点击确认
        ((AppCompatButton)findViewById(ResourceIds.okay)).setOnClickListener(v -> onBackPressed());
    }
}
