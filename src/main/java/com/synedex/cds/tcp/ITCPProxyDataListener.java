/*
 * Callbacks for server data, acknowledgements and send timeouts, keyed by flow and command.
 */
package com.synedex.cds.tcp;

public interface ITCPProxyDataListener<Receive> {
    void onServerDataNotify(Receive data);
    void onServerAck(String flowId,String cmd);
    void onSendTimeOut(String flowId,String cmd);
}
