/*
 * Typed message whose payload reuses every field of ProductListResponse.Product through an empty
 * subclass.
 */
package response;

import net.ixvatra.GenericMessage;

/**
 * 产品详情响应实体
 */
public class ProductDetailResponse extends GenericMessage<ProductDetailResponse.ProductDetail> {

    public static class ProductDetail extends ProductListResponse.Product {
    }
}
