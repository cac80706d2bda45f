package com.zennovel.backend;

/** One endpoint: answers a request with a JsonObject (sent as JSON) or a {@link Raw} reply. */
interface Handler {

    Object handle(Req aReq) throws Exception;
}
