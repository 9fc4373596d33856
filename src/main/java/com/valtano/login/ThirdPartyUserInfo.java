package com.valtano.login;

/**
 * A channel account: its name, uid, session key, and this device's id.
 */
public class ThirdPartyUserInfo {
    public String userName;
    public String id;
    public String key;
    public String newID;
}
