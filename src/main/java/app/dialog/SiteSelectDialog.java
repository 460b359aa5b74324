/*
 * Offers three actions for one site and hands the chosen action back to a target fragment.
 * newInstance stores the SiteInfo in the arguments as JSON. onViewCreated makes the dialog the
 * click listener of the three action texts. onClick maps the tapped view to 0, 1 or 2 and calls
 * the target fragment's onActivityResult with the target request code, RESULT_OK and an Intent
 * carrying "action" and the JSON under "site_info"; then it dismisses. Without a target fragment
 * the choice goes nowhere, but the dialog still closes.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.core.JsonUtil;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.SiteInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SiteSelectDialog extends DialogFragment implements View.OnClickListener {
    public static final Companion Companion = new Companion(null);

    @Override
    public void onClick(@NotNull View view) {
        // Views are matched against the three found views by identity. A view matching none leaves
        // action null, so nothing is sent and the dialog stays open.
        Integer action = null;
        Intrinsics.checkNotNullParameter(view, "view");
        if (Intrinsics.areEqual(view, getView().findViewById(ResourceIds.firstActionText))) {
            action = 0;
        } else if (Intrinsics.areEqual(view, getView().findViewById(ResourceIds.secondActionText))) {
            action = 1;
        } else if (Intrinsics.areEqual(view, getView().findViewById(ResourceIds.thirdActionText))) {
            action = 2;
        }

        if (action != null) {
            // The three actions map to fixed codes: the first text gives 0, the second 1 and the
            // third 2.
            int it = action;
            Fragment fragment = getTargetFragment();
            if (fragment != null) {
                int requestCode = getTargetRequestCode();
                Intent intent = new Intent().putExtra("action", it);
                // The site goes back as the same JSON string newInstance stored, so the receiver
                // must parse it into SiteInfo itself.
                fragment.onActivityResult(requestCode, Activity.RESULT_OK, intent.putExtra("site_info", getArguments().getString("site_info")));
            }
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_site_selected, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // onStart runs after the dialog window exists, so the layout can be set here. The
            // window then spans the full width while its height follows the content.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((TextView) getView().findViewById(ResourceIds.firstActionText)).setOnClickListener(this);
        ((TextView) getView().findViewById(ResourceIds.secondActionText)).setOnClickListener(this);
        ((TextView) getView().findViewById(ResourceIds.thirdActionText)).setOnClickListener(this);
    }

    // Static form of Companion.newInstance, for Kotlin callers.
    public static SiteSelectDialog newInstance(SiteInfo siteInfo) {
        return Companion.newInstance(siteInfo);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final SiteSelectDialog newInstance(@NotNull SiteInfo siteInfo) {
            // The site is kept as a JSON string because a Bundle cannot hold an arbitrary object.
            Intrinsics.checkNotNullParameter(siteInfo, "siteInfo");
            Bundle bundle = new Bundle();
            bundle.putString("site_info", JsonUtil.INSTANCE.toJson(siteInfo));
            SiteSelectDialog dialog = new SiteSelectDialog();
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
