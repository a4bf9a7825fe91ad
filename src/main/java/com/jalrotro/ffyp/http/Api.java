/*
 * Lists the Retrofit calls, each mapped to a path under HttpManager.baseUrl. Each call returns an
 * Observable of the enveloped answer, which runs only when subscribed. OrderListFragment composes
 * it with HttpManager.handleObservable to unwrap data and errors.
 */
package com.jalrotro.ffyp.http;

import com.jalrotro.ffyp.vo.AliPayVo;
import com.jalrotro.ffyp.vo.CancelOrderVo;
import com.jalrotro.ffyp.vo.IsDaiKouVo;
import com.jalrotro.ffyp.vo.MapResult;
import com.jalrotro.ffyp.vo.OrderVo;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The app server's calls. Every answer is {"code": 0, "msg": "", "data": ...}; a code other than 0 is
 * an error whose msg is shown.
 */
public interface Api {

    /**
     * Sends phone and password as form fields to user/resetPassword; the answer's data is untyped.
     */
    @FormUrlEncoded
    @POST("user/resetPassword")
    Observable<HttpResult<Object>> getPassword(@Field("phone") String phone, @Field("password") String password);

    /**
     * The status comes back as a string inside the envelope.
     */
    @GET("user/payPwdStatus")
    Observable<HttpResult<String>> getPayPwdStatus();

    /**
     * OrderListFragment passes its "type" argument here, 0 or 1.
     */
    @GET("order/list")
    Observable<HttpResult<List<OrderVo>>> orderList(@Query("type") int type);

    @GET("order/detail")
    Observable<HttpResult<OrderVo>> orderDetail(@Query("orderId") String orderId);

    @GET("order/cancelInfo")
    Observable<HttpResult<MapResult<CancelOrderVo>>> cancelOrderInfo(@Query("orderId") String orderId);

    /**
     * See IsDaiKouVo.MapBean for what its status means.
     */
    @GET("order/isDaiKou")
    Observable<HttpResult<IsDaiKouVo>> isDoDaiKou(@Query("orderId") String orderId);

    /**
     * Unlike the other calls, orderId is sent here as an int. The answer's url sits in
     * AliPayVo.map.
     */
    @FormUrlEncoded
    @POST("pay/huichao")
    Observable<HttpResult<AliPayVo>> huichaoPay(@Field("orderId") int orderId, @Field("type") int type, @Field("payWay") int payWay);
}
