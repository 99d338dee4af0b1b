/*
 * Part of the IM server replacement (see ImServer): the server's users, conversations and
 * messages, and the RPCs of the SDK's IDL services over them.
 */
package imserver;

public class ImServices {
    private final ImServer server;

    ImServices(ImServer server) {
        this.server = server;
    }
}
