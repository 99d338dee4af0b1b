/*
 * Parses one framed message per decode call from an Input: a start line read as a request (by
 * prefix) or a response (by numeric code), header lines up to an empty line, then a payload of len
 * bytes. Before parsing, decode marks the input; when the bytes run out it resets to that mark and
 * rethrows, so the caller can append more data and retry from the start of the frame. The headers
 * also supply the message id and a zip flag.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads the frames that {@link MessageEncoder} writes. A frame that has not fully arrived is given
 * back to the input and {@link EndOfInputException} ends the call; the next call starts it again.
 * A "zip:true" payload is unzipped.
 */
public class MessageDecoder {

    public interface Input {
        int remaining();

        byte get();

        void get(byte[] dst);

        void mark();

        void reset();
    }

    public static class EndOfInputException extends RuntimeException {
        public EndOfInputException() {
            super("end of input");
        }
    }

    public static MessageDecoder create() {
        return new MessageDecoder();
    }

    /**
     * Decodes one message into out and returns the decoder for the next one.
     */
    public MessageDecoder decode(Input input, List<Message> out) {
        input.mark();
        try {
            Message message = readFrame(input);
            out.add(message);
            return this;
        } catch (EndOfInputException e) {
            input.reset();
            throw e;
        }
    }

    private Message readFrame(Input input) {
        int headSize = 0;
        String first = readLine(input);
        // The +1 counts the '\n' that readLine consumed but did not return, so headSize matches
        // the encoded head bytes.
        headSize += first.getBytes(StandardCharsets.UTF_8).length + 1;
        Message message;
        if (first.startsWith(MessageEncoder.REQUEST_PREFIX)) {
            message = new Request(first.substring(MessageEncoder.REQUEST_PREFIX.length()).trim());
        } else {
            int code;
            try {
                code = Integer.parseInt(first.trim());
            } catch (NumberFormatException e) {
                // A start line that is neither a request nor a number becomes status 699 rather
                // than failing the frame.
                code = Constants.Status.UNKNOWN.code;
            }
            message = new Response(code, null);
        }
        String line;
        while ((line = readLine(input)).length() > 0) {
            headSize += line.getBytes(StandardCharsets.UTF_8).length + 1;
            int colon = line.indexOf(':');
            // colon > 0 skips lines with no key; for example "a:b:c" splits at the first colon
            // into key a and value b:c.
            if (colon > 0) {
                message.header(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        // Counts the empty line that ended the head.
        headSize += 1;
        int len = 0;
        String lenHeader = message.header("len");
        if (lenHeader != null) {
            len = Integer.parseInt(lenHeader);
        }
        // The payload has not fully arrived: throwing lets decode rewind to the mark, for example
        // with len 100 and only 60 bytes left.
        if (input.remaining() < len) {
            throw new EndOfInputException();
        }
        byte[] payload = null;
        if (lenHeader != null) {
            payload = new byte[len];
            input.get(payload);
            if ("true".equals(message.header("zip"))) {
                try {
                    payload = IOUtils.unzip(payload);
                } catch (IOException e) {
                    // An unzip failure is not end of input, so decode does not rewind and the
                    // error propagates past it.
                    throw new IllegalStateException(e);
                }
            }
        }
        message.payload(payload);
        message.setMessageID(MessageID.parse(message.header("mid")));
        message.attr(Attributes.SIZE_OF_HEADER).set(headSize);
        // SIZE_OF_BODY is the length on the wire, before unzipping.
        message.attr(Attributes.SIZE_OF_BODY).set(len);
        return message;
    }

    private String readLine(Input input) {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while (true) {
            if (input.remaining() <= 0) {
                throw new EndOfInputException();
            }
            byte b = input.get();
            if (b == '\n') {
                break;
            }
            line.write(b);
        }
        return new String(line.toByteArray(), MessageEncoder.UTF8);
    }
}
