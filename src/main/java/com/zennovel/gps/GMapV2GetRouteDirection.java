package com.zennovel.gps;

import com.google.android.gms.maps.model.LatLng;

import com.zennovel.ServiceConstant.ServiceConstant;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A route between two positions from the Google Directions web API, in its XML form.
 */
public class GMapV2GetRouteDirection {

    /**
     * Fetches the route from aStart to aEnd for a travel mode ("driving"). Call it off the main
     * thread. It never throws: a failed request or an unreadable reply gives null.
     */
    public Document getDocument(LatLng aStart, LatLng aEnd, String aMode) {
        try {
            String aUrl = ServiceConstant.DIRECTIONS_URL + "origin=" + aStart.latitude + "," + aStart.longitude
                    + "&destination=" + aEnd.latitude + "," + aEnd.longitude + "&sensor=false&units=metric&mode=" + aMode;
            HttpURLConnection aConnection = (HttpURLConnection) new URL(aUrl).openConnection();
            try {
                InputStream aInput = aConnection.getInputStream();
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(aInput);
            } finally {
                aConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The route's points in order: each step's encoded polyline, or its start and end location
     * when it has none. Empty for a null document or a reply without steps.
     */
    public ArrayList<LatLng> getDirection(Document aDocument) {
        ArrayList<LatLng> aPoints = new ArrayList<LatLng>();
        if (aDocument == null) {
            return aPoints;
        }
        NodeList aSteps = aDocument.getElementsByTagName("step");
        for (int i = 0; i < aSteps.getLength(); i++) {
            Element aStep = (Element) aSteps.item(i);
            NodeList aPolyline = aStep.getElementsByTagName("points");
            if (aPolyline.getLength() > 0 && aPolyline.item(0).getTextContent().trim().length() > 0) {
                aPoints.addAll(decodePolyline(aPolyline.item(0).getTextContent().trim()));
            } else {
                aPoints.add(getLocation(aStep, "start_location"));
                aPoints.add(getLocation(aStep, "end_location"));
            }
        }
        return aPoints;
    }

    private LatLng getLocation(Element aStep, String aTag) {
        Element aLocation = (Element) aStep.getElementsByTagName(aTag).item(0);
        double aLatitude = Double.parseDouble(aLocation.getElementsByTagName("lat").item(0).getTextContent().trim());
        double aLongitude = Double.parseDouble(aLocation.getElementsByTagName("lng").item(0).getTextContent().trim());
        return new LatLng(aLatitude, aLongitude);
    }

    /**
     * Decodes Google's encoded polyline format: each coordinate is the difference from the one
     * before, in 1e-5 degrees, zig-zag signed and written as 5-bit chunks plus 63, low chunk
     * first, with 0x20 marking that another chunk follows.
     */
    private ArrayList<LatLng> decodePolyline(String aEncoded) {
        ArrayList<LatLng> aPoints = new ArrayList<LatLng>();
        int aIndex = 0;
        int aLatitude = 0;
        int aLongitude = 0;
        while (aIndex < aEncoded.length()) {
            int[] aDelta = new int[2];
            for (int k = 0; k < 2; k++) {
                int aShift = 0;
                int aResult = 0;
                int aChunk;
                do {
                    aChunk = aEncoded.charAt(aIndex++) - 63;
                    aResult |= (aChunk & 0x1f) << aShift;
                    aShift += 5;
                } while (aChunk >= 0x20);
                aDelta[k] = (aResult & 1) != 0 ? ~(aResult >> 1) : (aResult >> 1);
            }
            aLatitude += aDelta[0];
            aLongitude += aDelta[1];
            aPoints.add(new LatLng(aLatitude / 1e5, aLongitude / 1e5));
        }
        return aPoints;
    }
}
