/*
 * Tracks the signed-in user. The profile is stored as JSON in a file named user in the files
 * directory, and login state comes from the saved token.
 */
package app.core;

import api.SocketManager;

import cn.dalrivex.shuntongbus.model.UserInfo;

import com.google.gson.JsonSyntaxException;

public final class UserSession {
    public static final UserSession INSTANCE = new UserSession();

    public final UserInfo getUser() {
        // Mask 2 overrides the rootType of 0, so the files directory is used.
        String json = FileStorage.readFile$default(FileStorage.INSTANCE, "user", 0, 2, null);
        if (json == null) {
            return null;
        }
        try {
            return JsonUtil.INSTANCE.fromJson(json, UserInfo.class);
        } catch (JsonSyntaxException parseFailure) {
            return null;
        }
    }

    public final boolean isLoggedIn() {
        return AppSettings.INSTANCE.getToken().length() > 0;
    }

    public final void logout() {
        // Clears the token first, then deletes the stored profile, then calls
        // SocketManager.sendHeartbeat.
        AppSettings.INSTANCE.setToken("");
        FileStorage.deleteFile$default(FileStorage.INSTANCE, "user", 0, 2, null);
        SocketManager.INSTANCE.sendHeartbeat();
    }

    public final void saveUser(UserInfo userInfo) {
        // Mask 4 selects the files directory and overwrites any earlier profile.
        FileStorage.writeFile$default(FileStorage.INSTANCE, "user", JsonUtil.INSTANCE.toJson(userInfo), 0, 4, null);
    }
}
