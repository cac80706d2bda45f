// Part of the backend replacement: stands in for the food-ordering backend and the Google web APIs the app calls.
package com.zennovel.backend;

/** One endpoint: answers a request with a JsonObject (sent as JSON) or a {@link Raw} reply. */
interface Handler {

    Object handle(Req aReq) throws Exception;
}
