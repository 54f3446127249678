/*
 * Concrete subclass of AbstractOwnerSim that adds no members of its own, parallel to EcarSim.
 */
package com.synedex.sim;

public class NotEcarSim extends AbstractOwnerSim {

}
