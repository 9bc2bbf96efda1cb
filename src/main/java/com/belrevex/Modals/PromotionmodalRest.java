package com.belrevex.Modals;

/**
 * Promotions as the promotion call lists them.
 */
public class PromotionmodalRest {

    /**
     * One promotion; content is the text shown.
     */
    public static class Promotionmodal {
        String content;

        public String getContent() {
            return content;
        }
    }
}
