/*
 * Asks the user to confirm a permission request and reports the answer through the Fragment Result
 * API rather than a listener reference. newInstance stores the title and content in the arguments.
 * onViewCreated reads them back and makes this dialog the click listener of both buttons. onClick
 * puts a boolean under "result", posts the bundle under the request key "PermissionConfirm" and
 * dismisses. The receiving side must register for that exact key on the parent fragment manager.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentKt;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PermissionConfirmDialog extends DialogFragment implements View.OnClickListener {
    public static final Companion Companion = new Companion(null);

    @Override
    public void onClick(@NotNull View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        boolean result;
        // The bundle is built before the id check. A click from any view other than the two
        // buttons would still post a bundle, only without "result".
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.confirmBtn) {
            result = true;
            bundle.putBoolean("result", result);
        } else if (v.getId() == R.id.cancelBtn) {
            result = false;
            bundle.putBoolean("result", result);
        }
        // Both buttons end here: each click posts one result and then closes the dialog.
        FragmentKt.setFragmentResult(this, "PermissionConfirm", bundle);
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_confirm_permission, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatButton) getView().findViewById(ResourceIds.confirmBtn)).setOnClickListener(this);
        ((AppCompatButton) getView().findViewById(ResourceIds.cancelBtn)).setOnClickListener(this);
        // The arguments are null only if the dialog was made without newInstance. In that case the
        // two text views keep whatever text the layout gives them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ((TextView) getView().findViewById(ResourceIds.titleText)).setText(bundle.getString("title"));
            ((TextView) getView().findViewById(ResourceIds.contentText)).setText(bundle.getString("content"));
        }
    }

    // Static form of Companion.newInstance, for Kotlin callers.
    public static PermissionConfirmDialog newInstance(String title, String content) {
        return Companion.newInstance(title, content);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final PermissionConfirmDialog newInstance(@NotNull String title, @NotNull String content) {
            // Fragments are rebuilt through their no-argument constructor. Keeping the texts in
            // the arguments lets onViewCreated read them again after the fragment manager
            // recreates the dialog.
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(content, "content");
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("content", content);
            PermissionConfirmDialog dialog = new PermissionConfirmDialog();
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
