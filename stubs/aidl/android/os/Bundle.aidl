// Declares Android's Bundle to the stand-in AIDL (Debian's aidl carries no framework declarations).
package android.os;

parcelable Bundle;
