/*
 * Exercises the transport layer under the RPC code. The "p" pack Cast turns argument arrays into
 * bytes and back into declared types. MessageCodec frames requests and responses on a byte stream.
 * The tests also cover AidlAgent's answer when no service is bound and KeepAliveManager's schedule
 * after a pause and restart. Each test builds its own objects, so the tests share no state. The
 * keep-alive test supplies a TaskExecutor backed by a single-thread scheduler, so delayed runs
 * fire in wall-clock time.
 */
package com.selrovel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.TextContentModel;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.pack.common.TypeHolder;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.agent.AidlAgent;
import com.selrovel.protocol.connection.KeepAliveManager;
import com.selrovel.protocol.connection.MessageCodec;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.thread.TaskExecutor;

import org.junit.Test;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The pack payload format and the message frames that every RPC and push rides on. */
public class ProtocolCodecTest {

    @Test
    public void packRoundTripKeepsModelsListsAndNumberTypes() throws Exception {
        Cast cast = CastFactory.getCast("p");
        MessageModel model = new MessageModel();
        model.baseMessage = new BaseMessageModel();
        model.baseMessage.messageId = 7L;
        model.baseMessage.conversationId = "1:2";
        model.baseMessage.content = new ContentModel();
        model.baseMessage.content.type = 1;
        model.baseMessage.content.textContent = new TextContentModel();
        model.baseMessage.content.textContent.text = "hi 你好";

        // arguments travel as a list and come back converted to the declared parameter types
        byte[] args = cast.cast(new Object[]{Arrays.asList(model), 3}, false);
        // The anonymous TypeHolder subclass captures the generic List<MessageModel> type, which a
        // class literal cannot carry, so the decoder knows to build MessageModel elements.
        Type listType = new TypeHolder<List<MessageModel>>() {}.getType();
        // The 3 was written as an Integer but is asked back as Long, so numbers are converted to
        // the declared parameter type rather than kept as written; back[1] must equal Long 3.
        Object[] back = (Object[]) cast.cast(args, new Type[]{listType, Long.class});
        MessageModel read = ((List<MessageModel>) back[0]).get(0);
        assertEquals(Long.valueOf(7), read.baseMessage.messageId);
        assertEquals(Integer.valueOf(1), read.baseMessage.content.type);
        assertEquals("hi 你好", read.baseMessage.content.textContent.text);
        assertEquals(Long.valueOf(3), back[1]);

        // read as Object (a raw handler), the struct still comes back as the class it names
        Object untyped = cast.cast(cast.cast(new Object[]{model}, true), Object.class);
        assertTrue(untyped instanceof MessageModel);
        // An empty byte array decodes to null rather than throwing.
        assertNull(cast.cast(new byte[0], MessageModel.class));
    }

    @Test
    public void framesSplitAcrossReadsDecodeOnceCompleteAndBigPayloadsAreZipped() throws Exception {
        MessageCodec sender = new MessageCodec(150, 1000, 1);
        Request request = Request.request("/r/IDLSend/send", MessageID.newMid());
        request.header("dt", "p");
        // 5000 identical bytes compress very well, so the zipped frame comes out far smaller than
        // the payload; the assertion below requires it to be under 1000 bytes.
        byte[] payload = new byte[5000];
        Arrays.fill(payload, (byte) 'x');
        request.payload(payload);
        ByteBuffer frame = sender.encode(request);
        // A response built from the request carries the request's id, which the receiver must see
        // again below.
        Response response = Response.response(request, Constants.Status.OK).build();
        ByteBuffer frame2 = sender.encode(response);
        assertTrue("payload over the threshold is zipped", frame.remaining() < 1000);

        MessageCodec receiver = new MessageCodec(150, 1000, 1);
        // Both frames are joined into one array to act as a single stream; the second copy finds
        // its offset by subtracting frame2's remaining bytes from the array length.
        byte[] all = new byte[frame.remaining() + frame2.remaining()];
        frame.get(all, 0, frame.remaining());
        frame2.get(all, all.length - frame2.remaining(), frame2.remaining());
        // The cut at 40 bytes falls inside the first frame, so decode must keep the partial bytes
        // and return an empty list.
        int cut = 40;
        assertEquals(0, receiver.decode(ByteBuffer.wrap(all, 0, cut)).size());
        // The remaining bytes complete both frames, so the receiver, still holding the first 40
        // bytes from the earlier call, returns both messages in stream order.
        List<Message> got = receiver.decode(ByteBuffer.wrap(all, cut, all.length - cut));
        assertEquals(2, got.size());
        Request r = (Request) got.get(0);
        assertEquals("/r/IDLSend/send", r.url());
        assertEquals(request.getId(), r.getId());
        // The receiver unzips the payload, so it comes back byte for byte as the original 5000.
        assertArrayEquals(payload, r.payload());
        assertEquals(Constants.Status.OK, ((Response) got.get(1)).status());
        assertEquals(request.getId(), got.get(1).getId());
    }

    @Test
    public void tokenChangedBeforeTheServiceIsBoundAnswersNetworkBroken() {
        final List<Response> answers = new ArrayList<Response>();
        // A fresh agent has never been bound, so the reply carries NETWORK_BROKEN; the size check
        // right after the call shows the reply arrived before tokenChanged returned.
        new AidlAgent().tokenChanged("token", new Reply<Response>() {
            public void on(Response response) {
                answers.add(response);
            }
        });
        assertEquals(1, answers.size());
        assertEquals(Constants.Status.NETWORK_BROKEN, answers.get(0).status());
    }

    @Test
    public void keepAliveRestartedWhilePausedKeepsFlushing() throws Exception {
        final ScheduledExecutorService pool = Executors.newSingleThreadScheduledExecutor();
        // Both post methods go onto the real scheduler, so the keep-alive delays pass in
        // wall-clock time.
        TaskExecutor executor = new TaskExecutor() {
            protected void postRunnable(Runnable runnable) {
                pool.execute(runnable);
            }

            protected void postRunnableDelayed(Runnable runnable, long delayMS) {
                pool.schedule(runnable, delayMS, TimeUnit.MILLISECONDS);
            }

            public void cancelRunnable(Runnable task) {
            }
        };
        final AtomicInteger flushes = new AtomicInteger();
        KeepAliveManager keepAlive = new KeepAliveManager(executor, new KeepAliveManager.Flushable() {
            public void flush() {
                flushes.incrementAndGet();
            }
        });
        // paused and restarted before the first run (after 1 s); the runs come at 1 s and 4 s
        keepAlive.start();
        keepAlive.pause();
        keepAlive.restartIfStopped();
        // Polls for up to 8 s, which is enough for runs at 1 s and 4 s, and stops as soon as two
        // flushes are seen.
        long end = System.currentTimeMillis() + 8000;
        while (flushes.get() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Stops further scheduled runs before the count is read; exactly two flushes shows that
        // the restart after the pause kept the schedule going.
        pool.shutdownNow();
        assertEquals(2, flushes.get());
    }
}
