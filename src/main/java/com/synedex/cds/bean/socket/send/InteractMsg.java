/*
 * Outgoing message to the server, made of an untyped head and body, a message type and a send
 * priority. Static builders create an InteractMsgHeader with a command code and a serial, and put
 * a comma-joined string in the body. Most builders form the serial from a random number 0..999
 * followed by the current time in milliseconds. equals and hashCode look only at the header, so
 * messages can be matched by serial, while all heartbeats count as one. needReply and retryCount
 * give defaults that ReplyToServerInteractMsg overrides.
 */
package com.synedex.cds.bean.socket.send;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Random;

public class InteractMsg implements Parcelable {

  /**
   * 消息体
   */
  private Object body;
  /**
   * 消息头
   */
  private Object head;
  /**
   * 消息类型
   */
  private int msgType;
  /**
   * Not written to or read from the parcel, so a message rebuilt through CREATOR has a null
   * priority.
   */
  private MsgPriority priority;

  /**
   * Reads body, head and msgType in the order writeToParcel writes them; the class loader lets
   * readValue rebuild Parcelable values such as InteractMsgHeader.
   */
  public InteractMsg(Parcel in) {
    body = in.readValue(InteractMsg.class.getClassLoader());
    head = in.readValue(InteractMsg.class.getClassLoader());
    msgType = in.readInt();
  }

  public static final Creator<InteractMsg> CREATOR = new Creator<InteractMsg>() {
    @Override
    public InteractMsg createFromParcel(Parcel in) {
      return new InteractMsg(in);
    }

    @Override
    public InteractMsg[] newArray(int size) {
      return new InteractMsg[size];
    }
  };

  public InteractMsg(){};

  /**
   * Uses message type 1, the same value every builder here sets.
   */
  public InteractMsg(Object head, Object body) {
    this(1, head, body);
  }

  public InteractMsg(int msgType, Object head, Object body) {
    this.msgType = msgType;
    this.head = head;
    this.body = body;
  }

  public Object getBody() {
    return body;
  }

  public void setBody(Object body) {
    this.body = body;
  }

  public int getMsgType() {
    return msgType;
  }

  public void setMsgType(int msgType) {
    this.msgType = msgType;
  }

  public Object getHead() {
    return head;
  }

  public void setHead(Object head) {
    this.head = head;
  }

  /**
   * Unlike the other builders, the caller supplies the command and serial, and the priority is
   * NORMAL rather than LOW.
   */
  public static InteractMsg buildGpsInteractMsg(String cmd, String serialNum, String body) {
    InteractMsgHeader interactMsgHeader = new InteractMsgHeader(cmd, serialNum);
    InteractMsg interactMsg = new InteractMsg(interactMsgHeader, body);
    interactMsg.setPriority(MsgPriority.NORMAL);
    return interactMsg;
  }

  public static InteractMsg buildHeartBeatInteractMsg(String body) {
    InteractMsg interactMsg = new InteractMsg();
    interactMsg.setPriority(MsgPriority.LOW);
    interactMsg.setMsgType(1);
    interactMsg.setBody(body);
    // The random part has one to three digits with no padding; for example, 42 and millis 123456
    // give "42123456".
    String serialNum = String.valueOf(new Random().nextInt(1000)) + System.currentTimeMillis();
    InteractMsgHeader interactMsgHeader = new InteractMsgHeader("1001", serialNum);
    interactMsg.setHead(interactMsgHeader);
    return interactMsg;
  }

  public static InteractMsg buildAccInteractMsg(int isAccOpen, String location) {
    InteractMsg interactMsg = new InteractMsg();
    interactMsg.setPriority(MsgPriority.LOW);
    interactMsg.setMsgType(1);
    // For example, 1 and "x" produce the body "1,x".
    interactMsg.setBody(isAccOpen + "," + location);
    String serialNum = String.valueOf(new Random().nextInt(1000)) + System.currentTimeMillis();
    InteractMsgHeader interactMsgHeader = new InteractMsgHeader("002", serialNum);
    interactMsg.setHead(interactMsgHeader);
    return interactMsg;
  }

