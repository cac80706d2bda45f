// Part of the backend replacement: stands in for the Google Places, Geocoding and Directions web APIs, the store page and the terms pages.
package com.zennovel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * What the app fetches outside its backend, answered from the seed places: the Google Places
 * autocomplete and details, reverse geocoding and Directions (XML) web APIs; the store page that
 * HomeActivity reads the published version from; the terms pages; and the images the replies name
 * (a solid colour per image; uploaded profile pictures as sent).
 */
final class WebApi extends Api {

    WebApi(Store aStore) {
        super(aStore);
    }

    @Override
    void register(Map<String, Handler> aRoutes) {
        aRoutes.put("/maps/api/place/autocomplete/json", this::autocomplete);
        aRoutes.put("/maps/api/place/details/json", this::placeDetails);
        aRoutes.put("/maps/api/geocode/json", this::geocode);
        aRoutes.put("/maps/api/directions/xml", this::directions);
        aRoutes.put("/store/apps/details", this::storePage);
        aRoutes.put("users/termsandconditions", this::terms);
    }

    private static JsonObject googleStatus(String aStatus) {
        JsonObject aReply = new JsonObject();
        aReply.addProperty("status", aStatus);
        return aReply;
    }

    private static String description(JsonObject aPlace) {
        return Store.str(aPlace, "name") + ", " + Store.str(aPlace, "area") + ", " + Store.str(aPlace, "city") + ", "
                + Store.str(aPlace, "state") + ", " + Store.str(aPlace, "country");
    }

    private static String formattedAddress(JsonObject aPlace) {
        return Store.str(aPlace, "name") + ", " + Store.str(aPlace, "area") + ", " + Store.str(aPlace, "city") + ", "
                + Store.str(aPlace, "state") + " " + Store.str(aPlace, "postal_code") + ", " + Store.str(aPlace, "country");
    }

    private static JsonObject component(String aName, String... aTypes) {
        JsonObject aJson = new JsonObject();
        aJson.addProperty("long_name", aName);
        aJson.addProperty("short_name", aName);
        JsonArray aTypeArray = new JsonArray();
        for (String aType : aTypes) {
            aTypeArray.add(aType);
        }
        aJson.add("types", aTypeArray);
        return aJson;
    }

    /** A place as Places details and Geocoding describe it. */
    private static JsonObject placeResult(JsonObject aPlace) {
        JsonObject aResult = new JsonObject();
        JsonArray aComponents = new JsonArray();
        aComponents.add(component(Store.str(aPlace, "name"), "route"));
        aComponents.add(component(Store.str(aPlace, "area"), "political", "sublocality", "sublocality_level_1"));
        aComponents.add(component(Store.str(aPlace, "city"), "locality", "political"));
        aComponents.add(component(Store.str(aPlace, "state"), "administrative_area_level_1", "political"));
        aComponents.add(component(Store.str(aPlace, "country"), "country", "political"));
        aComponents.add(component(Store.str(aPlace, "postal_code"), "postal_code"));
        aResult.add("address_components", aComponents);
        aResult.addProperty("formatted_address", formattedAddress(aPlace));
        JsonObject aLocation = new JsonObject();
        aLocation.addProperty("lat", Store.lat(aPlace));
        aLocation.addProperty("lng", Store.lng(aPlace));
        JsonObject aGeometry = new JsonObject();
        aGeometry.add("location", aLocation);
        aResult.add("geometry", aGeometry);
        aResult.addProperty("name", Store.str(aPlace, "name"));
        aResult.addProperty("place_id", Store.str(aPlace, "place_id"));
        return aResult;
    }

