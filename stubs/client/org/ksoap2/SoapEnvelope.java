package org.ksoap2;

/**
 * Stand-in for ksoap2 (not served here): a SOAP envelope, its outgoing body and the body that
 * came back.
 */
public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
