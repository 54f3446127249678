/*
 * Routes text-to-speech requests to one of several speech back ends, chosen by the numeric TTS
 * setting read from EcarConf on every call. speak logs the text and lets speakByConfig pick the
 * back end. It then always shows the text as a custom toast, even when dispatch threw. Most back
 * ends are reached by sending an Android broadcast or starting a service with the text in an
 * extra, while setting 0 and unknown numbers go to BDTtsImpl. stop and destory forward only to
 * BDTtsImpl and send nothing to the other back ends.
 */
package com.synedex.assistantnew.tts.proxy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.tts.BDTtsImpl;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.ToastUtil;

public class TTSImpl implements Ispeak{

	//播报 Aispeech
	private static final String ACTION_AIOS_SPEAK = "aios.intent.action.SPEAK";
	/**
	 * Extra keys for the broadcast sent by playSpeechTTS: the text to speak and a numeric
	 * priority.
	 */
	private static final String ACTION_AIOS_TEXT = "aios.intent.extra.TEXT";
	private static final String ACTION_AIOS_PRIORITY = "aios.intent.extra.PRIORITY";

	public static String TAG = "TTSImpl";
	/**
	 * Always returns 0 whatever BDTtsImpl does; like stop below, it reaches only the BDTtsImpl
	 * singleton.
	 */
	@Override
	public int destory() {
		BDTtsImpl.getInstance().destory();
		return 0;
	}

	@Override
	public int stop() {
		BDTtsImpl.getInstance().stop();
		return 0;
	}

	@Override
	public void speak(final String text) {
		SOSLogUtil.d("TTS", "speak : " + text);
		// Any exception from speakByConfig, such as a rejected setting or a failing back-end call,
		// is logged and swallowed so the toast below still appears.
		try {
			speakByConfig(text);
		} catch (Exception e) {
			SOSLogUtil.e("TTS", "speak() exception : " + e.getMessage());
		}
		ToastUtil.showCustomToast(text);
	}

	private void speakByConfig(String text) {
		// An unset or empty setting falls back to "0", which selects BDTtsImpl.
		String config = EcarConf.getInstance().getTts();
		if (TextUtils.isEmpty(config)) {
			config = "0";
		}
		if (TextUtils.isEmpty(config)) {
			throw new IllegalArgumentException("tts config no set.");
		}
		// A value that isNumConfig rejects, e.g. "abc", throws here and ends up logged by speak; a
		// numeric value outside 0 to 7, e.g. 9, reaches the default branch and uses BDTtsImpl.
		if (!EcarConf.isNumConfig(config)) {
			throw new IllegalArgumentException("tts config is not number.");
		}
		switch (Integer.parseInt(config)){
			case 0:
				BDTtsImpl.getInstance().speak(text); //bdtts
				break;
			case 1:
				TTSSpeak(text);					//android
				break;
			case 2:
				RuiLianTTS(text);						//瑞联
				break;
			case 3:
				IMESpeak(text);							//IME播报
				break;
			case 4:
				XiaoJingSpeak(text);					//小鲸
				break;
			// Setting 5 sends the text to no back end, so only the toast in speak is shown.
			case 5:
				break;
			case 6:
				bsjYunOsSpeak(text);//yunos
				break;
			case 7:
				txzSpeak(text);//语音播报service
				break;
			default:
				BDTtsImpl.getInstance().speak(text);
		}
	}
	//播放TTS语音
	public static void TTSSpeak(String text){
		// Null or empty text sends nothing; otherwise one broadcast carries the text under the
		// "text" extra, whose name is repeated in keySet.
		if(text != null && text.length()>0) {
			Intent intent = new Intent("com.android.ecar.send");
			intent.putExtra("ecarSendKey", "TTSSpeak");
			intent.putExtra("cmdType", "standCMD");
			intent.putExtra("keySet", "text");
			intent.putExtra("text", text);
			BaseApplication.getInstance().sendBroadcast(intent);
			SOSLogUtil.e(TAG,"++++++++++  TTSSpeak  ++++++++++");
		}
	}

