/*
 * Declares one no-argument hook for starting from the game center.
 */
package com.valtano;

public interface IVivoSomething {
    void startVivoFromGameCenter();
}
