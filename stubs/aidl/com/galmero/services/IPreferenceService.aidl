// Stand-in for the head unit's preference service interface ("Preference" of reglink.droid): one Bundle per section.
package com.galmero.services;

import android.os.Bundle;

interface IPreferenceService {
    Bundle getBundle(String section);
    void setBundle(String section, in Bundle bundle);
}
