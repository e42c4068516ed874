/*
 * Stand-in for the mtop client's registry of server command (xcmd) listeners. onEvent hands a command text
 * to them: MtopBuilder calls it with a new config center index notice that a gateway answer carries.
 */
package mtopsdk.mtop.xcommand;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XcmdEventMgr {

    private static final XcmdEventMgr INSTANCE = new XcmdEventMgr();

    private final List<IXcmdEventListener> orangeListeners = new CopyOnWriteArrayList<IXcmdEventListener>();

    public static XcmdEventMgr getInstance() {
        return INSTANCE;
    }

    public void addOrangeXcmdListener(IXcmdEventListener listener) {
        if (listener != null) {
            orangeListeners.add(listener);
        }
    }

    public void onEvent(String command) {
        for (IXcmdEventListener listener : orangeListeners) {
            listener.onEvent(command);
        }
    }
}
