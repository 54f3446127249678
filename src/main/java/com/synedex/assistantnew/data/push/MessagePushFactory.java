/*
 * Static entry point to one shared SubjectPushDataImpl, through which listeners attach and detach
 * and pushed data is broadcast. getInstant must run first, since the other methods use the field
 * directly and it starts null.
 */
package com.synedex.assistantnew.data.push;

public class MessagePushFactory {
    private static SubjectPushDataImpl mSubjectPushDataImpl;
    public static SubjectPushDataImpl getInstant(){
        if(mSubjectPushDataImpl==null){
            mSubjectPushDataImpl=new SubjectPushDataImpl();
        }
        return mSubjectPushDataImpl;
    }
    public static void attachNotifyPushManager(NotityPushManager notityPushManager){
        mSubjectPushDataImpl.attachNotifyPushManager(notityPushManager);//观察者
    }
    public static void detachNotifyPushManager(NotityPushManager notityPushManager){
        mSubjectPushDataImpl.detachNotifyPushManager(notityPushManager);//离开
    }
    public static void release(){
        mSubjectPushDataImpl.onRelease();
    }
    public static void notifyPushData(Object object) {
        mSubjectPushDataImpl.notifyPushData(object);
    }

}
