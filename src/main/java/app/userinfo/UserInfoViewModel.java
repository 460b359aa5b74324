/*
 * Holds the signed-in user's profile for one screen and runs every server call on it through
 * UserService. Each call is wrapped by RxUtils.applySchedulers and added to one
 * CompositeDisposable, which onCleared disposes. Results reach the UI through four LiveData
 * fields: userInfo, loading, updateMessage and logoutEvent. A refresh, a save and an avatar upload
 * each store the returned user in UserSession. uploadAvatar needs userInfo to hold a user already,
 * so a refresh or a save must have succeeded first.
 */
package app.userinfo;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.core.UserSession;

import cn.dalrivex.shuntongbus.model.UserInfo;
import cn.dalrivex.shuntongbus.net.UserService;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import util.RxUtils;

/**
 * The signed-in user's data: fetched, edited, given a new avatar or deleted through UserService.
 * Every user the server returns is also cached (UserSession, file "user"), which the main screen
 * and the payment screen read.
 */
public final class UserInfoViewModel extends ViewModel {
    public final UserService service;
    public final MutableLiveData<UserInfo> userInfo = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public final MutableLiveData<String> updateMessage = new MutableLiveData<>();
    public final MutableLiveData<Boolean> logoutEvent = new MutableLiveData<>();
    /**
     * A single container for every subscription, so the one dispose in onCleared cancels whatever
     * is still running when the view model goes.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public UserInfoViewModel(UserService service) {
        this.service = service;
    }

    public final MutableLiveData<UserInfo> getUserInfo() {
        return userInfo;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<String> getUpdateMessage() {
        return updateMessage;
    }

    public final MutableLiveData<Boolean> getLogoutEvent() {
        return logoutEvent;
    }

    public final void refreshUserInfo() {
        // Errors are only printed: on failure userInfo keeps its last value and no message is
        // posted.
        RxUtils.addTo(RxUtils.applySchedulers(service.fetchUserInfo()).subscribe(user -> {
            // The session is written before the LiveData, so observers woken by setValue already
            // find the new user in UserSession.
            UserSession.INSTANCE.saveUser(user);
            userInfo.setValue(user);
        }, Throwable::printStackTrace), disposables);
    }

    public final void saveUserInfo(UserInfo info) {
        // loading goes true here, and doFinally sets it back to false after success, error or
        // dispose alike.
        loading.setValue(true);
        RxUtils.addTo(RxUtils.applySchedulers(service.updateUserInfo(info.getUserId(), info))
                .doFinally(() -> loading.setValue(false))
                .subscribe(user -> {
                    UserSession.INSTANCE.saveUser(user);
                    userInfo.setValue(user);
                    updateMessage.setValue("资料更新成功");
                }, error -> updateMessage.setValue(error.getMessage())), disposables);
    }

    /**
     * Uploads the (already compressed) image and stores its URL as the user's avatar.
     */
    public final void uploadAvatar(File file) {
        // With no loaded user there is no userId to update, so the upload is skipped without any
        // message.
        UserInfo user = userInfo.getValue();
        if (user == null) {
            return;
        }
        MultipartBody.Part part = MultipartBody.Part.Companion.createFormData("img", file.getName(),
                RequestBody.Companion.create(file, MediaType.Companion.parse("multipart/form-data")));
        // Two calls run in sequence. The upload yields the file URL, which is written into the
        // same object userInfo holds, and then the whole user is sent with updateUserInfo. A
        // failure in either call goes to updateMessage. On success the user is stored only in the
        // session.
        RxUtils.addTo(RxUtils.applySchedulers(service.uploadImage(part).flatMap(upload -> {
            user.setAvatarUrl(upload.getFileUrl());
            return service.updateUserInfo(user.getUserId(), user);
        })).subscribe(UserSession.INSTANCE::saveUser, error -> updateMessage.setValue(error.getMessage())), disposables);
    }

    public final void deleteAccount(int userId) {
        loading.setValue(true);
        RxUtils.addTo(RxUtils.applySchedulers(service.deleteUser(userId))
                .doFinally(() -> loading.setValue(false))
                .subscribe(response -> {
                    // A response that arrives but reports failure shows the server's message and
                    // does not log out.
                    if (response.getSuccess()) {
                        logoutEvent.setValue(true);
                    } else {
                        updateMessage.setValue(response.getMessage());
                    }
                }, error -> updateMessage.setValue(error.getMessage())), disposables);
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
    }

    /**
     * The activity is not kept: the view model outlives it.
     */
    public static final class Factory implements ViewModelProvider.Factory {
        public final UserService service;

        public Factory(UserService service, Activity activity) {
            this.service = service;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new UserInfoViewModel(service);
        }
    }
}
