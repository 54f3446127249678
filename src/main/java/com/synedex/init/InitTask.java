/*
 * Base for startup jobs run as Runnables. run wraps the subclass's execute with thread renaming,
 * timing and logging, and catches any Exception so it does not propagate out of run.
 */
package com.synedex.init;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;

public abstract class InitTask implements Runnable {

    private final String name;

    public InitTask(String name) {
        this.name = name;
    }

    @Override
    public void run() {
        // Appends the task name to the current name, so a reused thread collects one suffix per
        // task, for example worker:A:B.
        Thread.currentThread().setName(Thread.currentThread().getName() + ":" + name);
        long time = System.currentTimeMillis();
        SOSLogUtil.d(BaseApplication.TAG, name + " start in " + Thread.currentThread().getName());
        String errorMsg = "";
        try {
            execute();
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = "初始化异常 : " + e.getMessage();
        }
        long curtime = System.currentTimeMillis();
        long times = curtime - time;
        SOSLogUtil.d(BaseApplication.TAG, name + " done used " + times + " ms " + errorMsg);
    }

    public abstract void execute() throws Exception;

}
