/*
 * Its package-private fields are filled by Gson and read only by HttpManager.handleObservable.
 */
package com.jalrotro.ffyp.http;

/**
 * The envelope of every answer of the app server.
 */
public class HttpResult<T> {
    int code;
    String msg;
    T data;
}
