package com.selrovel.protocol.core;

/**
 * The answer to a request: a status code as start line, with the request's message id.
 */
public final class Response extends Message<Integer, Void> {

    public static final class Builder {
        private final Response response;

        private Builder(Response response) {
            this.response = response;
        }

        public Builder header(String key, String value) {
            response.header(key, value);
            return this;
        }

        public Builder payload(byte[] payload) {
            response.payload(payload);
            return this;
        }

        public Response build() {
            return response;
        }
    }

    /**
     * A response made on this side, without a message id.
     */
    public Response(int code) {
        super(code);
    }

    public Response(int code, MessageID mid) {
        super(code, mid);
    }

    /**
     * A response to the request: same message id, and the request's "dt" payload type.
     */
    public static Builder response(Request request, Constants.Status status) {
        Response response = new Response(status.code, request.getMessageID());
        String dt = request.header("dt");
        if (dt != null) {
            response.header("dt", dt);
        }
        return new Builder(response);
    }

    public Constants.Status status() {
        return Constants.Status.valueOf(startLine());
    }
}
