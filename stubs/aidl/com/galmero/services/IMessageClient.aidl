// Stand-in for the head unit's message bus client interface (one per registered callback).
package com.galmero.services;

interface IMessageClient {
    void setId(String id);
    void subscribe(in int[] whats);
    void subscribeAny(boolean any);
}
