/*
 * Runs an IM exchange against a local ImServer and checks parts of the IM SDK on their own. The
 * main test signs user 42 in through AuthService, registers member 43 on a raw socket with
 * MessageCodec frames, creates a group conversation, sends a text, reads the push on the raw link
 * and lists the conversation's messages. Every SDK call reports through a callback that writes
 * into a one-element array, and waitFor runs the main looper until that slot is filled. The other
 * tests check GroupThread's failure path, WakelockMonitor with a failing power service, and how
 * PackCast reads structs back.
 */
package imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.ALoginParam;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.im.client.IDLConversationService;
import com.alibaba.wukong.idl.im.client.IDLMessageService;
import com.alibaba.wukong.idl.im.client.IDLSendService;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.CreateConversationModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.SendResultModel;
import com.alibaba.wukong.idl.im.models.TextContentModel;
import com.alibaba.wukong.im.GroupThread;
import com.alibaba.wukong.im.WakelockMonitor;
import com.alibaba.wukong.rpc.RequestCallback;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.pack.common.PackCast;
import com.selrovel.protocol.connection.MessageCodec;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import gateway.Wait;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Two members talk through the IM server: the app's user (42) over the SDK's long link and RPC
 * clients, the other member (43) over a plain link of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ImMessagingTest {
    /**
     * Set only by the conversation test; tearDown stops it when present.
     */
    private ImServer server;
    /**
     * Raw link of member 43; null in tests that never open it.
     */
    private Socket other;

    @After
    public void tearDown() throws Exception {
        if (other != null) {
            other.close();
        }
        // AuthService is a single shared instance, so the session is ended after every test, even
        // those that never sign in.
        AuthService.getInstance().logout();
        if (server != null) {
            server.stop();
        }
    }

    private static <T> RequestCallback<T> handler(final Object[] box) {
        return new RequestCallback<T>(new Callback<T>() {
            @Override
            public void onSuccess(T data) {
                // A null success is stored as the string null, so waitFor still ends.
                box[0] = data == null ? "null" : data;
            }

            @Override
            public void onException(String code, String reason) {
                // Errors are stored as text, so a failed call ends the wait and its code and
                // reason show in the assertion message.
                box[0] = "error " + code + " " + reason;
            }

            @Override
            public void onProgress(T data, int progress) {
            }
        }) {
        };
    }

    private static void waitFor(final Object[] box) throws Exception {
        // Ends once a callback has filled the slot; Wait.until fails after 30 s otherwise.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return box[0] != null;
            }
        });
    }

    @Test
    public void aTextSentToAGroupIsStoredAndPushedToTheOtherMember() throws Exception {
        server = ImServer.start("im-secret");
        AuthService auth = AuthService.getInstance();
        auth.init(RuntimeEnvironment.getApplication());
        // Starts from a signed-out session whatever an earlier test left.
        auth.logout();
        ALoginParam param = new ALoginParam();
        param.openId = 42L;
        param.domain = "iShopping";
        param.nonce = "n";
        param.timestamp = 1L;
        // Signed by the server over the same open id, domain, nonce and timestamp set above.
        param.signature = server.signLogin(42L, "iShopping", "n", 1L);
        final Object[] login = new Object[1];
        auth.login(param, new Callback<AuthInfo>() {
            @Override
            public void onSuccess(AuthInfo data) {
                login[0] = data;
            }

            @Override
            public void onException(String code, String reason) {
                // On failure the slot holds the error code, which the assertion below prints.
                login[0] = code;
            }

            @Override
            public void onProgress(AuthInfo data, int progress) {
            }
        });
        waitFor(login);
        assertTrue(String.valueOf(login[0]), login[0] instanceof AuthInfo);

        // the other member connects on its own link
        other = new Socket("127.0.0.1", server.getPort());
        MessageCodec codec = new MessageCodec(150, 4096, 4);
        Request reg = Request.request("/reg", MessageID.newMid());
        // The token joins member 43's open id, domain, nonce and timestamp with '|' and appends
        // the server's signature over those four values.
        reg.header("token", "43|iShopping|m|2|" + server.signLogin(43L, "iShopping", "m", 2L));
        ByteBuffer frame = codec.encode(reg);
        // Writes only the encoded bytes between the buffer's position and limit, not the whole
        // backing array.
        other.getOutputStream().write(frame.array(), frame.position(), frame.remaining());
        // The first response on the raw link must be a 200 answer to the registration.
        assertEquals(200, ((Response) read(other, codec, null)).startLine().intValue());

        CreateConversationModel create = new CreateConversationModel();
        create.openIds = Arrays.asList(43L);
        create.type = 2;
        create.title = "shoppers";
        Object[] cid = new Object[1];
        ServiceFactory.get(IDLConversationService.class).create(create, null, ImMessagingTest.<String>handler(cid));
        waitFor(cid);
        assertTrue(String.valueOf(cid[0]), String.valueOf(cid[0]).startsWith("g"));

        SendMessageModel send = new SendMessageModel();
        send.conversationId = (String) cid[0];
        send.uuid = "u1";
        send.type = 1;
        send.creatorType = 1;
        send.content = new ContentModel();
        send.content.type = 1;
        send.content.textContent = new TextContentModel();
        send.content.textContent.text = "see this bag";
        Object[] sent = new Object[1];
        ServiceFactory.get(IDLSendService.class).send(send, ImMessagingTest.<SendResultModel>handler(sent));
        waitFor(sent);
        assertTrue(String.valueOf(sent[0]), sent[0] instanceof SendResultModel);

        // The push for the sent text reaches member 43 as a request on the path /s/msg.
        Request push = (Request) read(other, codec, "/s/msg");
        // The payload decodes with PackCast into the same message model the SDK uses.
        BaseMessageModel received = (BaseMessageModel) new PackCast().cast(push.payload(), BaseMessageModel.class);
        assertEquals("see this bag", received.content.textContent.text);
        assertEquals(Long.valueOf(42L), received.openIdEx.openId);
        assertEquals(cid[0], received.conversationId);

        Object[] history = new Object[1];
        ServiceFactory.get(IDLMessageService.class).listMessages((String) cid[0], false, Long.MAX_VALUE, 20,
                ImMessagingTest.<List<MessageModel>>handler(history));
        waitFor(history);
        List<?> page = (List<?>) history[0];
        assertEquals(1, page.size());
        // The only stored message is the one just sent, matched by the id the send returned.
        assertEquals(((SendResultModel) sent[0]).messageId, ((MessageModel) page.get(0)).baseMessage.messageId);
    }

    @Test
    public void aTaskThatThrowsHandsItsExceptionToTheCallback() throws Exception {
        final IllegalStateException failure = new IllegalStateException("disk full");
        final Object[] result = new Object[1];
        // The task throws at once; GroupThread must hand the exception to the callback as the
        // message's obj.
        new GroupThread().start(new Callable<Object>() {
            @Override
            public Object call() {
                throw failure;
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                result[0] = msg.obj == null ? "null" : msg.obj;
                return true;
            }
        });
        waitFor(result);
        // The exact instance thrown, not a wrapper.
        assertEquals(failure, result[0]);
    }

    /** Reads frames from the plain link until one arrives (a request with the path, or any response). */
    @Test
    public void aFailureOfThePowerServiceReachesTheCallerThroughTheWakelockMonitor() throws Exception {
        Class<?> service = Class.forName("android.os.IPowerManager");
        PowerManager powerManager = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        Field field = PowerManager.class.getDeclaredField("mService");
        field.setAccessible(true);
        // The real service is kept so the finally block can put it back.
        Object real = field.get(powerManager);
        try {
            // Every call on the proxy fails with RemoteException.
            field.set(powerManager, Proxy.newProxyInstance(service.getClassLoader(), new Class[] {service}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws RemoteException {
                    throw new RemoteException("down");
                }
            }));
            new WakelockMonitor(RuntimeEnvironment.getApplication());
            try {
                // Reads the field again after the monitor is built, so the call goes to whatever
                // object the field now holds.
                service.getMethod("isInteractive").invoke(field.get(powerManager));
                throw new AssertionError("no failure");
            } catch (InvocationTargetException e) {
                // Reflection wraps the failure in InvocationTargetException; its cause must still
                // be the RemoteException.
                assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof RemoteException);
            }
        } finally {
            // Restores the real service so the failing proxy does not outlive the test.
            field.set(powerManager, real);
        }
    }

    @Test
    public void aStructReadAsObjectBecomesItsClassOnlyWhenThatIsAPackModel() throws Exception {
        PackCast cast = new PackCast();
        TextContentModel text = new TextContentModel();
        text.text = "hi";
        // A pack model read back as Object comes back as its own class.
        assertTrue(cast.cast(cast.pack(text), Object.class) instanceof TextContentModel);
        Note note = new Note();
        note.text = "hi";
        Object read = cast.cast(cast.pack(note), Object.class);
        // Note is not a pack model, so its struct reads back as a map from field id to value.
        assertTrue(String.valueOf(read), read instanceof Map);
        assertEquals("hi", ((Map<?, ?>) read).get(1));
    }

    /** Packs by its field ids but is no pack model. */
    public static class Note {
        /**
         * Field id 1 is the key under which the text shows up in the map read back.
         */
        @FieldId(1)
        public String text;
    }

    @Test
    public void aModelsCharFieldsReadBack() throws Exception {
        PackCast cast = new PackCast();
        Initial initial = new Initial();
        initial.letter = 'a';
        initial.mark = 'b';
        Initial read = (Initial) cast.cast(cast.pack(initial), Initial.class);
        assertEquals('a', read.letter);
        assertEquals(Character.valueOf('b'), read.mark);
    }

    /**
     * PackCast hands each decoded field to decode with its field id.
     */
    public static class Initial implements Marshal {
        @FieldId(1)
        public char letter;
        @FieldId(2)
        public Character mark;

        @Override
        public void decode(int index, Object object) {
            if (index == 1) {
                // Both fields arrive as Character objects; the cast unboxes into the primitive
                // char.
                letter = (Character) object;
            } else if (index == 2) {
                mark = (Character) object;
            }
        }
    }

    /**
     * Returns the first frame that matches: with a null path any response, otherwise a request
     * whose url equals the path; frames that do not match are dropped.
     */
    private static Message read(Socket socket, MessageCodec codec, String path) throws Exception {
        InputStream in = socket.getInputStream();
        // A frame that never arrives fails the test with a timeout after 10 s instead of blocking
        // forever.
        socket.setSoTimeout(10000);
        byte[] buffer = new byte[8192];
        List<Message> pending = new ArrayList<Message>();
        while (true) {
            // Empty on the first round, so the first read happens before any match check.
            for (Message m : pending) {
                if (path == null ? m instanceof Response : m instanceof Request && path.equals(((Request) m).url())) {
                    return m;
                }
            }
            pending.clear();
            int n = in.read(buffer);
            if (n < 0) {
                throw new AssertionError("link closed");
            }
            // Decodes the frames found in the bytes just read, at most 8192 bytes per read.
            pending.addAll(codec.decode(ByteBuffer.wrap(buffer, 0, n)));
        }
    }
}
