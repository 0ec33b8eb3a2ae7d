package org.ksoap2;

/**
 * Stand-in for ksoap2's SoapEnvelope, for running and testing here: holds the outgoing body and
 * the parsed reply body.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
