/*
 * Groups the constants shared by the upload and capture code: file types, drive types, upload
 * states, error codes, cancel codes, camera faces and capture strategies. The nested types that
 * map codes to text keep their messages in SparseArray tables, filled once in static initializers
 * and only read afterwards. Some lookups fall back to a default: Other for file types and a
 * generic text for error codes. Others return null for codes without an entry, so callers must
 * handle both outcomes.
 */
package com.synedex.helper.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.synedex.common.utils.JavaClassUtil;

/**
 * Java API 常量
 */
public class Const {

    //文件类型
	public enum FileType {
		File,
		Photo,
		Audio,
		Video,
		G_Sensor,
		Log,
		OFFLINE_GPS,
		Other;

		/**
		 * valueOf is case-sensitive and throws for an unknown or null name; both cases are caught
		 * and mapped to Other. For example, "photo" or null gives Other, while "Photo" gives
		 * Photo.
		 */
		public static FileType getFileType(String str){
			try {
				return FileType.valueOf(str);
			}catch (Exception ex){
				return FileType.Other;
			}
		}
	}

	//唤醒类型
	public static class DriveType {
		/**
		 * Drive types are plain ints, not an enum, and 7 and 8 are not defined, so any int can
		 * arrive from callers.
		 */
		public static final int		        DRIVETYPE_DEFAULT				= 0;

		// 紧急救援
		public static final int		        DRIVETYPE_RESCUE				= 1;

		/** 碰撞 */
		public static final int				DRIVETYPE_COLLISION			= 2;

		/** 点火抓拍 */
		public static final int				DRIVETYPE_ACC_ON				= 3;

		/** 灭火拍照 */
		public static final int				DRIVETYPE_ACC_OFF			= 4;

		/** 震动抓拍 */
		public static final int				DRIVETYPE_VIBRATE				= 5;

		/** 微信 */
		public static final int				DRIVETYPE_WECHAT				= 6;

		/** TSP */
		public static final int				DRIVETYPE_TSP					= 9;

		/** 离线轨迹 */
		public static final int				DRIVETYPE_OFFLINEGPS			= 10;

		/** 日志 */
		public static final int				DRIVETYPE_LOG					= 11;

		/**
		 * Display names by drive type; rescue and collision share one name, and offline GPS (10)
		 * and log (11) have no entry.
		 */
		private static final SparseArray<String> DRIVE_TYPE_NAME	= new SparseArray<>();
		static {
			DRIVE_TYPE_NAME.put(DRIVETYPE_DEFAULT, "语音抓拍");
			DRIVE_TYPE_NAME.put(DRIVETYPE_RESCUE, "紧急抓拍");
			DRIVE_TYPE_NAME.put(DRIVETYPE_COLLISION, "紧急抓拍");
			DRIVE_TYPE_NAME.put(DRIVETYPE_ACC_ON, "点火抓拍");
			DRIVE_TYPE_NAME.put(DRIVETYPE_ACC_OFF, "灭火拍照");
			DRIVE_TYPE_NAME.put(DRIVETYPE_VIBRATE, "震动抓拍");
			DRIVE_TYPE_NAME.put(DRIVETYPE_WECHAT, "微信抓拍");
			DRIVE_TYPE_NAME.put(DRIVETYPE_TSP, "TSP抓拍");
		}

		public static String getDriveTypeName(int drivetype){
			// SparseArray.get returns null for any type without an entry, such as 10, 11 or an
			// unknown code.
			return DRIVE_TYPE_NAME.get(drivetype);
		}

		public static boolean ignoreUpdateProgress(int driveType){
			// An inverse test where true means progress is not tracked; only vibrate (5) and
			// wechat (6) return false, and 0, for example, returns true.
			return driveType != DRIVETYPE_VIBRATE && driveType != DRIVETYPE_WECHAT;
		}

		public static boolean isRescueType(int driveType){
			// Rescue (1) and collision (2) both count as the rescue type.
			return driveType == DRIVETYPE_RESCUE || driveType == DRIVETYPE_COLLISION;
		}
	}

