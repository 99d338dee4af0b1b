package com.selrovel.protocol.android;

import com.selrovel.protocol.LwpClient;
import com.selrovel.protocol.android.agent.Agent;
import com.selrovel.protocol.android.agent.TransmissionAgent;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.push.PushDispatch;

/**
 * The entry of the long link for the rest of the app: send a request and get its response
 * (ask), subscribe to pushed paths, hand over the login token. Calls go to the agent: by default
 * the connection manager that LwpClient started in this process.
 */
public final class LWP {
    /**
     * Set in a process that hosts the link for another process: pushes that nothing here takes
     * go to the remote receiver instead of being refused.
     */
    public static volatile boolean remote = false;

    private static volatile Agent sAgent;
    private static volatile Reply<Message> sRemoteReceiver;

    private LWP() {
    }

    public static void setAgent(Agent agent) {
        sAgent = agent;
    }

    public static void setRemoteReceiver(Reply<Message> receiver) {
        sRemoteReceiver = receiver;
    }

    static Agent agent() {
        if (sAgent == null) {
            LwpClient client = LwpClient.getInstance();
            if (client.getCore() != null) {
                sAgent = new TransmissionAgent(client.getCore());
            }
        }
        return sAgent;
    }

    /**
     * Whether the long link has been started in this process (or an agent set).
     */
    public static boolean isStarted() {
        return agent() != null;
    }

    /**
     * Sends the request; it is sent again after a broken link until its timeout.
     */
    public static void ask(Request request, Reply<Response> reply) {
        request.attr(Attributes.RETRY).set(true);
        send(request, reply);
    }

    /**
     * Sends the request once; a broken link fails it.
     */
    public static void askOnce(Request request, Reply<Response> reply) {
        request.attr(Attributes.RETRY).set(false);
        send(request, reply);
    }

    private static void send(Request request, Reply<Response> reply) {
        request.setReply(reply);
        Agent agent = agent();
        if (agent == null) {
            if (reply != null) {
                Response response = new Response(Constants.Status.NETWORK_BROKEN.code, request.getMessageID());
                reply.on(response);
            }
            return;
        }
        agent.send(request);
    }

    /**
     * Pushed requests whose path matches the pattern go to the receiver.
     */
    public static void subscribe(String pathPattern, Receive<Request, Response> receive) {
        PushDispatch.register(pathPattern, receive);
    }

    public static void tokenChanged(String token, Reply<Response> reply) {
        Agent agent = agent();
        if (agent == null) {
            if (reply != null) {
                reply.on(new Response(Constants.Status.NETWORK_BROKEN.code));
            }
            return;
        }
        agent.tokenChanged(token, reply);
    }

    public static void logout() {
        Agent agent = agent();
        if (agent != null) {
            agent.logout();
        }
    }

    public static void addNetworkListener(NetworkListener listener) {
        Agent agent = agent();
        if (agent != null) {
            agent.registerNetworkListener(listener);
        }
    }

    /**
     * A message for the remote process (a push nothing here took, or the response to a request
     * it sent).
     */
    public static void onRemoteMessage(Message message) {
        Reply<Message> receiver = sRemoteReceiver;
        if (receiver != null) {
            receiver.on(message);
        }
    }
}
