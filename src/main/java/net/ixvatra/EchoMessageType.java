/*
 * Defines the client-to-server echo type name, the counterpart of MessageTypes.S2C_ECHO.
 */
package net.ixvatra;

public class EchoMessageType {
    public static final String C2S_ECHO = "C2S_echo";
}
