// Names the hand-written com.synedex.cds.RemoteListener (src/main/java) as an interface type for
// EcarCdsAidlInterface; build/aidl.sh makes no Java from this file.
package com.synedex.cds;

interface RemoteListener {
}
