/*
 * Header attached to outgoing messages. The terminal ID and version are static, so every header
 * shares them, and the default token and key are static fallbacks. initDefValues has to run first,
 * or these read as 0 or null. Each instance holds a command, a serial and an optional token and
 * key. The token and key getters fall back to the defaults when empty, and writeToParcel writes
 * these resolved values.
 */
package com.synedex.cds.bean.socket.send;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class InteractMsgHeader implements Parcelable {

  /**
   * terminalId and version are static, so reading a parcel replaces them for every header in the
   * process.
   */
  public InteractMsgHeader(Parcel in) {
    terminalId = in.readInt();
    token = in.readString();
    version = in.readString();
    cmd = in.readString();
    serialNum = in.readString();
    key = in.readString();
  }

  public static final Creator<InteractMsgHeader> CREATOR = new Creator<InteractMsgHeader>() {
    @Override
    public InteractMsgHeader createFromParcel(Parcel in) {
      return new InteractMsgHeader(in);
    }

    @Override
    public InteractMsgHeader[] newArray(int size) {
      return new InteractMsgHeader[size];
    }
  };

  public InteractMsgHeader(){};

  /**
   * 终端id
   */
  private static int terminalId;

  /**
   * 当前客户端的版本号
   */
  private static String version;

  /**
   * 签名,为空时使用默认值
   */
  private String token;

  /**
   * Headers built with the two-argument constructor copy defKey when they are created. Calling
   * this later does not change their stored key, but getKey still falls back to the new default
   * when that stored key is empty.
   */
  public static void initDefValues(int terminalId, String ver, String token, String key){
    InteractMsgHeader.terminalId = terminalId;
    version = ver;
    defToken = token;
    defKey = key;
  }

  private static String defToken;
  private static String defKey;

  /**
   * 命令字
   */
  private String cmd;
  /**
   * 流水号
   */
  private String serialNum;

  /**
   * 密钥,为空时使用默认值
   */
  private String key;

  public InteractMsgHeader(String cmd, String serialNum){
    // Copies the current defKey into the instance, which stays null if initDefValues has not yet
    // run.
    this(cmd, serialNum, InteractMsgHeader.defKey);
  }

  public InteractMsgHeader(String cmd, String serialNum, String key){
    this.cmd = cmd;
    this.serialNum = serialNum;
    this.key = key;
  }

  public static int getTerminalId() {
    return terminalId;
  }

  public static String getVersion() {
    return version;
  }

  public String getToken() {
    // Null and "" both fall back; for example, after setToken(""), getToken() returns defToken.
    if(TextUtils.isEmpty(token)){
      return defToken;
    }
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getKey() {
    if(TextUtils.isEmpty(key)){
      // Same fallback rule as getToken, applied to the key.
      return defKey;
    }
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getCmd() {
    return cmd;
  }

  public void setCmd(String cmd) {
    this.cmd = cmd;
  }

  public String getSerialNum() {
    return serialNum;
  }

  public void setSerialNum(String serialNum) {
    this.serialNum = serialNum;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes through the getters, so an empty token or key is sent as its default; the order must
    // match the Parcel constructor.
    dest.writeInt(getTerminalId());
    dest.writeString(getToken());
    dest.writeString(getVersion());
    dest.writeString(getCmd());
    dest.writeString(getSerialNum());
    dest.writeString(getKey());
  }

}
