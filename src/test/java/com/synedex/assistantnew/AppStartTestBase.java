package com.synedex.assistantnew;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** The tests of the start chain: the local servers of AppStart around each test class. */
public abstract class AppStartTestBase {

    @BeforeClass
    public static void startServers() throws Exception {
        AppStart.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        AppStart.stopServers();
    }
}
