/*
 * A generic message with untyped data plus a free-text content field.
 */
package net.ixvatra;

public class ExtraMessage extends GenericMessage<Object> {
    public String content;
}
