package app.payload;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;
import strings.StringDecoder;

/**
 * Wrapper for sending a simple string message.
 */
public class MessageRequest extends GenericMessage<MessageRequest.MessageData> {
    public MessageRequest() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new MessageData();
    }

    public static class MessageData {
        @JsonKey("")
        public String message;
    }
}
