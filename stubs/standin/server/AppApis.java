/*
 * The app's own gateway apis on the stand-in server, each answered from the customer's state.
 */
package standin.server;

class AppApis {

    static void register(StandInServer server) {
    }
}