    /**
     * The lowercased input is matched anywhere in each seed place's description, and every match
     * comes back in seed order with no API key checked. The Google Places service rejects requests
     * without a valid key and returns at most five ranked predictions.
     */
    private Object autocomplete(Req aReq) {
        String aInput = aReq.get("input").toLowerCase(Locale.US);
        if (aInput.isEmpty()) {
            return googleStatus("INVALID_REQUEST");
        }
        JsonArray aPredictions = new JsonArray();
        for (JsonObject aPlace : Store.list(myStore.mySeed, "places")) {
            if (description(aPlace).toLowerCase(Locale.US).contains(aInput)) {
                JsonObject aPrediction = new JsonObject();
                aPrediction.addProperty("description", description(aPlace));
                aPrediction.addProperty("place_id", Store.str(aPlace, "place_id"));
                JsonObject aFormatting = new JsonObject();
                aFormatting.addProperty("main_text", Store.str(aPlace, "name"));
                aFormatting.addProperty("secondary_text", Store.str(aPlace, "area") + ", " + Store.str(aPlace, "city"));
                aPrediction.add("structured_formatting", aFormatting);
                aPredictions.add(aPrediction);
            }
        }
        JsonObject aReply = googleStatus(aPredictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        aReply.add("predictions", aPredictions);
        return aReply;
    }

    private Object placeDetails(Req aReq) {
        // Only the place id is read, and the full result is returned whatever the fields parameter
        // asks for. Google's Place Details trims the result to the requested fields and needs an
        // API key, which this stub never checks.
        String aId = aReq.first("placeid", "place_id");
        if (aId.isEmpty()) {
            return googleStatus("INVALID_REQUEST");
        }
        for (JsonObject aPlace : Store.list(myStore.mySeed, "places")) {
            if (Store.str(aPlace, "place_id").equals(aId)) {
                JsonObject aReply = googleStatus("OK");
                aReply.add("result", placeResult(aPlace));
                return aReply;
            }
        }
        return googleStatus("NOT_FOUND");
    }

    private JsonObject nearestPlace(double[] aPoint) {
        JsonObject aNearest = null;
        for (JsonObject aPlace : Store.list(myStore.mySeed, "places")) {
            if (aNearest == null || Store.km(Store.lat(aPlace), Store.lng(aPlace), aPoint[0], aPoint[1])
                    < Store.km(Store.lat(aNearest), Store.lng(aNearest), aPoint[0], aPoint[1])) {
                aNearest = aPlace;
            }
        }
        return aNearest;
    }

    /** Reverse geocoding: the nearest seed place within 50 km of latlng. */
    private Object geocode(Req aReq) {
        // Google reverse geocoding returns several results for one point, from the street address
        // up to the country. This stub returns at most one result, and the key, result_type and
        // language parameters are ignored.
        String[] aParts = aReq.get("latlng").split(",");
        double[] aPoint = aParts.length == 2 ? Store.point(aParts[0], aParts[1]) : null;
        if (aPoint == null) {
            return googleStatus("INVALID_REQUEST");
        }
        JsonObject aPlace = nearestPlace(aPoint);
        JsonArray aResults = new JsonArray();
        if (aPlace != null && Store.km(Store.lat(aPlace), Store.lng(aPlace), aPoint[0], aPoint[1]) <= 50) {
            aResults.add(placeResult(aPlace));
        }
        JsonObject aReply = googleStatus(aResults.size() == 0 ? "ZERO_RESULTS" : "OK");
        aReply.add("results", aResults);
        return aReply;
    }

    /** Google's encoded polyline of a list of {lat, lng}. */
    static String encode(double[][] aPoints) {
        StringBuilder aOut = new StringBuilder();
        long aLastLat = 0;
        long aLastLng = 0;
        for (double[] aPoint : aPoints) {
            long aLat = Math.round(aPoint[0] * 1e5);
            long aLng = Math.round(aPoint[1] * 1e5);
            encodeValue(aLat - aLastLat, aOut);
            encodeValue(aLng - aLastLng, aOut);
            aLastLat = aLat;
            aLastLng = aLng;
        }
        return aOut.toString();
    }

    private static void encodeValue(long aValue, StringBuilder aOut) {
        long aShifted = aValue < 0 ? ~(aValue << 1) : aValue << 1;
        while (aShifted >= 0x20) {
            aOut.append((char) ((0x20 | (aShifted & 0x1f)) + 63));
            aShifted >>= 5;
        }
        aOut.append((char) (aShifted + 63));
    }

    private static String location(String aTag, double[] aPoint) {
        return "<" + aTag + "><lat>" + String.format(Locale.US, "%.7f", aPoint[0]) + "</lat><lng>"
                + String.format(Locale.US, "%.7f", aPoint[1]) + "</lng></" + aTag + ">";
    }

    private static String amounts(double aKm) {
        long aMeters = Math.round(aKm * 1000);
        long aSeconds = Math.round(aKm / 30.0 * 3600);
        return "<duration><value>" + aSeconds + "</value><text>" + Math.max(1, (aSeconds + 30) / 60) + " mins</text></duration>"
                + "<distance><value>" + aMeters + "</value><text>" + String.format(Locale.US, "%.1f km", aKm) + "</text></distance>";
    }

    private String address(double[] aPoint) {
        JsonObject aPlace = nearestPlace(aPoint);
        return aPlace == null ? "" : formattedAddress(aPlace);
    }

    /** Directions as XML: a straight route from origin to destination in steps of about 500 m. */
    private Object directions(Req aReq) {
        // Google routes along roads and gives turn-by-turn instructions, with alternatives and
        // waypoints on request. Here any such parameters are ignored and a single leg is built.
        // Each step's duration is derived from an assumed 30 km/h. Beyond 10 km the twenty-step
        // cap makes steps longer than 500 m: for a 15 km trip, 20 steps of 0.75 km each.
        String[] aFrom = aReq.get("origin").split(",");
        String[] aTo = aReq.get("destination").split(",");
        double[] aStart = aFrom.length == 2 ? Store.point(aFrom[0], aFrom[1]) : null;
        double[] aEnd = aTo.length == 2 ? Store.point(aTo[0], aTo[1]) : null;
        StringBuilder aXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>");
        if (aStart == null || aEnd == null) {
            aXml.append("<status>INVALID_REQUEST</status></DirectionsResponse>");
            return Raw.text(200, "application/xml", aXml.toString());
        }
        double aKm = Store.km(aStart[0], aStart[1], aEnd[0], aEnd[1]);
        int aSteps = (int) Math.max(1, Math.min(20, Math.ceil(aKm / 0.5)));
        double[][] aPoints = new double[aSteps + 1][];
        for (int i = 0; i <= aSteps; i++) {
            aPoints[i] = new double[]{aStart[0] + (aEnd[0] - aStart[0]) * i / aSteps, aStart[1] + (aEnd[1] - aStart[1]) * i / aSteps};
        }
        String aHeading = String.format(Locale.US, "%.0f", Store.bearing(aStart[0], aStart[1], aEnd[0], aEnd[1]));
        aXml.append("<status>OK</status><route><summary>Direct route</summary><leg>");
        for (int i = 0; i < aSteps; i++) {
            // Whatever mode is passed is echoed uppercased as the travel mode and does not change
            // the route or durations. Google computes a different route and timing for each mode.
            aXml.append("<step><travel_mode>").append(aReq.get("mode").isEmpty() ? "DRIVING" : aReq.get("mode").toUpperCase(Locale.US)).append("</travel_mode>")
                    .append(location("start_location", aPoints[i])).append(location("end_location", aPoints[i + 1]))
                    .append("<polyline><points>").append(xml(encode(new double[][]{aPoints[i], aPoints[i + 1]}))).append("</points></polyline>")
                    .append(amounts(aKm / aSteps))
                    .append("<html_instructions>Continue on a heading of ").append(aHeading).append(" degrees</html_instructions>")
                    .append("</step>");
        }
        aXml.append(amounts(aKm)).append(location("start_location", aStart)).append(location("end_location", aEnd))
                .append("<start_address>").append(xml(address(aStart))).append("</start_address>")
                .append("<end_address>").append(xml(address(aEnd))).append("</end_address>")
                .append("</leg><copyrights>Map data</copyrights>")
                .append("<overview_polyline><points>").append(xml(encode(aPoints))).append("</points></overview_polyline>")
                .append("<bounds>").append(location("southwest", new double[]{Math.min(aStart[0], aEnd[0]), Math.min(aStart[1], aEnd[1])}))
                .append(location("northeast", new double[]{Math.max(aStart[0], aEnd[0]), Math.max(aStart[1], aEnd[1])})).append("</bounds>")
                .append("</route></DirectionsResponse>");
        return Raw.text(200, "application/xml", aXml.toString());
    }

    static String xml(String aText) {
        return aText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The store page: its fourth detail row holds the version the server has been given. */
    private Object storePage(Req aReq) {
        if (!aReq.get("id").equals("com.zennovel")) {
            return Raw.text(404, "text/html", "<html><body><h1>Not found</h1><p>No app has the id " + xml(aReq.get("id")) + ".</p></body></html>");
        }
        String[][] aRows = {
                {"Updated", Store.ISO.format(myStore.myStarted).substring(0, 10)},
                {"Size", "Varies with device"},
                {"Installs", "1,000+"},
                {"Current Version", myStore.myStoreVersion},
                {"Requires Android", "4.1 and up"}};
        StringBuilder aHtml = new StringBuilder("<!DOCTYPE html><html><head><title>Food ordering app</title></head><body>")
                .append("<h1>Food ordering app</h1><div class=\"details\">");
        for (String[] aRow : aRows) {
            aHtml.append("<div class=\"hAyfc\"><div class=\"label\">").append(aRow[0]).append("</div><span class=\"value\"><div><span>")
                    .append(xml(aRow[1])).append("</span></div></span></div>");
        }
        aHtml.append("</div></body></html>");
        return Raw.text(200, "text/html", aHtml.toString());
    }

    private Object terms(Req aReq) {
        String aType = aReq.get("type");
        String aTitle;
        String aBody;
        if (aType.equalsIgnoreCase("privacy")) {
            aTitle = "Privacy policy";
            aBody = "<p>We keep your name, email address, mobile number and delivery addresses to take and deliver your orders.</p>"
                    + "<p>Your location is used to show the restaurants that deliver to you and to guide the driver to your door.</p>"
                    + "<p>We share your name, address and number only with the restaurant and the driver of your order.</p>"
                    + "<p>You can change your details or delete your addresses at any time in the Account tab.</p>";
        } else if (aType.equalsIgnoreCase("condition")) {
            aTitle = "Terms and conditions";
            aBody = "<p>Prices, offers and delivery charges are shown in the cart before you place an order.</p>"
                    + "<p>An order can be cancelled until the restaurant accepts it.</p>"
                    + "<p>Coupons and referral offers apply once per order and cannot be exchanged for cash.</p>"
                    + "<p>Delivery times are estimates and may change with traffic and weather.</p>";
        } else {
            return Raw.text(404, "text/html", "<html><body><h1>Not found</h1></body></html>");
        }
        return Raw.text(200, "text/html", "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + aTitle + "</title></head><body><h1>" + aTitle + "</h1>" + aBody + "</body></html>");
    }

    /** An image the replies name: an uploaded picture as sent, else one solid colour per path. */
    Raw image(String aPath) throws IOException {
        byte[] aUploaded = myStore.myUploadedImages.get(aPath);
        if (aUploaded != null) {
            return new Raw(200, "image/png", aUploaded);
        }
        BufferedImage aImage = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        float aHue = (aPath.hashCode() & 0xffff) / (float) 0xffff;
        int aColour = Color.HSBtoRGB(aHue, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                aImage.setRGB(x, y, aColour);
            }
        }
        ByteArrayOutputStream aOut = new ByteArrayOutputStream();
        ImageIO.write(aImage, "png", aOut);
        return new Raw(200, "image/png", aOut.toByteArray());
    }
}
