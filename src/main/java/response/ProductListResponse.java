/*
 * Typed message for a page of products: a status code, the product list and a cursor string.
 */
package response;

import java.util.List;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;

/**
 * 产品列表响应实体
 */
public class ProductListResponse extends GenericMessage<ProductListResponse.ProductList> {

    public static class ProductList {
        @JsonKey("")
        public int status;
        @JsonKey("")
        public List<Product> products;
        @JsonKey("")
        public String cursor;
    }

    public static class Product {
        @JsonKey("")
        public int id;
        @JsonKey("")
        public int quantity;
        @JsonKey("")
        public String type;
        /**
         * Price and discount arrive as floats, while priceText and discountText are separate
         * display strings that are not derived from them here.
         */
        @JsonKey("")
        public float price;
        @JsonKey("")
        public float discount;
        @JsonKey("")
        public String title;
        @JsonKey("")
        public String subtitle;
        @JsonKey("")
        public String priceText;
        /**
         * Currency is a free-form string kept apart from the numeric price.
         */
        @JsonKey("")
        public String currency;
        @JsonKey("")
        public String discountText;
    }
}
