/*
 * Constants naming the message types exchanged with a server. The C2S prefix marks
 * client-to-server names and S2C marks server-to-client names. Several requests have a matching
 * reply constant, such as C2S_CREATE_ORDER with S2C_CREATE_ORDER.
 */
package net.ixvatra;

public class MessageTypes {
    public final static String S2C_ECHO = "S2C_echo";
    public final static String S2C_REG_LOGIN = "S2C_reg_login";
    public final static String S2C_INFO = "S2C_info";

    public final static String S2C_HEARTBEAT = "S2C_heartbeat";

    public final static String S2C_VERIFY_TOKEN = "S2C_verify_token";

    public final static String S2C_IAP_VERIFY_TOKEN = "S2C_iap_verify_token";

    public final static String S2C_CONSUME_IAP_ITEM = "S2C_consume_IAP_item";
    public final static String C2S_CREATE_ORDER = "C2S_create_order";
    public final static String S2C_CREATE_ORDER = "S2C_create_order";

    public final static String C2S_GET_ORDER = "C2S_get_order";
    public final static String S2C_GET_ORDER = "S2C_get_order";
    /**
     * The gift card info and order-state update names have no C2S request constant in this class.
     */
    public final static String S2C_PUSH_GIFT_CARD_INFO = "S2C_push_gift_card_info";

    public final static String C2S_GET_P_MAX_CONFIG = "C2S_get_p_max_config";
    public final static String S2C_GET_P_MAX_CONFIG = "S2C_get_p_max_config";
    public final static String S2C_UPDATE_ORDER_STATE = "S2C_update_order_state";
}
