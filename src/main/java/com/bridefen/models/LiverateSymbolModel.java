/*
 * Splits one feed message into display settings (Data) and three symbol lists. Each getter returns
 * the parsed list, or null when the message lacked that key. The spot and future types add nothing
 * to the base bean, so every list carries the same six strings per row.
 */
package com.bridefen.models;

import java.util.List;

/**
 * One message of the live-rate feed. Field names are the feed's JSON keys.
 */
public class LiverateSymbolModel {

    private List<DataBean> Data;
    private List<GeneralPremiumBean> GeneralPremium;
    private List<ComexBean> Comex;
    private List<MCXBean> MCX;

    public List<DataBean> getData() {
        return Data;
    }

    public List<GeneralPremiumBean> getGeneralPremium() {
        return GeneralPremium;
    }

    public List<ComexBean> getComex() {
        return Comex;
    }

    public List<MCXBean> getMCX() {
        return MCX;
    }

    /**
     * Settings for the rate screen. The tests expect DisplayRate false to show DisplayRateMessage
     * in place of the rates.
     */
    public static class DataBean {
        private boolean DisplayRate;
        private String DisplayRateMessage;
        /**
         * One '~'-separated string. In the tests each column title is followed by a true or false
         * flag, and false hides that column.
         */
        private String ProductHeaderDetails;

        public boolean isDisplayRate() {
            return DisplayRate;
        }

        public String getDisplayRateMessage() {
            return DisplayRateMessage;
        }

        public String getProductHeaderDetails() {
            return ProductHeaderDetails;
        }
    }

    /**
     * A main product; the spot and future symbols have the same fields but IsDisplay.
     */
    public static class GeneralPremiumBean {
        private String Symbol;
        private String Bid;
        private String Ask;
        private String High;
        private String Low;
        private String IsDisplay;

        public String getSymbol() {
            return Symbol;
        }

        public String getBid() {
            return Bid;
        }

        public String getAsk() {
            return Ask;
        }

        public String getHigh() {
            return High;
        }

        public String getLow() {
            return Low;
        }

        public String getIsDisplay() {
            return IsDisplay;
        }
    }

    /**
     * Empty subclasses. They keep spot and future lists apart by type while sharing every field
     * and getter, so they can be read as GeneralPremiumBean.
     */
    public static class ComexBean extends GeneralPremiumBean {
    }

    public static class MCXBean extends GeneralPremiumBean {
    }
}
