/*
 * Shows and edits the signed-in user's profile (avatar, real name, sex, mobile number and
 * birthday) and offers save, logout and account deletion. onViewCreated builds a Retrofit
 * UserService, hands it to a UserInfoViewModel through its factory, registers LiveData observers,
 * then seeds the view model's user info from UserSession, which drives bindUserInfo to fill the
 * views. Click handlers read the views back into that same UserInfo and pass it to the view model;
 * loading, message and logout events return through the observers. An avatar change runs a
 * camera-permission check, then an image picker, then onActivityResult, which copies, compresses
 * and uploads the image.
 */
package app.userinfo;

import api.ApiClient;
import api.ApiConfig;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import ui.base.BaseFragment;

import app.core.FileStorage;
import app.core.JsonUtil;
import app.core.UserSession;

import app.dialog.ConfirmDialogFragment;
import app.dialog.LoadingTextDialogFragment;
import app.dialog.PermissionConfirmDialog;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.UserInfo;
import cn.dalrivex.shuntongbus.module.login.LoginActivity;
import cn.dalrivex.shuntongbus.net.UserService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import id.zelory.compressor.Compressor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import util.ColorUtils;
import util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Most handlers are static methods that take the fragment as their first argument; the lambdas
 * registered in onViewCreated and observeViewModel forward to them with this.
 */
