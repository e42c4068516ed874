package com.alibaba.mtl.log;

import com.ut.mini.core.UTMCLogTransferMain;

/**
 * The monitor's log channel: events go into the UT log store and leave with its transfer.
 */
public class UTDC {
    /**
     * Set from the server's SYSTEM config ("useut"); this build has the one UT store, so both values
     * send there.
     */
    public static boolean bSendToNewLogStore = true;

    /**
     * False while the UT store is not set up.
     */
    public static boolean commit(int eventId, String page, String arg1, String arg2, String arg3, String... args) {
        return UTMCLogTransferMain.getInstance().commit(page, eventId, arg1, arg2, arg3, args);
    }
}
