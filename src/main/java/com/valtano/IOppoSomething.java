package com.valtano;

/**
 * Two hooks: IOppoForum, and checkRealName with base64, requestCode and flags.
 */
public interface IOppoSomething {
    void IOppoForum();

    void checkRealName(String base64, int requestCode, int flags);
}
