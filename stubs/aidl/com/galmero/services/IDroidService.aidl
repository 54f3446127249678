// Stand-in for the head unit's "reglink.droid" system service interface: hands out its services by name.
package com.galmero.services;

interface IDroidService {
    IBinder getService(String name);
}
