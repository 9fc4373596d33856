package com.valtano;

/**
 * Single hook, startVivoFromGameCenter, taking no arguments and returning nothing.
 */
public interface IVivoSomething {
    void startVivoFromGameCenter();
}