	/**
	 * 状态参数
	 */
	public static enum UploadState {
		/** 空闲 */
		IDLE(0),
		/** 准备开始上传 */
		PREPARING(1),
		/** 上传中 */
		IN_PROGRESS(2),
		/** 取消上传 */
		CANCELED(3),
		/** 上传失败 */
		FAILED(4),
		/** 上传成功	 */
		SUCCEED(5);

		/**
		 * An explicit code kept apart from ordinal(). The two currently agree, from 0 for IDLE up
		 * to 5 for SUCCEED, but getUploadState returns only this value.
		 */
		private final int uploadState;

		private UploadState(int uploadState){
			this.uploadState = uploadState;
		}

		public int getUploadState(){
			return uploadState;
		}
	}

	/**
	 * 错误码定义
	 */
	public static class UploadErrorCode {
		/** 上传任务SESSIONID为空 */
		public static final int UPLOAD_SESSIONID_ISEMPTY = 2000;
		/** 上传任务为空 */
		public static final int UPLOAD_TASK_NULL = 2001;

		/** 平台ID 不能为空 */
		public static final int UPLOAD_TERMINALID_ISEMPTY = 2002;

		/** APPKEY 为空 */
		public static final int UPLOAD_APPKEY_NULL = 2003;

		/** 上传的文件URL为空 */
		public static final int UPLOAD_FILE_URL_NULL = 2004;

		/** 上传的文件为空的 */
		public static final int UPLOAD_FILE_ISEMPTY = 2005;

		public static final int UPLOAD_FILE_NOT_EXISTS = 2006;

		/** 签名错误 */
		public static final int TSP_SIGNED_ERROR = 2007;

		// 主动取消, 删除任务
		public static final int UPLOAD_CANCEL_AND_TASKDEL = 2008;


		/**
		 * 上传SDK向TSP上传回调失败
		 */
		public static final int TSP_CALLBACK_ERROR=2011;

		/**
		 * 上传SDK向腾讯云上传失败
		 * */
		public static final int UPLOAD_TX_ERROR=2010;
		/**
		 * 高优先级任务未上传完成，放弃低优先级任务
		 */
		public static final int HIGH_PRIORITY_UPLOADING_ERROR = 2012;

		/** 机器存储空间不足 */
		public static final int STORAGE_INSUFFICIENT=2015;

		// 超时
		public static final int ERROR_CODE_TIME_OUT = -1;

		// 录像失败
		public static final int ERROR_CODE_TAKE_FAILED = 1;

		public static final int ERROR_CODE_NO_TF_CARD = 3;

		// 视频打包出错
		public static final int ERROR_CODE_VIDEO_PACK_ERROR = 4;

		// 任务频繁
		public static final int ERROR_CODE_TASK_FREQUENTLY = 5;

		// ACC_ON不需要执行抓拍操作
		public static final int ACC_ON_NOT_TAKE = 2013;

		// ACC_ON抓拍进行中
		public static final int ACC_TAKE_PROGRESSING = 2014;

		public static final int ERROR_CODE_NOT_SUPPORT_ACC_OFF_TAKE_VIDEO = -3;
		// 内部取消
		public static final int ERROR_CODE_INNER_CANCEL = -100;
		// 手动取消
		public static final int ERROR_CODE_CANCEL = -101;

		//文件路径为空
		public static final int ERROR_CODE_FILE_PATH_IS_NULL = 140001;

		//非SOS抓拍收到了结果
		public static final int ERROR_CODE_OTHER_APP_TAKE = 140002;

		// 未检测到sd卡
		public static final int ERROR_CODE_NO_SDCARD = 1400015;

		// 未接入后置摄像头
		public static final int ERROR_CODE_NO_USB_BAD_CAM = 1400016;

		public static final int FILE_EXCEED_7_DAYS = 2016;

		public static final int FILE_EXCEED_50_EVENTS = 2017;

		// default value
		public static final int RESULT_CODE_DEF_SUCCESS = 0;

		// 不支持
		public static final int ERROR_CODE_NOT_SUPPORT = 2;

		public static final int ERROR_CODE_EXCEPTION = -2;

		public static final int TAKE_PIC_TIMEOUT = 1001;

		public static final int TAKE_VIDEO_TIMEOUT = 1002;

