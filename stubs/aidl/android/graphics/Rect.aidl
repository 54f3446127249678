// Declares Android's Rect to the stand-in AIDL (Debian's aidl carries no framework declarations).
package android.graphics;

parcelable Rect;
