/*
 * Shows the details of a newly created travel order and lets the user pay for it.
 * Factory.newInstance stores the order in the fragment arguments, and onViewCreated reads it back.
 * onViewCreated then sets up the toolbar with an up arrow and fills in the route, stop, price,
 * time and count fields. Tapping the pay button opens a payment dialog and listens on the parent
 * fragment manager for a "PAY_RESULT" result. That result swaps this screen for the paid-success
 * screen.
 */
package app.travel;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TravelCreateOrderResponse;

import ui.base.BaseFragment;

public final class TravelBuyTicketFragment extends BaseFragment {
   /**
    * Shared factory, so callers put the order into the arguments under the key that onViewCreated
    * reads.
    */
   public static final Factory factory = new Factory();

   /**
    * Runs when a "PAY_RESULT" result reaches the listener set in showPayDialog. The success
    * fragment replaces whatever sits in contentFrame of the parent manager. The back-stack entry
    * lets Back return to this order screen using the last two, reverse, animations.
    */
   public static final void onPayResult(TravelCreateOrderResponse orderResponse, TravelBuyTicketFragment fragment, String key, Bundle bundle) {
      TravelPaidSuccessFragment paidFragment = TravelPaidSuccessFragment.Companion.newInstance(orderResponse);
      fragment.getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.contentFrame, paidFragment).addToBackStack("TravelPaidSuccessFragment").commit();
   }

   /**
    * Registers the result listener before showing the dialog, with this fragment as lifecycle
    * owner, so the listener is dropped when the fragment is destroyed. A second call replaces the
    * earlier listener for the same key. The dialog receives only the order id, while the lambda
    * keeps the full response for the success screen.
    */
   public static final void showPayDialog(TravelCreateOrderResponse orderResponse, TravelBuyTicketFragment fragment, View view) {
      DialogFragment dialog = BuyTicketDialogFragment.Companion.newInstance(orderResponse.getId());
      fragment.getParentFragmentManager().setFragmentResultListener("PAY_RESULT", fragment, (key, bundle) -> onPayResult(orderResponse, fragment, key, bundle));
      dialog.show(fragment.getParentFragmentManager(), "BuyTicketDialog");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      View view = inflater.inflate(R.layout.fragment_travel_buy_ticket_info, container, false);
      return view;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The up arrow enabled in onViewCreated arrives as android.R.id.home and is handled like the
      // system Back.
      if (item.getItemId() == android.R.id.home) {
         ComponentActivity activity = this.getActivity();
         if (activity != null) {
            activity.onBackPressed();
         }
      }

      return false;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The layout's toolbar becomes the activity's action bar. The next two blocks configure it,
      // so this step must run first.
      AppCompatActivity activity = (AppCompatActivity)this.getActivity();
      if (activity != null) {
         View root = this.getView();
         Toolbar toolbar;
         if (root == null) {
            toolbar = null;
         } else {
            toolbar = (Toolbar)root.findViewById(ResourceIds.toolbar);
         }

         activity.setSupportActionBar(toolbar);
      }

      AppCompatActivity showHomeActivity = (AppCompatActivity)this.getActivity();
      if (showHomeActivity != null) {
         ActionBar showHomeActionBar = showHomeActivity.getSupportActionBar();
         if (showHomeActionBar != null) {
            showHomeActionBar.setDisplayShowHomeEnabled(true);
         }
      }

      AppCompatActivity homeAsUpActivity = (AppCompatActivity)this.getActivity();
      if (homeAsUpActivity != null) {
         ActionBar homeAsUpActionBar = homeAsUpActivity.getSupportActionBar();
         if (homeAsUpActionBar != null) {
            homeAsUpActionBar.setDisplayHomeAsUpEnabled(true);
         }
      }

      // Without this the fragment would not receive onOptionsItemSelected for the up arrow.
      this.setHasOptionsMenu(true);
      this.setTitle("\u8ba2\u5355\u8be6\u60c5");
      // Reads the key that Factory.newInstance writes. A fragment built without that key fails
      // here with a NullPointerException.
      Parcelable parcelable = this.requireArguments().getParcelable("orderResponse");
      Objects.requireNonNull(parcelable);
      TravelCreateOrderResponse response = (TravelCreateOrderResponse)parcelable;
      View root = this.getView();
      TextView textView;
      if (root == null) {
         textView = null;
      } else {
         textView = (TextView)root.findViewById(ResourceIds.routeName);
      }

      textView.setText(response.getRouteName());
      root = this.getView();
      if (root == null) {
         textView = null;
      } else {
         textView = (TextView)root.findViewById(ResourceIds.siteStartName);
      }

      textView.setText(response.getSiteStartName());
      root = this.getView();
      if (root == null) {
         textView = null;
      } else {
         textView = (TextView)root.findViewById(ResourceIds.siteEndName);
      }

      textView.setText(response.getSiteEndName());
      root = this.getView();
      if (root == null) {
         textView = null;
      } else {
         textView = (TextView)root.findViewById(ResourceIds.unitPrice);
      }

      // Prices get the currency sign and a space in front, so a unit price of 12 reads "￥ 12".
      textView.setText("￥ " + response.getUnitPrice());
      root = this.getView();
      if (root == null) {
         textView = null;
      } else {
         textView = (TextView)root.findViewById(ResourceIds.totalPrice);
      }

      textView.setText("￥ " + response.getPrice());
      root = this.getView();
      if (root == null) {
         textView = null;
      } else {
         textView = (TextView)root.findViewById(ResourceIds.byBusTime);
      }

      textView.setText(response.getByBusTime());
      root = this.getView();
      if (root == null) {
         textView = null;
      } else {
         textView = (TextView)root.findViewById(ResourceIds.ticketCount);
      }

      // A count of 2 is shown as "2 张".
      textView.setText(response.getCount() + " 张");
      root = this.getView();
      LinearLayout payButton;
      if (root == null) {
         payButton = null;
      } else {
         payButton = (LinearLayout)root.findViewById(ResourceIds.payButton);
      }

      // The click handler captures this response, so the dialog opens for the order shown on
      // screen.
      payButton.setOnClickListener(clicked -> showPayDialog(response, this, clicked));
   }

   public static final class Factory {
      public Factory() {
      }

      /**
       * The fragment manager keeps arguments across recreation, so the order survives a rotation
       * without extra saving.
       */
      public final TravelBuyTicketFragment newInstance(TravelCreateOrderResponse orderResponse) {
         Bundle bundle = new Bundle();
         bundle.putParcelable("orderResponse", orderResponse);
         TravelBuyTicketFragment fragment = new TravelBuyTicketFragment();
         fragment.setArguments(bundle);
         return fragment;
      }
   }
}
