/*
 * Holds one value of type T in its map field, returned by getMap.
 */
package com.jalrotro.ffyp.vo;

public class MapResult<T> {
    private T map;

    public T getMap() {
        return map;
    }
}
