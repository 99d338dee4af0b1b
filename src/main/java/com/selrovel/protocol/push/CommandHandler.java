/*
 * Keeps a process-wide registry of commands that all handler instances share, and runs the named
 * command on the io executor. The answer is sent through the callback from whatever thread the
 * command calls back on. A request without a cmd header is answered as an unknown command.
 */
package com.selrovel.protocol.push;

import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.thread.TaskExecutor;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the commands that the server pushes to "/push/lwp": the "cmd" header names a registered
 * command, the payload (UTF-8) is its body. The answer carries the command's result text; an
 * unknown command is answered 404.
 */
public class CommandHandler implements Receive<Request, Response> {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, Command> sCommands = new ConcurrentHashMap<String, Command>();

    private final TaskExecutor ioExecutor;

    public interface Command {
        void doExecute(String body, Callback<String> callback);
    }

    public CommandHandler(TaskExecutor ioExecutor) {
        this.ioExecutor = ioExecutor;
    }

    public static void register(String name, Command command) {
        // Registering a name again replaces the earlier command. Being a ConcurrentHashMap, the
        // registry rejects a null name or command with a NullPointerException.
        sCommands.put(name, command);
    }

    @Override
    public void apply(final Request request, final Callback<Response> callback) {
        String name = request.header("cmd");
        final Command command = name == null ? null : sCommands.get(name);
        if (command == null) {
            // Built with Response.response, so even the 404 carries the request's message id and
            // dt header.
            callback.apply(Response.response(request, Constants.Status.NOT_FOUND).build());
            return;
        }
        // A request with no payload runs its command with an empty body.
        final String body = request.payload() == null ? "" : new String(request.payload(), UTF8);
        // The command runs on the io executor rather than on the thread that delivered the
        // request.
        ioExecutor.execute(new TaskExecutor.Task("command") {
            @Override
            public void run() {
                command.doExecute(body, new Callback<String>() {
                    @Override
                    public void apply(String result) {
                        Response.Builder response = Response.response(request, Constants.Status.OK);
                        // A null result still gets an OK answer, just without a payload.
                        if (result != null) {
                            response.payload(result.getBytes(UTF8));
                        }
                        callback.apply(response.build());
                    }
                });
            }
        });
    }
}
