/*
 * Gathers incoming bytes in a growable buffer and decodes as many complete messages as the input
 * allows, keeping partial bytes for the next call. It also encodes outgoing messages after
 * stamping their id and, above a size threshold, zipping their payload. Between calls the buffer
 * stays in write mode: decode flips it to read mode, the decoder consumes from it, and compact
 * returns it to write mode with the unread bytes at the front. The buffer doubles when new input
 * does not fit, and it shrinks back to its initial size after enough consecutive decodes with
 * little data held.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.ByteBufferInput;
import com.selrovel.protocol.core.ByteBufferOutput;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageDecoder;
import com.selrovel.protocol.core.MessageEncoder;
import com.selrovel.protocol.util.IOUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class MessageCodec implements Constants {

    private final int zipThreshold;
    private final int pendingInitialBufferSize;
    private final int compactThreshold;

    /**
     * Counts consecutive decode calls in which the buffer was larger than its initial size but
     * held fewer bytes than that size.
     */
    private int smallFrameCount;


    ByteBuffer buffer;

    private MessageDecoder decoder;
    private final MessageEncoder encoder;

    public MessageCodec(int zipThreshold, int pendingInitialBufferSize, int compactThreshold) {
        this.zipThreshold = zipThreshold;
        this.pendingInitialBufferSize = pendingInitialBufferSize;
        this.compactThreshold = compactThreshold;
        this.decoder = MessageDecoder.create();
        this.encoder = MessageEncoder.create();

        this.buffer = ByteBuffer.allocate(pendingInitialBufferSize);
    }

    public List<Message> decode(ByteBuffer in) {
        ensureRemaining(in.remaining());

        buffer.put(in);
        ((Buffer) buffer).flip();

        // For example, with an initial size of 1024 and the buffer grown to 4096, holding 300
        // bytes counts as a small frame. Holding 2000 bytes resets the count.
        if (buffer.capacity() > pendingInitialBufferSize && buffer.limit() < pendingInitialBufferSize) {
            smallFrameCount += 1;
        } else {
            smallFrameCount = 0;
        }

        if (smallFrameCount == compactThreshold) {
            // The buffer is in read mode at this point, so resizeBuffer copies only the held
            // bytes. The flip then puts the new buffer back into read mode for decoding. Because
            // the new capacity equals the initial size, the next call resets the count.
            resizeBuffer(pendingInitialBufferSize);

            ((Buffer) buffer).flip();
        }

        return decodeMessages();
    }

    private List<Message> decodeMessages() {

        List<Message> messages = new LinkedList<Message>();
        MessageDecoder.Input input = new ByteBufferInput(buffer);

        try {
            while (true) {
                // Each decode returns the next decoder state, and that state is kept in the field.
                // A message split across reads therefore resumes where it stopped on the next
                // call.
                decoder = decoder.decode(input, messages);
            }
        } catch (MessageDecoder.EndOfInputException e) {
            // input exhausted: keep the unread bytes for the next read
            buffer.compact();
        }

        return messages;
    }


    /**
     * Ensure buffer has enough remaining space
     * @param needed bytes
     */
    private void ensureRemaining(int needed) {
        // Doubles in a loop until the space fits. For example, with capacity 1024, 100 bytes held
        // and 3000 needed: 924 free becomes 1948 after growing to 2048, then 3996 after growing to
        // 4096.
        while (needed > buffer.remaining()) {
            ((Buffer) buffer).flip();
            resizeBuffer(buffer.capacity() * 2);
        }
    }
    /**
     * Moves the buffered bytes into a new buffer of the given capacity.
     * @param capacity new capacity.
     */
    private void resizeBuffer(int capacity) {
        ByteBuffer newbuf = ByteBuffer.allocate(capacity);
        newbuf.put(buffer);
        buffer = newbuf;
    }

    /**
     * Encodes the message, zipping its payload first if needed.
     * @param message message
     * @return the encoded bytes
     */
    public ByteBuffer encode(Message message) throws IOException {
        ByteBufferOutput output = new ByteBufferOutput();
        // The message id is copied into the "mid" field on every encode, including encodes of
        // messages that were already zipped.
        message.set("mid", message.getMessageID().toString());
        // The ENCODE attribute marks a message whose payload has already been processed, so
        // encoding it again does not zip it twice.
        if (!message.booleanAttr(Attributes.ENCODE)) {
            message = zipIfNeeded(message, zipThreshold);
            message.attr(Attributes.ENCODE).set(true);
        }
        encoder.encode(message, output);

        return output.toByteBuffer();
    }

    static Message zipIfNeeded(Message bundle, int zipThreshold) throws IOException {
        final byte[] payloadBytes = bundle.payload();
        if (payloadBytes != null) {
            byte[] bytes = bundle.payload();
            // The comparison is inclusive. With a threshold of 1024, a payload of exactly 1024
            // bytes is zipped.
            if (payloadBytes.length >= zipThreshold) {
                bundle.header("zip", "true");
                bytes = IOUtils.zip(payloadBytes);
            }

            // "len" records the length of the bytes actually sent, which is the compressed size
            // when zipped. A message with a null payload gets neither header.
            bundle.header("len", String.valueOf(bytes.length));
            bundle.payload(bytes);
        }
        return bundle;
    }
}
