/*
 * A screen that lists travel messages and opens the detail of a tapped one. Companion.newInstance
 * turns the list into a JSON string in the arguments. onViewCreated sets the toolbar up as the
 * action bar, reads that string back into a list with MsgTypeToken and hands it to a
 * TravelMsgAdapter. A tap pushes a TravelNotifyDetailFragment for that message onto the back
 * stack.
 */
package app.travel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.base.BaseFragment;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TravelMsg;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.Unit;

import app.res.ResourceIds;

import app.dialog.SpaceItemDecoration;

public final class MsgListFragment extends BaseFragment {
    public static final Companion Companion = new Companion();

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_list, container, false);
        return view;
    }

   @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Installs this layout's toolbar as the activity's action bar; the two blocks after it
        // need that action bar to show the home and up buttons.
        AppCompatActivity activity = (AppCompatActivity)this.getActivity();
        if(activity != null) {
            View root = this.getView();
            activity.setSupportActionBar(((Toolbar)(root == null ? null : root.findViewById(ResourceIds.toolbar))));
        }

        AppCompatActivity homeActivity = (AppCompatActivity)this.getActivity();
        if(homeActivity != null) {
            ActionBar actionBar = homeActivity.getSupportActionBar();
            if(actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }

        AppCompatActivity upActivity = (AppCompatActivity)this.getActivity();
        if(upActivity != null) {
            ActionBar actionBar = upActivity.getSupportActionBar();
            if(actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        this.setHasOptionsMenu(true);
        this.setTitle("资讯");
        View layoutRoot = this.getView();
        ((RecyclerView)(layoutRoot == null ? null : layoutRoot.findViewById(ResourceIds.recyclerView))).setLayoutManager(new LinearLayoutManager(this.getContext()));
        View decorationRoot = this.getView();
        ((RecyclerView)(decorationRoot == null ? null : decorationRoot.findViewById(ResourceIds.recyclerView))).addItemDecoration(new SpaceItemDecoration(16, 0, 2, null));
        // Gson needs the full generic list type, which a plain List class would lose; the token
        // carries it so the elements come back as TravelMsg objects rather than generic maps.
        Type listType = new MsgTypeToken().getType();
        List list = new Gson().fromJson(this.requireArguments().getString("msg"), listType);
        View adapterRoot = this.getView();
        ((RecyclerView)(adapterRoot == null ? null : adapterRoot.findViewById(ResourceIds.recyclerView))).setAdapter(new TravelMsgAdapter(((List<TravelMsg>)list), (TravelMsg msg) -> {
            TravelNotifyDetailFragment detail = TravelNotifyDetailFragment.Companion.newInstance(msg.getId(), 1);
            MsgListFragment.this.getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.contentFrame, detail).addToBackStack("TravelNotifyDetailFragment").commit();
            return Unit.INSTANCE;
        }));
    }

    // Static form of Companion.newInstance, for Kotlin callers.
    public static MsgListFragment newInstance(List<TravelMsg> data) {
        return Companion.newInstance(data);
    }

    public static final class Companion {
        public Companion() {
            super();
        }

        /**
         * The list goes into the arguments as a JSON string, which a Bundle stores directly and
         * which survives the fragment being recreated.
         */
        public final MsgListFragment newInstance(List<TravelMsg> data) {
            Bundle args = new Bundle();
            args.putString("msg", new Gson().toJson(data));
            MsgListFragment fragment = new MsgListFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
