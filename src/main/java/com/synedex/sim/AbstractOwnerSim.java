package com.synedex.sim;

/***
 * 抽象类
 */
public abstract class AbstractOwnerSim {

	

}
