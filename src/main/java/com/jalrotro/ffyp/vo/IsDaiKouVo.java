/*
 * Gson shape of the isDaiKou answer's data: a nested map with a status string and a message to
 * show.
 */
package com.jalrotro.ffyp.vo;

public class IsDaiKouVo {
    private MapBean map;

    public MapBean getMap() {
        return map;
    }

    /**
     * status "1": a withholding (代扣) runs for the order, and message says why it can't be paid now.
     */
    public static class MapBean {
        /**
         * Compared as a string, so "1" and 1 in the JSON both arrive as text.
         */
        private String status;
        private String message;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}
