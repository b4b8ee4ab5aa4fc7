/*
 * Gives the text of the result element as a plain String in bodyIn, where ksoap2 parses the reply
 * into objects; it throws a SOAP fault from call as an IOException, where ksoap2 puts the fault in
 * bodyIn and raises it from getResponse. It always writes SOAP 1.1 tags, whatever the envelope's
 * version says.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for ksoap2 (not served here): posts the envelope's SoapObject as a SOAP 1.1 request
 * and puts the text of the reply's result element into envelope.bodyIn. A SOAP fault or an HTTP
 * error is an IOException.
 */
public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapObject request = (SoapObject) envelope.bodyOut;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(body, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("soap", SoapEnvelope.ENV);
        xml.startTag(SoapEnvelope.ENV, "Envelope").startTag(SoapEnvelope.ENV, "Body");
        xml.setPrefix("", request.getNamespace());
        xml.startTag(request.getNamespace(), request.getName());
        for (Map.Entry<String, Object> property : request.getProperties().entrySet()) {
            xml.startTag(request.getNamespace(), property.getKey());
            if (property.getValue() != null) {
                xml.text(property.getValue().toString());
            }
            xml.endTag(request.getNamespace(), property.getKey());
        }
        xml.endTag(request.getNamespace(), request.getName());
        xml.endTag(SoapEnvelope.ENV, "Body").endTag(SoapEnvelope.ENV, "Envelope").endDocument();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toByteArray());
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            envelope.bodyIn = readResult(parser, request.getName() + "Result");
        } finally {
            connection.disconnect();
        }
    }

    private static String readResult(XmlPullParser parser, String resultName) throws IOException, XmlPullParserException {
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals(resultName)) {
                return parser.nextText();
            }
            if (parser.getName().equals("faultstring")) {
                throw new IOException("SOAP fault: " + parser.nextText());
            }
        }
        throw new XmlPullParserException("no " + resultName + " in the reply");
    }
}
