package host;

import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.server.StandInServer;

/**
 * The start: plays the host's part only. It reads the Application and the launcher that the manifest names;
 * while either is still out of the build it says so, else it starts the stand-in server (port: standin.port, default
 * any free one), points standin.url at it and runs {@link StartScreen} under Robolectric.
 */
public class StartApp {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Test
    public void start() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document manifest = factory.newDocumentBuilder().parse(new File("src/main/AndroidManifest.xml"));
        String application = ((Element) manifest.getElementsByTagName("application").item(0)).getAttributeNS(ANDROID, "name");
        String launcher = null;
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength() && launcher == null; i++) {
            Element activity = (Element) activities.item(i);
            NodeList categories = activity.getElementsByTagName("category");
            for (int j = 0; j < categories.getLength(); j++) {
                if ("android.intent.category.LAUNCHER".equals(((Element) categories.item(j)).getAttributeNS(ANDROID, "name"))) {
                    launcher = activity.getAttributeNS(ANDROID, "name");
                }
            }
        }
        for (String name : new String[] {application, launcher}) {
            try {
                Class.forName(name, false, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("start: " + name + " is still out of the build (missing class " + e.getMessage() + ")");
                return;
            }
        }
        StandInServer server = StandInServer.start(Integer.getInteger("standin.port", 0));
        System.setProperty("standin.url", server.url());
        Result result;
        try {
            result = new JUnitCore().run(StartScreen.class);
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        assertTrue(result.wasSuccessful());
    }
}
