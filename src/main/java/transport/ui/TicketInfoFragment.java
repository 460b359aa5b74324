/*
 * Shows the details of a newly created transport order, which arrives as the Parcelable
 * "orderResponse" argument. It installs its own toolbar as the activity's action bar, and the up
 * arrow goes to the activity's back handling. Tapping the pay row opens PayTicketDialog for the
 * order's id and listens on the parent fragment manager for "PAY_RESULT". When that result
 * arrives, contentFrame is replaced by TransportPaidSuccessFragment for the same order, and the
 * transaction is added to the back stack.
 */
package transport.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TransportCreateOrderResponse;

import ui.base.BaseFragment;

public final class TicketInfoFragment extends BaseFragment {

	/**
	 * Callers use this holder so that the order always reaches the fragment as its "orderResponse"
	 * argument.
	 */
	public static final TicketInfoFragment.TicketInfoFactory factory = new TicketInfoFragment.TicketInfoFactory();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_transport_buy_ticket_info, container, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the up arrow's id. The method returns false in every case, so other
		// handlers can still see the item.
		if (item.getItemId() == android.R.id.home) {
			FragmentActivity activity = this.getActivity();
			if (activity != null) {
				activity.onBackPressed();
			}
		}

		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppCompatActivity activity = (AppCompatActivity)this.getActivity();
		if (activity != null) {
			View toolbarRoot = this.getView();
			// The toolbar has to become the support action bar first; until then the
			// getSupportActionBar calls below would not return it.
			activity.setSupportActionBar((Toolbar) (toolbarRoot == null ? null : toolbarRoot.findViewById(ResourceIds.toolbar)));
		}

		activity = (AppCompatActivity)this.getActivity();
		ActionBar actionBar;
		if (activity != null) {
			actionBar = activity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayShowHomeEnabled(true);
			}
		}

		activity = (AppCompatActivity)this.getActivity();
		if (activity != null) {
			actionBar = activity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}

		// Without this call, onOptionsItemSelected would not receive the up-arrow item.
		this.setHasOptionsMenu(true);
		this.setTitle("订单详情");
		TransportCreateOrderResponse orderResponse = this.requireArguments().getParcelable("orderResponse");
		View root = this.getView();
		((TextView) (root == null ? null : root.findViewById(ResourceIds.routeNameText))).setText(orderResponse.getRouteName());
		root = this.getView();
		((TextView) (root == null ? null : root.findViewById(ResourceIds.startSiteText))).setText(orderResponse.getSiteStartName());
		root = this.getView();
		((TextView) (root == null ? null : root.findViewById(ResourceIds.endSiteText))).setText(orderResponse.getSiteEndName());
		root = this.getView();
		((TextView) (root == null ? null : root.findViewById(ResourceIds.unitPriceText))).setText("￥ " + orderResponse.getUnitPrice());
		root = this.getView();
		((TextView) (root == null ? null : root.findViewById(ResourceIds.totalPriceText))).setText("￥ " + orderResponse.getPrice());
		root = this.getView();
		((TextView) (root == null ? null : root.findViewById(ResourceIds.busTimeText))).setText(orderResponse.getByBusTime());
		root = this.getView();
		((TextView) (root == null ? null : root.findViewById(ResourceIds.ticketCountText))).setText(orderResponse.getCount() + " 张");
		root = this.getView();
		((LinearLayout) (root == null ? null : root.findViewById(ResourceIds.payLayout))).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				// The dialog gets only the order id; it reports back through the fragment result,
				// not a callback.
				DialogFragment dialog = PayTicketDialog.factory.newInstance(orderResponse.getId());
				// A FragmentManager keeps one listener per key, so the listener set by a repeated
				// tap replaces the old one. Because this fragment is the lifecycle owner, the
				// result is delivered only while the fragment is at least started.
				getParentFragmentManager().setFragmentResultListener("PAY_RESULT",TicketInfoFragment.this,new FragmentResultListener() {
					@Override
					public void onFragmentResult(String key,Bundle b) {					
						// The success screen gets the same order object that fills this screen.
						TransportPaidSuccessFragment successFragment=
							TransportPaidSuccessFragment.Companion.newInstance$default(TransportPaidSuccessFragment.Companion, orderResponse, null, 2, null);
						// The four animations are, in order, enter, exit, pop enter and pop exit.
						// The back-stack entry lets back return to these details.
						getParentFragmentManager().beginTransaction().setCustomAnimations(
							R.anim.enter_from_right,
							R.anim.exit_to_left,
							R.anim.enter_from_left,
							R.anim.exit_to_right
						).replace(R.id.contentFrame,successFragment).addToBackStack("TransportPaidSuccessFragment").commit();
					}
				});
			
				// The parent fragment manager hosts the dialog, which is the same manager whose
				// result listener was set above.
				dialog.show(getParentFragmentManager(),"BuyTicketDialog");
			}
		});
	}

	public static final class TicketInfoFactory {
		public TicketInfoFactory() {
		}

		public final TicketInfoFragment newInstance(TransportCreateOrderResponse orderResponse) {
			Bundle bundle = new Bundle();
			// The order must be Parcelable because onViewCreated reads it back with getParcelable.
			bundle.putParcelable("orderResponse", orderResponse);
			TicketInfoFragment fragment = new TicketInfoFragment();
			fragment.setArguments(bundle);
			return fragment;
		}
	}
}
