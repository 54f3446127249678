// Declares Android's ComponentName to the stand-in AIDL (Debian's aidl carries no framework declarations).
package android.content;

parcelable ComponentName;
