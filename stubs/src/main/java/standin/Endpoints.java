/* Stand-in for the network between the adaptor and the bridge: services listen at addresses in this JVM. */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.axis2.AxisFault;

/**
 * The services deployed in this JVM, by the address they listen at.
 */
public class Endpoints {

    private static final Map<String, Object> services = new ConcurrentHashMap<String, Object>();

    public static void deploy(String address, Object service) {
        services.put(address, service);
    }

    public static void undeploy(String address) {
        services.remove(address);
    }

    /**
     * The service of the given type at the address; fails as a refused connection when none
     * listens there.
     */
    public static <T> T lookup(String address, Class<T> type) throws AxisFault {
        Object service = services.get(address);
        if (!type.isInstance(service)) {
            throw new AxisFault("Connection refused: " + address);
        }
        return type.cast(service);
    }
}
