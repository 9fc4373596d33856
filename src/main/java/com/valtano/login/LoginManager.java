package com.valtano.login;

/**
 * Keeps, for the game, the user that a channel signed in outside login and the last login status.
 */
public class LoginManager {
    public static ThirdPartyUserInfo boundUser = null;
    public static int loginStatus = 0;

    public static void bindUser(String key, String newID, String id, String userName) {
        ThirdPartyUserInfo info = new ThirdPartyUserInfo();
        info.userName = userName;
        info.id = id;
        info.key = key;
        info.newID = newID;
        boundUser = info;
    }

    public static void onLoginStatusChanged(int status) {
        loginStatus = status;
    }
}
