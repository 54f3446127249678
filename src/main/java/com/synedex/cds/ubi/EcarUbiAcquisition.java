/*
 * Lazily creates the single shared UbiProxyFactory that is returned as the UBI manager.
 */
package com.synedex.cds.ubi;

import com.synedex.cds.ubi.acquisit.AcquisitionUbiManager;
import com.synedex.cds.ubi.acquisit.UbiProxyFactory;

public class EcarUbiAcquisition {

    public static volatile UbiProxyFactory proxyFactory;

    public static AcquisitionUbiManager getInstance() {

        if (proxyFactory == null) {
            synchronized (EcarUbiAcquisition.class) {
                // Checked again under the class lock so that first callers racing each other
                // create only one factory.
                if (proxyFactory == null) {
                    proxyFactory = new UbiProxyFactory();
                }
            }
        }
        return proxyFactory;
    }
}
