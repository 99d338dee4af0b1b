/*
 * Runs the client in the same process by passing each Agent call straight to one
 * ConnectionManager. The mapping is not one to one by name: logout asks the manager to reconnect,
 * pause calls pauseMaster, resume calls resumeIdle, and destroy goes through the LwpClient
 * singleton rather than the manager.
 */
package com.selrovel.protocol.android.agent;

import com.selrovel.protocol.LwpClient;
import com.selrovel.protocol.ConnectionManager;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

public class TransmissionAgent implements Agent{

    private ConnectionManager transmission;

    public TransmissionAgent(ConnectionManager transmission) {
        this.transmission = transmission;
    }

    @Override
    public void send(Request request) {
        transmission.send(request);
    }

    @Override
    public void logout() {
        transmission.reconnect();
    }

    @Override
    public void disconnect() {
        transmission.disconnect();
    }

    @Override
    public void tokenChanged(String token, Reply<Response> reply) {
        // A token change is sent as an auth call that carries the same reply.
        transmission.auth(token, reply);
    }

    @Override
    public void destroy() {
        LwpClient.getInstance().destroy();
    }

    @Override
    public void registerNetworkListener(NetworkListener networkListener) {
        transmission.addNetworkListener(networkListener);
    }

    @Override
    public void pause() {
        transmission.pauseMaster();
    }

    @Override
    public void resume() {
        transmission.resumeIdle();
    }

}
