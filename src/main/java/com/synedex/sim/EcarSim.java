/*
 * Concrete subclass of AbstractOwnerSim that adds no members of its own.
 */
package com.synedex.sim;

public class EcarSim extends AbstractOwnerSim {

}
