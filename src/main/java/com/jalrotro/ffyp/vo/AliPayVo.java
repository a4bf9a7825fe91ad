/*
 * Gson shape of the pay answer's data, whose url sits under map.
 */
package com.jalrotro.ffyp.vo;

public class AliPayVo {
    private MapBean map;

    public MapBean getMap() {
        return map;
    }

    public static class MapBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
