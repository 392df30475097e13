package com.norrarix.hyshow.model;

/**
 * Order request: pay type (0 WeChat, 1 Alipay), goods id, device id and order type (0 default).
 */
public class CreateOrderRequest {
    private final int payType;
    /**
     * The goods id is a long. The device id goes alongside it.
     */
    private final long productId;
    private final String deviceId;
    private final int type;

    public CreateOrderRequest(int payType, long productId, String deviceId) {
        // The three-argument form always sends order type 0.
        this(payType, productId, deviceId, 0);
    }

    public CreateOrderRequest(int payType, long productId, String deviceId, int type) {
        this.payType = payType;
        this.productId = productId;
        this.deviceId = deviceId;
        this.type = type;
    }
}
