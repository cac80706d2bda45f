// Part of the backend replacement: stands in for the food-ordering backend and the Google web APIs the app calls.
package com.zennovel.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the backend replacement: the query string and the form body (as Volley posts it,
 * application/x-www-form-urlencoded) merged into one map. Keys such as food[0][addons][1][_id] can
 * also be read as a tree of JSON objects keyed by each bracket segment.
 */
final class Req {

    final String myPath;
    final Map<String, String> myParams = new LinkedHashMap<>();
    final byte[] myBody;

    Req(HttpExchange aExchange) throws IOException {
        myPath = aExchange.getRequestURI().getPath();
        InputStream aIn = aExchange.getRequestBody();
        ByteArrayOutputStream aOut = new ByteArrayOutputStream();
        byte[] aBuffer = new byte[8192];
        for (int n; (n = aIn.read(aBuffer)) > 0; ) {
            aOut.write(aBuffer, 0, n);
        }
        myBody = aOut.toByteArray();
        decode(aExchange.getRequestURI().getRawQuery());
        String aType = aExchange.getRequestHeaders().getFirst("Content-Type");
        if (aType == null || aType.toLowerCase().contains("x-www-form-urlencoded")) {
            decode(new String(myBody, "UTF-8"));
        }
    }

    private void decode(String aRaw) throws UnsupportedEncodingException {
        if (aRaw == null || aRaw.isEmpty()) {
            return;
        }
        for (String aPair : aRaw.split("&")) {
            if (aPair.isEmpty()) {
                continue;
            }
            int aEq = aPair.indexOf('=');
            String aKey = URLDecoder.decode(aEq < 0 ? aPair : aPair.substring(0, aEq), "UTF-8");
            String aValue = aEq < 0 ? "" : URLDecoder.decode(aPair.substring(aEq + 1), "UTF-8");
            myParams.put(aKey, aValue);
        }
    }

    /** The trimmed value, or "" when the param is missing. */
    String get(String aKey) {
        String aValue = myParams.get(aKey);
        return aValue == null ? "" : aValue.trim();
    }

    boolean has(String aKey) {
        return myParams.containsKey(aKey);
    }

    /** The first of the given params that is present and not empty. */
    String first(String... aKeys) {
        for (String aKey : aKeys) {
            if (!get(aKey).isEmpty()) {
                return get(aKey);
            }
        }
        return "";
    }

    /** Every param whose name starts with aName + "[", as nested objects keyed by bracket segment. */
    JsonObject tree(String aName) {
        JsonObject aRoot = new JsonObject();
        for (Map.Entry<String, String> aEntry : myParams.entrySet()) {
            String aKey = aEntry.getKey();
            if (!aKey.startsWith(aName + "[")) {
                continue;
            }
            List<String> aParts = new ArrayList<>();
            int aAt = aName.length();
            while (aAt < aKey.length() && aKey.charAt(aAt) == '[') {
                int aEnd = aKey.indexOf(']', aAt);
                if (aEnd < 0) {
                    break;
                }
                aParts.add(aKey.substring(aAt + 1, aEnd));
                aAt = aEnd + 1;
            }
            JsonObject aNode = aRoot;
            for (int i = 0; i < aParts.size() - 1; i++) {
                JsonElement aChild = aNode.get(aParts.get(i));
                if (aChild == null || !aChild.isJsonObject()) {
                    aChild = new JsonObject();
                    aNode.add(aParts.get(i), aChild);
                }
                aNode = aChild.getAsJsonObject();
            }
            if (!aParts.isEmpty()) {
                aNode.addProperty(aParts.get(aParts.size() - 1), aEntry.getValue());
            }
        }
        return aRoot;
    }

    /** The children of a tree node keyed by index ("0", "1", ...), in index order. */
    static List<JsonObject> items(JsonObject aNode, String aKey) {
        List<JsonObject> aList = new ArrayList<>();
        JsonElement aElement = aKey == null ? aNode : aNode == null ? null : aNode.get(aKey);
        if (aElement == null || !aElement.isJsonObject()) {
            return aList;
        }
        List<Map.Entry<String, JsonElement>> aEntries = new ArrayList<>(aElement.getAsJsonObject().entrySet());
        Collections.sort(aEntries, new Comparator<Map.Entry<String, JsonElement>>() {
            @Override
            public int compare(Map.Entry<String, JsonElement> aLeft, Map.Entry<String, JsonElement> aRight) {
                return Long.compare(index(aLeft.getKey()), index(aRight.getKey()));
            }
        });
        for (Map.Entry<String, JsonElement> aEntry : aEntries) {
            if (aEntry.getValue().isJsonObject()) {
                aList.add(aEntry.getValue().getAsJsonObject());
            }
        }
        return aList;
    }

    private static long index(String aKey) {
        try {
            return Long.parseLong(aKey);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    static String text(JsonObject aNode, String aKey) {
        JsonElement aValue = aNode == null ? null : aNode.get(aKey);
        return aValue == null || !aValue.isJsonPrimitive() ? "" : aValue.getAsString().trim();
    }
}
