/*
 * Stand-in for the mtop client's settings: the indexes of the app key used online and in the test
 * environments. The stand-in server signs nothing, so they are only kept.
 */
package mtopsdk.mtop.intf;

public class MtopSetting {

    static volatile int onlineAppKeyIndex;
    static volatile int dailyAppKeyIndex;

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        onlineAppKeyIndex = onlineIndex;
        dailyAppKeyIndex = dailyIndex;
    }
}