public final class UserInfoFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Holds the absolute path of the temp file made by createImageFile, replaced each time
     * openImagePicker gets that far.
     */
    public String imagePath;
    /**
     * Assigned in onViewCreated; every handler dereferences it, so none may run before that.
     */
    public UserInfoViewModel mViewModel;
    /**
     * Starts at the current date. Its month is zero-based, as in DatePicker, so January is 0.
     */
    public final Calendar calendar = Calendar.getInstance();
    /**
     * The dialog is built on the first getLoadingDialog call and that same instance is reused
     * afterwards, which is what lets showLoading test isAdded on it.
     */
    public final Lazy loadingDialog$delegate = LazyKt.lazy(LoadingDialogHolder.instance);

    /**
     * Runs from the user-info observer each time the value changes. The avatar is loaded only for
     * a non-null URL, so otherwise the ImageView keeps what it had. Sex is used directly as the
     * spinner position, so it must be a valid index into spSex's entries.
     */
    public static final void bindUserInfo(UserInfoFragment userInfoFragment, UserInfo userInfo) {
        String avatarUrl = userInfo.getAvatarUrl();
        if (avatarUrl != null) {
            ((RequestBuilder<Drawable>) Glide.with(userInfoFragment).load(userInfo.getAvatarUrl()).centerCrop())
                    .into((ImageView) userInfoFragment.getView().findViewById(R.id.ivAvatar));
        }
        ((EditText) userInfoFragment.getView().findViewById(R.id.etRealName)).setText(userInfo.getName());
        ((Spinner) userInfoFragment.getView().findViewById(R.id.spSex)).setSelection(userInfo.getSex());
        ((TextView) userInfoFragment.getView().findViewById(R.id.etMobile)).setText(userInfo.getPhoneNumber());
        // The default lenient parse also accepts unpadded text such as "1990-1-5". It is then
        // shown again as "1990-01-05".
        // A user with no birthday keeps the field's default text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Only parsing can fail here; text whose separators don't match the pattern, such as
        // "1990/01/05", throws ParseException, which is logged, and the field keeps its previous
        // text.
        try {
            TextView textView = (TextView) userInfoFragment.getView().findViewById(R.id.tvBirthday);
            if (userInfo.getBirthday() != null) {
                Date parse = simpleDateFormat.parse(userInfo.getBirthday());
                textView.setText(DateFormat.format("yyyy-MM-dd", parse));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result listener is registered before the dialog is shown and is tied to the view
     * lifecycle, so it is dropped when the view is destroyed. The userInfo passed in is the
     * session user captured in onViewCreated.
     */
    public static final void confirmDeleteAccount(UserInfoFragment userInfoFragment, UserInfo userInfo, View view) {
        userInfoFragment.getParentFragmentManager().setFragmentResultListener("REFUND_CONFIRM", userInfoFragment.getViewLifecycleOwner(),
                (requestKey, bundle) -> onDeleteConfirmResult(userInfoFragment, userInfo, requestKey, bundle));
        ConfirmDialogFragment.Companion companion = ConfirmDialogFragment.Companion;
        companion.newInstance("警告", "此操作将删除您的个人账户数据，且不可撤销，是否确认删除？").show(userInfoFragment.getParentFragmentManager(), "ConfirmDialog");
    }

    /**
     * A missing or false "result" entry means no deletion; only the user id is passed to the view
     * model.
     */
    public static final void onDeleteConfirmResult(UserInfoFragment userInfoFragment, UserInfo userInfo, String str, Bundle bundle) {
        if (bundle.getBoolean("result", false)) {
            userInfoFragment.mViewModel.deleteAccount(userInfo.getUserId());
        }
    }

    public final LoadingTextDialogFragment getLoadingDialog() {
        return (LoadingTextDialogFragment) this.loadingDialog$delegate.getValue();
    }

    public final void hideLoading() {
        getLoadingDialog().dismiss();
    }

    /**
     * True shows the dialog and false hides it; a null value would throw when unboxed.
     */
    public static final void handleLoading(UserInfoFragment userInfoFragment, Boolean bool) {
        if (bool.booleanValue()) {
            userInfoFragment.showLoading();
        } else {
            userInfoFragment.hideLoading();
        }
    }

    /**
     * The event's value is ignored; any emission ends the session and closes the host activity,
     * the same steps onLogoutClick takes.
     */
    public static final void handleLogout(UserInfoFragment userInfoFragment, Boolean bool) {
        UserSession.INSTANCE.logout();
        Activity activity = userInfoFragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Every message is toasted, but only this exact success text also closes the activity; any
     * other text leaves the user on the screen.
     */
    public static final void handleUpdateMessage(UserInfoFragment userInfoFragment, String str) {
        Toast.makeText(userInfoFragment.getContext(), str, Toast.LENGTH_SHORT).show();
        if ("资料更新成功".equals(str) && userInfoFragment.getActivity() != null) {
            Activity activity = userInfoFragment.getActivity();
            activity.finish();
        }
    }

    /**
     * The observers are bound to the view lifecycle, so they stop when the view is destroyed. This
     * must run after mViewModel is set, as onViewCreated does.
     */
    public final void observeViewModel() {
        UserInfoViewModel userInfoViewModel = this.mViewModel;
        userInfoViewModel.getUserInfo().observe(getViewLifecycleOwner(), userInfo -> bindUserInfo(this, userInfo));
        userInfoViewModel.getLoading().observe(getViewLifecycleOwner(), bool -> handleLoading(this, bool));
        userInfoViewModel.getUpdateMessage().observe(getViewLifecycleOwner(), str -> handleUpdateMessage(this, str));
        userInfoViewModel.getLogoutEvent().observe(getViewLifecycleOwner(), bool -> handleLogout(this, bool));
    }

    public static final void onDateSet(UserInfoFragment userInfoFragment, DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Keeping the picked date lets the picker reopen on it. Until then it opens on today, not on
        // the stored birthday.
        userInfoFragment.calendar.set(Calendar.YEAR, year);
        userInfoFragment.calendar.set(Calendar.MONTH, month);
        userInfoFragment.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        TextView textView = (TextView) userInfoFragment.getView().findViewById(R.id.tvBirthday);
        // Adding 1 turns the zero-based month into a calendar month, and %s gives no padding: year
        // 1990, month 0, day 5 becomes "1990-1-5". This text is what onSaveClick stores as the
        // birthday.
        String format = String.format("%s-%s-%s", Arrays.copyOf(new Object[]{Integer.valueOf(year), Integer.valueOf(month + 1), Integer.valueOf(dayOfMonth)}, 3));
        textView.setText(format);
    }

    /**
     * Opens the picker only when permission is already granted; otherwise checkCameraPermission
     * has started the explanation dialog and this returns.
     */
    public static final void onAvatarClick(UserInfoFragment userInfoFragment, View view) {
        if (!userInfoFragment.checkCameraPermission()) {
            return;
        }
        userInfoFragment.openImagePicker();
    }

    public static final void onBirthdayClick(UserInfoFragment userInfoFragment, DatePickerDialog.OnDateSetListener onDateSetListener, View view) {
        // The picker opens on the fragment's calendar, so on the last picked date, or on today if
        // none was picked yet.
        DatePickerDialog datePickerDialog = new DatePickerDialog(userInfoFragment.getContext(), onDateSetListener, userInfoFragment.calendar.get(Calendar.YEAR), userInfoFragment.calendar.get(Calendar.MONTH), userInfoFragment.calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
        Context context = userInfoFragment.getContext();
        if (context != null) {
            int color = ColorUtils.getColor(context, R.color.colorAccent);
            // The buttons exist only once the dialog is shown, so the colours are set after show().
            datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        }
    }

    public static final void onSaveClick(UserInfoFragment userInfoFragment, View view) {
        // Without user info nothing is saved. The view model's own object is changed in place
        // before it is passed back.
        UserInfo userInfo = userInfoFragment.mViewModel.getUserInfo().getValue();
        if (userInfo == null) {
            return;
        }
        userInfo.setName(((EditText) userInfoFragment.getView().findViewById(R.id.etRealName)).getText().toString());
        userInfo.setSex(((Spinner) userInfoFragment.getView().findViewById(R.id.spSex)).getSelectedItemPosition());
        // The birthday is taken as the displayed text, so it may be the padded form from
        // bindUserInfo, the unpadded form from onDateSet, or the layout's default text.
        userInfo.setBirthday(((TextView) userInfoFragment.getView().findViewById(R.id.tvBirthday)).getText().toString());
        userInfoFragment.mViewModel.saveUserInfo(userInfo);
    }

    /**
     * Ends the session locally and closes the activity without going through the view model.
     */
    public static final void onLogoutClick(UserInfoFragment userInfoFragment, View view) {
        UserSession.INSTANCE.logout();
        Activity activity = userInfoFragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * When the user confirmed the explanation dialog, the system request is made with request code
     * 0, and its outcome arrives in onRequestPermissionsResult. Otherwise a short toast reports
     * the missing camera permission.
     */
    public static final void onCameraPermissionResult(UserInfoFragment userInfoFragment, String[] strArr, String requestKey, Bundle result) {
        if (result.getBoolean("result", false)) {
            userInfoFragment.requestPermissions(strArr, 0);
            return;
        }
        Context context = userInfoFragment.getContext();
        if (context != null) {
            // the duration argument is left to its default value
            ToastUtils.showToast$default(context, "未获得相机权限", 0, 2, null);
        }
    }

    /**
     * Showing a dialog fragment that is already added would make the FragmentManager throw, so
     * repeated true loading events are ignored.
     */
    public final void showLoading() {
        if (getLoadingDialog().isAdded()) {
            return;
        }
        getLoadingDialog().show(getParentFragmentManager(), "Loading");
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 1 matches the picker launched in openImagePicker; a cancelled pick is ignored.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri data;
        if (intent == null) {
            data = null;
        } else {
            data = intent.getData();
        }

        if (data != null) {
            // With no context, for example after the fragment is detached, the picked image is
            // dropped.
            if (getContext() == null) {
                return;
            } else {
                try {
                    // the third argument is left to its default value
                    String copyUriToFile = FileStorage.copyUriToFile$default(FileStorage.INSTANCE, UUID.randomUUID().toString() + ".png", data, 0, 4, null);
                    Context context = getContext();
                    // The compressed copy is both uploaded and shown right away, so the preview
                    // changes before the upload finishes.
                    String absolutePath = new Compressor(context).compressToFile(new File(copyUriToFile)).getAbsolutePath();
                    this.mViewModel.uploadAvatar(new File(absolutePath));
                    ((RequestBuilder<Drawable>) Glide.with(this).load(absolutePath).centerCrop())
                            .into((ImageView) getView().findViewById(R.id.ivAvatar));
                } catch (IOException e) {
                    // A failed copy or compression is only logged; nothing is uploaded and the
                    // preview is not changed.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override // androidx.fragment.app.Fragment, androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 matches the request made in onCameraPermissionResult; on a grant the picker opens
        // right away.
        if (requestCode == 0) {
            // Reads as: no results, or the first one is not granted. An empty array is treated
            // as a denial.
            if (!(!(grantResults.length == 0)) || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "未获得储存权限", Toast.LENGTH_SHORT).show();
            } else {
                openImagePicker();
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        UserInfo user = UserSession.INSTANCE.getUser();

        // A new Retrofit and HTTP client are built each time the view is created. Retrofit
        // consults converter factories in the order they are added, so the Gson factory comes
        // before the date converter.
        UserService api = new Retrofit.Builder().baseUrl(ApiConfig.INSTANCE.getHttpBaseUrl())
                .client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(UserService.class);

        // Despite the name, this holds getActivity, which can be null.
        FragmentActivity requireActivity = getActivity();
        UserInfoViewModel.Factory factory = new UserInfoViewModel.Factory(api, requireActivity);
        mViewModel = new ViewModelProvider(this, factory).get(UserInfoViewModel.class);

        observeViewModel();
        // Observers are already registered at this point. With no session user, the session is
        // cleared, the activity finishes and login is started from it; no click listeners are set.
        if (user == null) {
            UserSession.INSTANCE.logout();
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
                activity.startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            return;
        }
        // LiveData delivers this value to the observer once the view lifecycle reaches started,
        // which runs bindUserInfo.
        this.mViewModel.getUserInfo().setValue(user);

        // One listener is shared by every picker dialog that onBirthdayClick opens.
        DatePickerDialog.OnDateSetListener date = (datePicker, year, month, dayOfMonth) -> onDateSet(this, datePicker, year, month, dayOfMonth);
        ((TextView) getView().findViewById(R.id.tvBirthday)).setOnClickListener(view2 -> onBirthdayClick(this, date, view2));
        ((AppCompatButton) getView().findViewById(R.id.btnSave)).setOnClickListener(view2 -> onSaveClick(this, view2));
        ((AppCompatButton) getView().findViewById(R.id.btnLogout)).setOnClickListener(view2 -> onLogoutClick(this, view2));
        ((AppCompatButton) getView().findViewById(R.id.btnDelete)).setOnClickListener(view2 -> confirmDeleteAccount(this, user, view2));
        ((ImageView) getView().findViewById(R.id.ivAvatar)).setOnClickListener(view2 -> onAvatarClick(this, view2));
    }

    /**
     * Names the file from the current time; createTempFile adds random characters, so two calls
     * within the same second still get distinct files. If the external pictures directory is null,
     * Java's default temp directory is used.
     */
    public final File createImageFile() throws IOException {
        String format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File externalFilesDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File createTempFile = File.createTempFile("JPEG_" + format + "_", ".jpg", externalFilesDir);
        this.imagePath = createTempFile.getAbsolutePath();
        return createTempFile;
    }

    /**
     * The picker is launched only when some app handles the image request and the temp file was
     * created; otherwise nothing happens. The intent is returned either way, and callers here
     * ignore it.
     */
    public final Intent openImagePicker() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
            File file = null;
            try {
                file = createImageFile();
            } catch (IOException unused) {
            }
            if (file != null) {
                startActivityForResult(intent, 1);
            }
        }
        return intent;
    }

    /**
     * Returns true only when the permission is already held. The array is kept so that the same
     * list reaches requestPermissions, and the confirm listener is owned by the fragment itself
     * rather than by its view.
     */
    public final boolean checkCameraPermission() {
        String[] permission = {"android.permission.CAMERA"};
        // When not granted, an explanation dialog is shown first, and the system request
        // happens only after the user confirms there.
        if (ContextCompat.checkSelfPermission(requireContext(), permission[0]) != PackageManager.PERMISSION_GRANTED) {
            PermissionConfirmDialog.Companion companion = PermissionConfirmDialog.Companion;
            companion.newInstance("示例公交需要您的”相机“权限", "我们需要调用您的相机或相册用于修改头像或上传留言附件").show(getParentFragmentManager(), "PermissionConfirmDialog");
            getParentFragmentManager().setFragmentResultListener("PermissionConfirm", this, (requestKey, result) ->
                    onCameraPermissionResult(this, permission, requestKey, result)
            );
            return false;
        }
        return true;
    }

    /**
     * A no-argument function (arity 0) used as the lazy initializer. Each invoke builds a new
     * dialog, but the lazy holder calls it only once per fragment.
     */
    public static final class LoadingDialogHolder extends Lambda<LoadingTextDialogFragment> implements Function0<LoadingTextDialogFragment> {
        public static final LoadingDialogHolder instance = new LoadingDialogHolder();

        public LoadingDialogHolder() {
            super(0);
        }

        @Override
        public final LoadingTextDialogFragment invoke() {
            return LoadingTextDialogFragment.Companion.newInstance("正在更新...");
        }
    }

    /**
     * Holds no state or methods; the constructor taking a marker argument only delegates to the
     * plain one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
