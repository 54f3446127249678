/*
 * Hands out one shared Ispeak: the first getInstance call creates a TTSImpl under the class lock,
 * and every later call returns that same object.
 */
package com.synedex.assistantnew.tts.proxy;

public class MachineTTS {

	// 协议Ispeak对象
	private static Ispeak ispeak;

	/**
	 * 获取唯一实例
	 *
	 * @return ispeak对象
	 */
	public static Ispeak getInstance() {
		//代理模式
		synchronized (MachineTTS.class) {
			if (ispeak == null) {
				synchronized (MachineTTS.class) {
					if (ispeak == null) {
						ispeak = new TTSImpl();
					}
				}
			}
			return ispeak;
		}
	}

}