	//瑞联TTS
	private void RuiLianTTS(String text){
		// Unlike TTSSpeak, this broadcasts without checking for null or empty text.
		Intent intent=new Intent("com.android.rmt.ACTION_TTS");
		intent.putExtra("content", text);
		BaseApplication.getInstance().sendBroadcast(intent);
		SOSLogUtil.e(TAG,"使用瑞联的TTS");
	}

	//小鲸播报报文字
	public static void XiaoJingSpeak(String content){
		if(content != null && content.length()>0) {
			Intent intent = new Intent("ACTION_SAY_SOMETHING");
			intent.putExtra("EXTRA_SAY_SOMETHING", content);
			BaseApplication.getInstance().sendBroadcast(intent);
			SOSLogUtil.e(TAG,"++++++++++  XiaoJingSpeak  ++++++++++");
		}

	}

	//yunos tts播报
	private void bsjYunOsSpeak(String text){
		playTTS(BaseApplication.getInstance(), text);
	}

	/**
	 * Chooses the back end at call time: if the com.aispeech.aios package is installed its speak
	 * broadcast is used, otherwise the YunOS broadcast.
	 */
	private static void playTTS(Context context, String text) {
		boolean hasAispeech = isAppInstalled(context, "com.aispeech.aios");
		if (hasAispeech) {
			playSpeechTTS(context, text);
		} else {
			playYunOsTTS(context, text);
		}
	}

	//aispeech
	private static void playSpeechTTS(Context context, String text) {
		Intent intent = new Intent(ACTION_AIOS_SPEAK);
		intent.putExtra(ACTION_AIOS_TEXT, text);
		intent.putExtra(ACTION_AIOS_PRIORITY, 3);
		context.sendBroadcast(intent);
	}

	//yunos
	private static void playYunOsTTS(Context context, String text) {
		Intent ttsIntent = new Intent("YUNOSCAR_VOICE_STANDARD_BROADCAST_RECV");
		int type = 1003;
		ttsIntent.putExtra("KEY_TYPE", type);
		ttsIntent.putExtra("yunos.intent.extra.INTENT", "play");
		ttsIntent.putExtra("yunos.intent.extra.TEXT", text);
		context.sendBroadcast(ttsIntent);
	}

	/**
	 * The package counts as installed when getPackageInfo succeeds; NameNotFoundException maps to
	 * false, while other runtime exceptions propagate up to the catch in speak.
	 */
	private static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * IME播报接口
	 * @param text
	 */
	public static void IMESpeak(String text){
		String[] param = new String[2];
		param[0] = "navigate";    // type:必须固定指定 “navigate”
		param[1] = text;				//需要播放的文字
		Intent intent = new Intent("ime.service.intent.action.TTS_SPEACK");
		intent.putExtra("param",param);
		BaseApplication.getInstance().sendBroadcast(intent);
		SOSLogUtil.d("TTS", "speak : " + text);
	}

	/**
	 * 语音播报服务播报
	 * @param text
	 */
	public static void txzSpeak(String text) {
		// Unlike the other back ends, this starts a service aimed at the com.syu.voice package
		// instead of broadcasting.
		Intent intent = new Intent("com.syu.execute_tts");
		intent.putExtra("raw_text", text);
		intent.setPackage("com.syu.voice");
		BaseApplication.getInstance().startService(intent);
	}

	/**
	 * Both state queries return constants (false and 0) without asking any engine, so they reflect
	 * neither BDTtsImpl nor the broadcast back ends.
	 */
	@Override
	public boolean isCreated() {
		return false;  // 视情况用真实参数,代理模式在外部调用
	}
	@Override
	public int isPlaying() {
		return 0;  // 视情况用真实参数,代理模式在外部调用
	}

}
