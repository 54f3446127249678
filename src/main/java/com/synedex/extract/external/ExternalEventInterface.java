/*
 * Declares one boolean query, interrupt, which ExternalEvent implements.
 */
package com.synedex.extract.external;

public interface ExternalEventInterface {
    boolean interrupt();
}
