/*
 * Announces a newer app version and starts the download when the user agrees. newInstance stores
 * the PublishInfo in the arguments as JSON. onViewCreated parses it back with Gson, fills the
 * version and content texts, and binds the update and cancel buttons. onUpdateClick passes the
 * context and the info's path and file name to ApkDownloader, then dismisses; onCancelClick only
 * dismisses. onStart turns off dismissal by tapping outside and makes the window background
 * transparent so the layout's own background shapes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import app.core.ApkDownloader;
import app.core.JsonUtil;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.PublishInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateDialog extends DialogFragment {
    public static final Companion Companion = new Companion(null);

    /**
     * The info is the object parsed in onViewCreated and captured by the button's lambda; it is
     * not read again from the arguments.
     */
    public static final void onUpdateClick(UpdateDialog this$0, PublishInfo info, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(info, "$info");
        Context context = this$0.getContext();
        // getContext is non-null only while the fragment is attached. If a tap arrives after
        // detachment, this check throws instead of passing null on.
        Intrinsics.checkNotNull(context);
        Intrinsics.checkNotNullExpressionValue(context, "context!!");
        String path = info.getPath();
        String fileName = info.getFileName();
        // The download is started before dismiss, while the fragment still has its context.
        new ApkDownloader(context, path, fileName).start();
        this$0.dismiss();
    }

    public static final void onCancelClick(UpdateDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_update, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // This only stops taps outside the window; the back key can still cancel the dialog.
            dialog.setCanceledOnTouchOutside(false);
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null && dialog2.getWindow() != null) {
            Window window = dialog2.getWindow();
            Intrinsics.checkNotNull(window);
            // The check just above ensures the window exists, so the transparent background is
            // applied only once the dialog has one.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Without the "info" string the texts keep their layout values and neither button gets a
        // listener.
        if (getArguments() != null && getArguments().getString("info") != null) {
            // Parsing uses the Gson instance of the same JsonUtil that wrote the string in
            // newInstance, so both sides share one configuration.
            PublishInfo info = JsonUtil.INSTANCE.getGson().fromJson(getArguments().getString("info"), PublishInfo.class);
            ((TextView) getView().findViewById(ResourceIds.versionText)).setText(Intrinsics.stringPlus("发现新版本 V", info.getVersionName()));
            ((TextView) getView().findViewById(ResourceIds.updateContentText)).setText(info.getContent());
            ((AppCompatButton) getView().findViewById(ResourceIds.updateBtn)).setOnClickListener((@NotNull View it) -> onUpdateClick(this, info, it));
            ((AppCompatButton) getView().findViewById(ResourceIds.cancelBtn)).setOnClickListener((@NotNull View it) -> onCancelClick(this, it));
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final UpdateDialog newInstance(@NotNull PublishInfo info) {
            Intrinsics.checkNotNullParameter(info, "info");
            Bundle bundle = new Bundle();
            // The info travels as a JSON string because a Bundle cannot hold an arbitrary object.
            // onViewCreated turns it back into PublishInfo.
            bundle.putString("info", JsonUtil.INSTANCE.toJson(info));
            UpdateDialog dialog = new UpdateDialog();
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
