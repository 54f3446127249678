/*
 * An exception that carries a message and the name of another exception class, made parcelable so
 * it can be passed between processes. Only those two strings are written, so the stack trace and
 * any cause are lost on the receiving side.
 */
package com.synedex.cds.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CDSException extends Exception implements Parcelable {

    private final String exceptionClassName; // 异常类名

    public CDSException(String message,String exceptionClassName) {
        super(message);
        this.exceptionClassName = exceptionClassName;
    }

    public String getExceptionClassName() {
        return exceptionClassName;
    }

    // 序列化相关实现
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The message is read from Throwable, so it can be null, and writeString accepts that.
        dest.writeString(getMessage()); // 写入异常消息
        dest.writeString(exceptionClassName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CDSException> CREATOR = new Creator<CDSException>() {
        @Override
        public CDSException createFromParcel(Parcel in) {
            String message = in.readString(); // 读取异常消息
            String exceptionClassName = in.readString();
            return new CDSException(message, exceptionClassName);
        }

        @Override
        public CDSException[] newArray(int size) {
            return new CDSException[size];
        }
    };

}
