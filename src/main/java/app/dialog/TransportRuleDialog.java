/*
 * Shows a rules page in a WebView inside a dialog with a close button. newInstance stores the url
 * in the arguments only when it is non-null. onViewCreated reads it back, falls back to a built-in
 * address when none is there, loads the page and binds the close button to dismiss. No result is
 * reported to the caller.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TransportRuleDialog extends DialogFragment {
    public static final Companion Companion = new Companion(null);

    /**
     * Only closes the dialog; nothing is passed back.
     */
    public static final void onCloseClick(TransportRuleDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_transport_ticket_rule, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((WebView) getView().findViewById(ResourceIds.webView)).setWebViewClient(new WebViewClient());
        Bundle bundle = getArguments();
        // Null arguments and a missing "url" key both give null here, so either case reaches the
        // fallback below.
        String url = bundle == null ? null : bundle.getString("url");
        // Fall back to the default rule page when no url was passed
        if (url == null) {
            url = "http://static-host.example/Content/static/transport_ticket_rule.html";
        }
        ((WebView) getView().findViewById(ResourceIds.webView)).loadUrl(url);
        ((AppCompatButton) getView().findViewById(ResourceIds.closeBtn))
                .setOnClickListener((@NotNull View it) -> onCloseClick(TransportRuleDialog.this, it));
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final TransportRuleDialog newInstance(@Nullable String url) {
            Bundle bundle = new Bundle();
            // With a null url the arguments are still set but left empty. onViewCreated treats
            // that the same as having no arguments.
            if (url != null) {
                bundle.putString("url", url);
            }
            TransportRuleDialog dialog = new TransportRuleDialog();
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
