/*
 * A message envelope with a type, a payload of type T and a code, each field tagged with JsonKey.
 */
package net.ixvatra;

import annotations.JsonKey;

public class GenericMessage<T> {
    @JsonKey("")
    public String type;
    @JsonKey("")
    public T data;
    @JsonKey("")
    public String code;
}
