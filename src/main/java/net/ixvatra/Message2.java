/*
 * A plain message that pairs a type string with a content string.
 */
package net.ixvatra;

public class Message2 {
    public String type;
    public String content;
}
