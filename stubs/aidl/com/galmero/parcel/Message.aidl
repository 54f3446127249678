// Declares the first commit's com.galmero.parcel.Message to the stand-in AIDL of the head unit's services.
package com.galmero.parcel;

parcelable Message;
