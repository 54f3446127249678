/*
 * Defines a checker that runs a check reporting to a callback, and stops.
 */
package com.synedex.assistantnew.register;

public interface IChecker {

    void check(boolean callBalanceApi, CheckCallback callback);

    void stop();
}