		/**
		 * Codes come from several ranges: negative and small capture results, 1001 and 1002 for
		 * take timeouts, 2000 to 2017 for upload errors, and 140001 and up. Codes without an entry
		 * here, such as ERROR_CODE_CANCEL, HIGH_PRIORITY_UPLOADING_ERROR or
		 * RESULT_CODE_DEF_SUCCESS, take the fallback in getErrorMsg.
		 */
		private static final SparseArray<String> errorSpArray = new SparseArray<String>();
		static{
			errorSpArray.put(TAKE_PIC_TIMEOUT, "拍照超时");
			errorSpArray.put(TAKE_VIDEO_TIMEOUT, "视频录制超时");
			errorSpArray.put(UPLOAD_SESSIONID_ISEMPTY, "上传的任务SESSIONID不能为空");
			errorSpArray.put(UPLOAD_TASK_NULL, "上传的任务对象不能为NULL");
			errorSpArray.put(UPLOAD_TERMINALID_ISEMPTY, "平台ID 不能为空");
			errorSpArray.put(UPLOAD_APPKEY_NULL, "APPKEY 不能为空");
			errorSpArray.put(UPLOAD_FILE_URL_NULL, "上传的文件URL不能为空");
			errorSpArray.put(UPLOAD_FILE_ISEMPTY, "上传的文件长度为0");
			errorSpArray.put(UPLOAD_FILE_NOT_EXISTS, "上传的文件不存在");
			errorSpArray.put(TSP_SIGNED_ERROR, "签名错误");
			errorSpArray.put(UPLOAD_CANCEL_AND_TASKDEL, "文件上传被取消，任务删除");
			errorSpArray.put(UPLOAD_TX_ERROR, "腾讯云上传失败");
			errorSpArray.put(TSP_CALLBACK_ERROR, "文件上传回调失败");
			errorSpArray.put(ACC_ON_NOT_TAKE, "ACC_ON不需要执行抓拍操作");
			errorSpArray.put(STORAGE_INSUFFICIENT, "机器存储空间不足");
			errorSpArray.put(FILE_EXCEED_7_DAYS, "文件超过7天未上传");
			errorSpArray.put(FILE_EXCEED_50_EVENTS, "超过50条碰撞记录");

			errorSpArray.put(ERROR_CODE_TIME_OUT, "录制超时");
			errorSpArray.put(ERROR_CODE_TAKE_FAILED, "录像失败");
			errorSpArray.put(ERROR_CODE_NOT_SUPPORT, "不支持录像");
			errorSpArray.put(ERROR_CODE_NO_TF_CARD, "没有插入TF卡");
			errorSpArray.put(ERROR_CODE_VIDEO_PACK_ERROR, "视频打包出错");
			errorSpArray.put(ERROR_CODE_TASK_FREQUENTLY, "任务频繁");
			errorSpArray.put(ERROR_CODE_NOT_SUPPORT_ACC_OFF_TAKE_VIDEO, "取消灭火抓拍");
			errorSpArray.put(ERROR_CODE_FILE_PATH_IS_NULL, "文件路径为空");
			errorSpArray.put(ERROR_CODE_OTHER_APP_TAKE, "非SOS抓拍收到了结果");
			errorSpArray.put(ERROR_CODE_NO_SDCARD, "未检测到sd卡");
			errorSpArray.put(ERROR_CODE_NO_USB_BAD_CAM, "未接入后置摄像头");
			errorSpArray.put(ERROR_CODE_INNER_CANCEL, "内部取消抓拍");
		}

