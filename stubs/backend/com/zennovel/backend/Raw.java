// Part of the backend replacement: stands in for the food-ordering backend and the Google web APIs the app calls.
package com.zennovel.backend;

import java.nio.charset.StandardCharsets;

/** A reply that is not the usual JSON object: HTML, XML or an image, with its HTTP status. */
final class Raw {

    final int myCode;
    final String myType;
    final byte[] myBody;

    Raw(int aCode, String aType, byte[] aBody) {
        myCode = aCode;
        myType = aType;
        myBody = aBody;
    }

    static Raw text(int aCode, String aType, String aText) {
        return new Raw(aCode, aType + "; charset=utf-8", aText.getBytes(StandardCharsets.UTF_8));
    }
}
