/*
 * Renders one report conversation's messages as a chat list with two row kinds, chosen by
 * getFromUser. The user's own messages show avatar, publisher, text, time and a strip of attached
 * thumbnails; replies show a fixed publisher label, text and time. getItemViewType picks the kind,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder dispatches to
 * that holder's bind. Image rows split the message's comma-separated images string and report taps
 * through the adapter's onImageClick callback, passing the full URL list and the tapped index.
 * Callers own the messages list and must notify the adapter after changing it.
 */
package report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.base.App;
import cn.dalrivex.shuntongbus.model.ReportMessage;
import cn.dalrivex.shuntongbus.model.UserInfo;

import com.bumptech.glide.Glide;

import kotlin.Unit;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.core.UserSession;
import util.ToastUtils;

public final class ReportMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Companion Companion = new Companion(null);
    /**
     * Receives the split list of image URLs and the position of the tapped thumbnail. Only holders
     * for the user's own messages are given it.
     */
    public final kotlin.jvm.functions.Function2<List<String>, Integer, Unit> onImageClick;

    /**
     * Row order is list order, and each row's view type comes from the entry at the same index.
     */
    public final List<ReportMessage> messages;

    public ReportMessageAdapter(kotlin.jvm.functions.Function2<? super List<String>, ? super Integer, Unit> onImageClick) {
        Intrinsics.checkNotNullParameter(onImageClick, "onImageClick");
        this.onImageClick = (kotlin.jvm.functions.Function2) onImageClick;
        this.messages = new ArrayList();
    }

    public final List<ReportMessage> getMessages() {
        return this.messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    // 0: message sent by the user, 1: reply from the administrator
    @Override
    public int getItemViewType(int i) {
        return messages.get(i).getFromUser() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int i) {
        Intrinsics.checkNotNullParameter(recyclerViewHolder, "holder");
        // Both holder classes have a bind that takes the same message type, so dispatch goes by
        // holder class rather than by view type.
        if (recyclerViewHolder instanceof ReportMessageViewHolder) {
            ((ReportMessageViewHolder) recyclerViewHolder).bind(messages.get(i));
        } else if (recyclerViewHolder instanceof ReplyViewHolder) {
            ((ReplyViewHolder) recyclerViewHolder).bind(messages.get(i));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Any view type other than 0 gets the reply layout, which covers the 0 or 1 that
        // getItemViewType produces.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_report_message, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "view");
            viewHolder = new ReportMessageViewHolder(view, onImageClick);
        } else {
            view  = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_report_message_reply, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "view");
            // Reply holders get no image callback, and their bind draws no images.
            viewHolder = new ReplyViewHolder(view);
        }
        return viewHolder;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; this overload just calls the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class ReportMessageViewHolder extends RecyclerView.ViewHolder {
        public final View containerView;
        public final kotlin.jvm.functions.Function2<List<String>, Integer, Unit> onImageClick;
        public ReportMessageViewHolder(View containerView, kotlin.jvm.functions.Function2<? super List<String>, ? super Integer, Unit> onImageClick) {
            super(containerView);
            Intrinsics.checkNotNullParameter(containerView, "containerView");
            Intrinsics.checkNotNullParameter(onImageClick, "onImageClick");
            this.containerView = containerView;
            this.onImageClick = (kotlin.jvm.functions.Function2) onImageClick;
        }

        public View getContainerView() {
            return containerView;
        }

        /**
         * Splits the message's images string again on every tap and passes the whole list plus the
         * tapped index. For example, "a,b,c" tapped on the second thumbnail gives ([a, b, c], 1).
         * The split is case-sensitive (false) with no limit (0), the same as the loop in bind, so
         * the indices line up.
         */
        public static final void bindImageClick(ReportMessageViewHolder viewHolder, ReportMessage reportMessage, int i, View view) {
            viewHolder.onImageClick.invoke(
                    StringsKt.split(reportMessage.getImages(), new String[] { "," },
                            false, 0),
                    i);
        }

        public final void bind(ReportMessage message) {
            Intrinsics.checkNotNullParameter(message, "message");
            // The avatar comes from the logged-in session user, not from the message, so every
            // user-message row loads the same avatar. With no session user, no avatar load is
            // started.
            UserInfo user = UserSession.INSTANCE.getUser();
            if (user != null) {
                // Glide is bound to itemView so the request follows the view. The loaded image is
                // circle-cropped, and a failed load shows the default head drawable.
                Glide.with(itemView)
                        .load(user.getAvatarUrl())
                        .error(R.drawable.defalt_head_icon)
                        .circleCrop()
                        .into((ImageView) getContainerView().findViewById(ResourceIds.avatarImage));
            }
            ((TextView) getContainerView().findViewById(ResourceIds.publisherText)).setText(message.getPublisher());
            ((TextView) getContainerView().findViewById(ResourceIds.contentText)).setText(message.getReportContent());
            TextView textView = (TextView) getContainerView().findViewById(ResourceIds.timeText);
            Context context = itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
            textView.setText(ToastUtils.format(context, message.getCreatedAt()));

            // This row may be recycled, so thumbnails from its previous bind must be removed
            // before new ones are added; otherwise images from earlier messages would pile up.
            View container = getContainerView();
            ((LinearLayout) container.findViewById(ResourceIds.imageContainer)).removeAllViews(); // 重要：清理

            String images = message.getImages();
            // A null images string adds no thumbnails. An empty string still splits into one empty
            // piece and so adds one thumbnail with an empty URL.
            if (images != null) {
                int i = 0;
                for (String url : StringsKt.split(images, new String[]{","}, false, 0)) {
                    // Each thumbnail is built with the application context from App.companion, not
                    // the row's context. ToastUtils.dpToPx converts its sizes, which are truncated
                    // to int.
                    ImageView photoIv = new ImageView(App.companion.getContext());
                    // 4 dp of horizontal padding on each side spaces neighbouring thumbnails
                    // apart.
                    int px = (int) ToastUtils.dpToPx(photoIv.getContext(), 4);
                    photoIv.setPadding(px,0,px,0);
                    // Each thumbnail is a fixed 72 by 64 dp box, so the centerCrop below fills it
                    // by cropping.
                    int width = (int) ToastUtils.dpToPx(photoIv.getContext(), 72);
                    int height = (int) ToastUtils.dpToPx(photoIv.getContext(), 64);
                    photoIv.setLayoutParams(new ViewGroup.LayoutParams(width,height));
                    photoIv.setTransitionName("photo");
                    ((LinearLayout) getContainerView().findViewById(ResourceIds.imageContainer)).addView(photoIv);

                    Glide.with(itemView).load(url).centerCrop().into(photoIv);

                    // pos is a copy taken before the increment, so the first thumbnail gets 0 and
                    // the second gets 1, and each listener keeps its own index.
                    final int pos = i++;
                    photoIv.setOnClickListener(clickedView -> bindImageClick(this, message, pos, clickedView));
                }
            }
        }
    }

    /**
     * Holder for reply rows: no avatar or images, and the publisher is a fixed label rather than
     * message.getPublisher().
     */
    public static final class ReplyViewHolder extends RecyclerView.ViewHolder {

        public final View containerView;
        public ReplyViewHolder(View containerView) {
            super(containerView);
            Intrinsics.checkNotNullParameter(containerView, "containerView");
            this.containerView = containerView;
        }

        public View getContainerView() {
            return containerView;
        }

        public final void bind(ReportMessage message) {
            Intrinsics.checkNotNullParameter(message, "message");
            ((TextView) getContainerView().findViewById(ResourceIds.publisherText)).setText("管理员");
            ((TextView) getContainerView().findViewById(ResourceIds.contentText)).setText(message.getReportContent());
            TextView textView = (TextView) getContainerView().findViewById(ResourceIds.timeText);
            Context context = itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
            textView.setText(ToastUtils.format(context, message.getCreatedAt()));
        }
    }
}