		/**
		 * Table text wins when present; otherwise the first extra description is used, else a
		 * generic text containing the code. For example, getErrorMsg(2006, "x") returns the table
		 * text and ignores "x", getErrorMsg(-101, "x") returns "x", and getErrorMsg(-101) returns
		 * the generic text with -101. A null first description is returned as null.
		 */
		public static String getErrorMsg(int errorCode,String...descs){
			String res = errorSpArray.get(errorCode);
			// TextUtils.isEmpty treats null and the empty string alike, so a missing entry
			// triggers the fallback.
			if(TextUtils.isEmpty(res)){
				if (null != descs && descs.length > 0){
					res = descs[0];
				}else {
					res = "系统错误(" + errorCode + ")";
				}
			}
			return res;
		}

	}
	/**
	 * 取消上传事件 Code
	 */
	public static class UploadCancelCode {
		/** 文件上传失败	 */
		public static final int UPLOAD_TMP_CANCEL_UPLOAD_FAILED = 20091;
		/** 系统进入休眠,暂停上传 */
		public static final int UPLOAD_TMP_CANCEL_SYSTEM_SLEEP = 20092;
		/** 10分钟未上传成功取消上传 */
		public static final int UPLOAD_TMP_CANCEL_UPLOAD_TIMEOUT = 20093;
		/** 2分钟没有上传进度取消上传	 */
		public static final int UPLOAD_TMP_CANCEL_PROGRESS_TIMEOUT = 20094;
		/** 熄火时取消上传 */
		public static final int UPLOAD_TMP_CANCEL_WHEN_OFF = 20095;
		/** 微信取消抓拍 */
		public static final int UPLOAD_TMP_CANCEL_WECHAT_TAKE = 20096;
		/** 腾讯云上传超时 */
		public static final int UPLOAD_TMP_CANCEL_UPLOAD_TIMEOUT_TENCENT = 20097;
		/** 任务取消 */
		public static final int UPLOAD_TMP_CANCEL = 2009;

		/**
		 * Reasons by cancel code; UPLOAD_TMP_CANCEL (2009) has no entry.
		 */
		private static final SparseArray<String> CANCEL_REASONS	= new SparseArray<>();
		static {
			CANCEL_REASONS.put(UPLOAD_TMP_CANCEL_UPLOAD_FAILED, "文件上传失败");
			CANCEL_REASONS.put(UPLOAD_TMP_CANCEL_SYSTEM_SLEEP, "系统进入休眠, 暂停上传");
			CANCEL_REASONS.put(UPLOAD_TMP_CANCEL_UPLOAD_TIMEOUT, "10分钟未上传成功");
			CANCEL_REASONS.put(UPLOAD_TMP_CANCEL_PROGRESS_TIMEOUT, "2分钟没有上报进度");
			CANCEL_REASONS.put(UPLOAD_TMP_CANCEL_WHEN_OFF, "熄火时取消上传");
			CANCEL_REASONS.put(UPLOAD_TMP_CANCEL_WECHAT_TAKE, "微信取消抓拍");
			CANCEL_REASONS.put(UPLOAD_TMP_CANCEL_UPLOAD_TIMEOUT_TENCENT, "腾讯云上传超时");
		}

		public static String getCancelReason(int code) {
			// The lookup result, which is null for a code with no entry, is passed through
			// JavaClassUtil.getNonNullString before being returned.
			return JavaClassUtil.getNonNullString(CANCEL_REASONS.get(code));
		}


		public static boolean isCancel(int code) {
			// True for five of the codes. The overall and progress timeouts (20093, 20094) and the
			// wechat code (20096) return false, so the cancels raised by TimeoutUploadChainItem
			// are not matched here.
			return	  code == Const.UploadCancelCode.UPLOAD_TMP_CANCEL
					|| code == Const.UploadCancelCode.UPLOAD_TMP_CANCEL_WHEN_OFF
					|| code == Const.UploadCancelCode.UPLOAD_TMP_CANCEL_UPLOAD_TIMEOUT_TENCENT
					|| code == Const.UploadCancelCode.UPLOAD_TMP_CANCEL_UPLOAD_FAILED
					|| code == Const.UploadCancelCode.UPLOAD_TMP_CANCEL_SYSTEM_SLEEP;
		}
	}

	/**
	 * A camera side with its numeric direction (1 for front, 2 for back) and a short text label.
	 */
	public enum CameraFace {
		Front(1, "前"),
		Back(2, "后");

		private final int direction;
		private final String desc;


		CameraFace(int direction, String desc) {
			this.direction = direction;
			this.desc = desc;
		}

		public int getDirection() {
			return direction;
		}

		public String getDesc() {
			return desc;
		}

		public static CameraFace getCameraFaceByDirection(int dir) {
			// A linear scan over the two faces; any other direction, for example 0, returns null.
			for (CameraFace e : CameraFace.values()) {
				if (dir == e.getDirection()) {
					return e;
				}
			}
			return null;
		}
	}

	// 抓拍方式
	public enum TakeStrategyName {
		Sequential, // 串行
		Parallel
	}
}