  public static InteractMsg buildMoveInteractMsg(String timestamp, int isAccOpen, int isMove, int speed, int odograph) {
    InteractMsg interactMsg = new InteractMsg();
    interactMsg.setPriority(MsgPriority.LOW);
    interactMsg.setMsgType(1);
    // Five values joined by commas in parameter order; for example, "t", 1, 0, 60 and 1234 give
    // "t,1,0,60,1234".
    interactMsg.setBody(timestamp + "," + isAccOpen + "," + isMove + "," + speed + "," + odograph);
    String serialNum = String.valueOf(new Random().nextInt(1000)) + System.currentTimeMillis();
    InteractMsgHeader interactMsgHeader = new InteractMsgHeader("440", serialNum);
    interactMsg.setHead(interactMsgHeader);
    return interactMsg;
  }

  /**
   * Returns "" when the head is null or not an InteractMsgHeader; otherwise returns the header's
   * serial, which may be null.
   */
  public String getSerialNum() {
    String serialNum = "";
    Object head = this.head;
    if (head != null) {
      if (head instanceof InteractMsgHeader) {
        InteractMsgHeader interactMsgHeader = (InteractMsgHeader) head;
        serialNum = interactMsgHeader.getSerialNum();
      }
    }
    return serialNum;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * writeValue accepts only types Parcel can marshal, such as String or a Parcelable like
   * InteractMsgHeader, and throws at runtime for anything else; priority is not written.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.body);
    dest.writeValue(this.head);
    dest.writeInt(this.msgType);
  }

  public MsgPriority getPriority() {
    return priority;
  }

  public void setPriority(MsgPriority priority) {
    this.priority = priority;
  }

  /**
   * Equality looks only at the headers. Two heartbeats (cmd "1001") are always equal whatever
   * their serials; otherwise the serials decide. A head that is not an InteractMsgHeader never
   * equals anything, not even itself.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof InteractMsg)) {
      return false;
    }
    InteractMsg msg = (InteractMsg) obj;
    Object objHead = msg.head;
    if (this.head instanceof InteractMsgHeader && objHead instanceof InteractMsgHeader) {
      InteractMsgHeader oHead = (InteractMsgHeader) objHead;
      String oSerialNum = oHead.getSerialNum();
      InteractMsgHeader head = (InteractMsgHeader) this.head;
      String serialNum = head.getSerialNum();
      String cmd = head.getCmd();
      String oCmd = oHead.getCmd();
      //命令字都为心跳1001时,认为是同一个包
      if (TextUtils.equals(cmd, "1001") && TextUtils.equals(oCmd, "1001")) {
        return true;
      }
      // TextUtils.equals makes two null serials equal as well.
      return TextUtils.equals(serialNum, oSerialNum);
    }
    return false;
  }

  /**
   * A heartbeat equals any heartbeat and also any message sharing its serial, so every message
   * with an InteractMsgHeader must share one hash code to stay consistent with equals.
   */
  @Override
  public int hashCode() {
    if (this.head instanceof InteractMsgHeader) {
      return 1;
    }
    return super.hashCode();
  }

  /**
   * 优先级,较高的优先级的消息会得到更多的执行机会.分为高中低三种优先级.
   */
  public enum MsgPriority {
    /**
     * 优先级高
     */
    HIGH(3),
    /**
     * 优先级中等
     */
    NORMAL(2),
    /**
     * 优先级低
     */
    LOW(1);

    public int mIntValue;

    MsgPriority(int intValue) {
      mIntValue = intValue;
    }

    int getIntValue() {
      return mIntValue;
    }

    /**
     * 根据整型值映射成消息优先级
     *
     * @param value 消息
     * @return {@link MsgPriority} 未找到合适的则返回LOW
     */
    static MsgPriority mapIntToValue(final int value) {
      // Scans the constants for a matching mIntValue; for example, 2 maps to NORMAL, while 0 or 4
      // fall back to LOW.
      for (MsgPriority priority : values()) {
        if (value == priority.getIntValue()) {
          return priority;
        }
      }
      return LOW;
    }
  }

  /**
   * true作为请求消息存在时需要服务端回复.
   */
  public boolean needReply() {
    return true;
  }

  /**
   * 如果重试大于0,则此消息需要做重试操作,默认为3
   */
  public int retryCount() {
    // ReplyToServerInteractMsg overrides this to 1.
    return 3;
  }

}
