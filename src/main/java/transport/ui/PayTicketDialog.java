package transport.ui;

import api.ApiClient;
import api.ApiConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentKt;

import app.core.JsonUtil;
import app.res.ResourceIds;
import util.RxUtils;
import util.ToastUtils;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.net.TransportService;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.text.StringsKt;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class PayTicketDialog extends BottomSheetDialogFragment {

	public static final PayTicketDialog.PayTicketDialogFactory factory = new PayTicketDialog.PayTicketDialogFactory();
	public final CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Blank input, either empty or whitespace only, shows a prompt and sends nothing. This must
	 * run while the view exists, since the password field is read from it.
	 */
	private void submitPayment(int orderId, View v) {
		View root = this.getView();
		String pwd = ((EditText) (root == null ? null : root.findViewById(ResourceIds.passwordInput))).getText().toString();
		if (StringsKt.isBlank(pwd)) {
			Context context = this.getContext();
			if (context != null) {
				ToastUtils.showToast(context, "请输入密码", 0, 2, null);
			}

		} else {
			// A new Retrofit service is built on each submission, against the EP base URL, with
			// the shared HTTP client and both converters.
			TransportService service = (TransportService)(new Retrofit.Builder()).baseUrl(ApiConfig.INSTANCE.getEpBaseUrl()).client(ApiClient.INSTANCE.createHttpClient()).addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson())).addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(TransportService.class);
			Disposable d = RxUtils.applySchedulers(service.payTransportOrder(orderId, pwd)).subscribe(new Consumer<HttpResponse>() {
				@Override
				public void accept(HttpResponse resp) {
					// The dialog may already be detached when the reply arrives, so the toast is
					// skipped when there is no context.
					Context context = PayTicketDialog.this.getContext();
					if (context != null) {
						ToastUtils.showToast(context, resp.getMsg(), 0, 2, null);
					}

					// Only a successful payment posts PAY_RESULT and closes the dialog. The result
					// goes to the manager this dialog was shown in. A failure leaves the dialog
					// open for another try.
					if (resp.getSuccess()) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("result", true);
						FragmentKt.setFragmentResult(PayTicketDialog.this, "PAY_RESULT", bundle);
						PayTicketDialog.this.dismiss();
					}

				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable it) {
					Context context = PayTicketDialog.this.getContext();
					if (context != null) {
						ToastUtils.showToast(context, it.getMessage(), 0, 2, null);
					}

				}
			});
			RxUtils.addTo(d, getDisposables());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_buy_ticket, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		int orderId = this.requireArguments().getInt("orderId");
		View root = this.getView();
		View payButton = root == null ? null : root.findViewById(ResourceIds.payConfirmButton);
		((AppCompatButton) payButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				submitPayment(orderId,v);
			}
		});
	}

	public final CompositeDisposable getDisposables() {
		return this.disposables;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A pay request still running must not call back into the closed dialog.
		this.disposables.dispose();
	}

	public static final class PayTicketDialogFactory {
		public PayTicketDialogFactory() {
		}

		/**
		 * orderId travels in the arguments so it survives recreation. onViewCreated reads it with
		 * requireArguments, which throws if the dialog was built without them.
		 */
		public final PayTicketDialog newInstance(int orderId) {
			Bundle bundle = new Bundle();
			bundle.putInt("orderId", orderId);
			PayTicketDialog dialog = new PayTicketDialog();
			dialog.setArguments(bundle);
			return dialog;
		}
	}
}
