/*
 * A screen that loads one travel notice by id and shows its title, HTML body and date, plus a row
 * of recommendation stars for type 3. onViewCreated builds the service, reads id and type from the
 * arguments and gets a TravelNotifyViewModel through its factory. observeViewModel then passes
 * each notice the view model publishes to showNotify. Images in the body open a full-screen viewer
 * through openImage. The viewModel field must be set before observeViewModel runs, since
 * getViewModel throws while it is null.
 */
package app.travel;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import api.ApiClient;
import api.ApiConfig;

import ui.base.BaseFragment;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.common.ImageActivity;
import cn.dalrivex.shuntongbus.model.response.TravelNotify;
import cn.dalrivex.shuntongbus.net.TravelService;

import app.core.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.UninitializedPropertyAccessException;
import kotlin.text.StringsKt;

import app.res.ResourceIds;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichTextConfig;

import util.ToastUtils;

public final class TravelNotifyDetailFragment extends BaseFragment {
    public static final Companion Companion = new Companion();
    public TravelNotifyViewModel viewModel;

    public TravelNotifyDetailFragment() {
        super();
    }

    /**
     * Renders one notice into the current view. The body HTML first has its alignment rewritten by
     * fixAlignment, then is drawn into the content TextView. Tapping an image there hands the
     * body's image list and the tapped position to openImage.
     */
    public static final void showNotify(TravelNotifyDetailFragment fragment, TravelNotify notify) {
        View contentView = null;
        View titleRoot = fragment.getView();
        ((TextView)(titleRoot == null ? null : titleRoot.findViewById(ResourceIds.notifyTitle))).setText(notify.getTitle());
        RichTextConfig.RichTextConfigBuild builder = RichText.fromHtml(fragment.fixAlignment(notify.getContent())).imageClick((list, index) -> openImage(fragment, list, index));
        View contentRoot = fragment.getView();
        if(contentRoot != null) {
            contentView = contentRoot.findViewById(ResourceIds.notifyContent);
        }

        builder.into(((TextView)contentView));
        // Only type 3 shows the recommendation row, and such a notice must carry a recommend index
        // or requireNonNull throws; any other type hides the row.
        if(fragment.requireArguments().getInt("type") == 3) {
            View recommendRoot = fragment.getView();
            ((LinearLayout)(recommendRoot == null ? null : recommendRoot.findViewById(ResourceIds.recommendLayout))).setVisibility(View.VISIBLE);
            Integer recommendIndex = notify.getRecommendIndex();
            Objects.requireNonNull(recommendIndex);
            fragment.addStars(recommendIndex.intValue());
        }
        else {
            View recommendRoot = fragment.getView();
            ((LinearLayout)(recommendRoot == null ? null : recommendRoot.findViewById(ResourceIds.recommendLayout))).setVisibility(View.GONE);
        }

        View dateRoot = fragment.getView();
        TextView dateView = (TextView)(dateRoot == null ? null : dateRoot.findViewById(ResourceIds.notifyDate));
        Context context = fragment.getContext();
        // When the fragment has no context, the date text is set to null, which leaves the field
        // empty.
        dateView.setText((context == null ? null : ToastUtils.formatDate(context, notify.getCreateAt())));
    }

    /**
     * Copies the image list into an ArrayList so it fits putStringArrayListExtra, and sends the
     * tapped index along so the viewer can start at that image.
     */
    public static final void openImage(TravelNotifyDetailFragment fragment, List list, int index) {
        Intent intent = new Intent(fragment.getContext(), ImageActivity.class);
        ArrayList<String> photos = new ArrayList<>();
        photos.addAll(list);
        intent.putStringArrayListExtra("photos", photos);
        intent.putExtra("index", index);
        fragment.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(fragment.getActivity()).toBundle());
    }

    // Adds five stars, filled up to the given recommendation index.
    public final void addStars(int count) {
        // Runs for index 1 to 5, and a star is filled when its index is at most count. For count 3
        // that gives three filled and two outlined stars. A count of 0 or below gives five
        // outlines, and anything above 5 gives five filled. The star layout isn't cleared first,
        // so each call appends five more views.
        int index = 1;
        while(true) {
            int next = index + 1;
            ImageView star = new ImageView(this.getContext());
            Drawable drawable = ContextCompat.getDrawable((index <= count ? this.requireContext() : this.requireContext()), (index <= count ? R.drawable.ic_baseline_star_24 : R.drawable.ic_baseline_star_outline_24));
            star.setImageDrawable(drawable);
            View starRoot = this.getView();
            ((LinearLayout)(starRoot == null ? null : starRoot.findViewById(ResourceIds.starLayout))).addView(star);
            if(next > 5) {
                break;
            }

            index = next;
        }
    }

    // Maps left/right text alignment in the HTML content to start/end.
    public final String fixAlignment(String content) {
        // Matching is case-sensitive and exact: "text-align:right" becomes "text-align:end", but
        // "text-align: right" with a space is left as it is.
        return StringsKt.replace(StringsKt.replace(content, "text-align:right", "text-align:end", false), "text-align:left", "text-align:start", false);
    }

    /**
     * Throws while the field is still null, so it may only be called after onViewCreated has set
     * it.
     */
    public final TravelNotifyViewModel getViewModel() {
        TravelNotifyViewModel model = this.viewModel;
        if(model == null) {
            throw new UninitializedPropertyAccessException("lateinit property viewModel has not been initialized");
        }

        return model;
    }

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_travel_notify_detail, container, false);
    }

   @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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

        this.setTitle(" ");
        // Sets up the cache directory for the HTML renderer before showNotify can run.
        RichText.initCacheDir(this.requireContext());
        TravelService service = new Retrofit.Builder().baseUrl(ApiConfig.INSTANCE.getEpBaseUrl()).client(ApiClient.INSTANCE.createHttpClient()).addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson())).addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(TravelService.class);
        int id = this.requireArguments().getInt("id");
        int type = this.requireArguments().getInt("type");
        TravelNotifyViewModel.TravelNotifyViewModelFactory factory = new TravelNotifyViewModel.TravelNotifyViewModelFactory(service, id, type);
        // The provider is scoped to this fragment, so the same view model and the request it made
        // are reused across configuration changes instead of a new one being built from the
        // factory.
        TravelNotifyViewModel model = new ViewModelProvider(this, factory).get(TravelNotifyViewModel.class);
        this.setViewModel(model);
        this.observeViewModel();
    }

    public final void observeViewModel() {
        // Observing with the view's lifecycle owner stops delivery once the view is destroyed, so
        // showNotify only runs while its views exist.
        this.getViewModel().getNotifyLiveData().observe(this.getViewLifecycleOwner(), notify -> showNotify(this, notify));
    }

    public final void setViewModel(TravelNotifyViewModel model) {
        this.viewModel = model;
    }

    // Static form of Companion.newInstance, for Kotlin callers.
    public static TravelNotifyDetailFragment newInstance(int id, int type) {
        return Companion.newInstance(id, type);
    }

    public static final class Companion {
        public Companion() {
            super();
        }

        /**
         * Both values go into the arguments; in showNotify, type decides whether the
         * recommendation row appears.
         */
        public final TravelNotifyDetailFragment newInstance(int id, int type) {
            Bundle args = new Bundle();
            args.putInt("id", id);
            args.putInt("type", type);
            TravelNotifyDetailFragment fragment = new TravelNotifyDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
