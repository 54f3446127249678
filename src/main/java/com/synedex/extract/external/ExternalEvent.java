/*
 * Answers the interrupt query with a flag that starts false and that nothing here changes.
 */
package com.synedex.extract.external;

public class ExternalEvent implements ExternalEventInterface{
        private boolean callState = false;
    @Override
    public boolean interrupt() {
        return callState;
    }
}
