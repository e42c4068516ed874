/*
 * Stand-in for the network SDK's response: status, body, status text and header fields.
 */
package anetwork.channel;

import java.util.List;
import java.util.Map;

public interface Response {
    int getStatusCode();

    byte[] getBytedata();

    String getDesc();

    Map<String, List<String>> getConnHeadFields();
}
