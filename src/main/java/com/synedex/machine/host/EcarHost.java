/*
 * Declares the base addresses a host supplies for development, test and formal environments.
 */
package com.synedex.machine.host;

public abstract class EcarHost {

    public abstract String developUrl();

    public abstract String testUrl();

    public abstract String formalUrl();

}
