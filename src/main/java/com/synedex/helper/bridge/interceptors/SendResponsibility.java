/*
 * Forward-direction callbacks for a task, each returning a ReceiveResponsibility or null.
 */
package com.synedex.helper.bridge.interceptors;

public interface SendResponsibility<Task, Product> {

    ReceiveResponsibility<Task, Product> onCreate(Task task);

    ReceiveResponsibility<Task, Product> onStart(Task task);

}
