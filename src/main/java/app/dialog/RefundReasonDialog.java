/*
 * A bottom sheet that lets the user pick a refund reason from a wheel and returns the choice as an
 * index. onViewCreated fills the wheel with two fixed labels and binds the confirm button.
 * onConfirmClick reads the wheel's selected position, posts it as an int under "reason" with
 * request key "REASON", and dismisses. Receivers get a position, not text, so reordering the
 * labels changes what each reported index means.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentKt;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.weigan.loopview.LoopView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefundReasonDialog extends BottomSheetDialogFragment {
    public static final Companion Companion = new Companion(null);
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Only the confirm button leads here. Closing the sheet any other way, such as swiping it
     * down, posts no result.
     */
    public static final void onConfirmClick(RefundReasonDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Bundle bundle = new Bundle();
        // The selected index is reported back as the refund reason
        bundle.putInt("reason", ((LoopView) this$0.getView().findViewById(ResourceIds.reasonLoopView)).getSelectedItem());
        // A receiver must register for "REASON" on the same fragment manager. For example, picking
        // the second label delivers reason = 1.
        FragmentKt.setFragmentResult(this$0, "REASON", bundle);
        this$0.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_select_refund_reason, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The wheel and the button are looked up through getView(), which by now is the view
        // returned from onCreateView.
        super.onViewCreated(view, savedInstanceState);
        ((LoopView) getView().findViewById(ResourceIds.reasonLoopView))
                .setItems(kotlin.collections.CollectionsKt.listOf(new String[]{"不可抗力", "个人原因"}));
        ((AppCompatButton) getView().findViewById(ResourceIds.confirmBtn))
                .setOnClickListener((@NotNull View it) -> onConfirmClick(this, it));
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
