package com.jalsafen;

/**
 * Creates purchase records from the billing settings below.
 */
public final class PurchaseService {

    // The SMS service number that the billing messages go to.
    private static final String SERVICE_NUMBER = "10660000";

    // The fee of one paid message.
    private static final int MESSAGE_FEE = 4;

    // The free first message, which subscribes to free game news.
    private static final String FREE_MESSAGE = "YX";

    // Each paid message is this command followed by the channel code.
    private static final String PAID_COMMAND = "GM";

    // The billing text, with {G} where the item name goes, then '#', then the text shown once the
    // last message is sent.
    private static final String MESSAGE_TEMPLATE =
            "您将购买道具{G}，需发送短信完成付费，每条信息费" + MESSAGE_FEE
            + "元，第一条短信免费，不含通信费。#恭喜您，{G}购买成功！";

    /**
     * A new record with nothing sent. A price that is not a positive whole number of message fees
     * cannot be billed and throws.
     */
    public static PurchaseRecord createRecord(String channelCode, int price) throws Exception {
        if (price <= 0 || price % MESSAGE_FEE != 0) {
            throw new Exception(new StringBuffer("价格").append(price)
                    .append("不是短信资费").append(MESSAGE_FEE).append("的整数倍").toString());
        }
        return new PurchaseRecord(
                SERVICE_NUMBER,
                FREE_MESSAGE,
                PAID_COMMAND + channelCode,
                price / MESSAGE_FEE,
                price,
                MESSAGE_TEMPLATE);
    }
}
