package com.synedex.assistantnew.tts.proxy;

/**
 * Every speech backend sits behind this interface; callers get the shared one from
 * MachineTTS.getInstance().
 */
public interface Ispeak {

	public int destory();
	
	/**
	 * 停止语音合成引擎。
	 * 
	 * @return
	 * 		返回状态码
	 */
	public int stop();
	
	/**
	 * 合成并播放一段文本。
	 * @param text
	 * 		需要合成的文本
	 */
	public void speak(final String text);
	
	/**
	 * 获取语音合成状态
	 * 
	 * @return 播放状态
	 */
	public int isPlaying();
	
	public boolean isCreated();
}
