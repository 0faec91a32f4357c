/*
 * Declares the Retrofit endpoints, each returning the raw body as a String. request posts a
 * prebuilt body to a path given per call, and uploadImage sends one multipart part. getSinaInfo is
 * a GET meant for a client with a different base URL.
 */
package com.lorrinor.mmtm.network;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IRequest {

    @POST("uploadpic")
    @Multipart
    Call<String> uploadImage(@Part MultipartBody.Part imagePart);

    @POST("{url}")
    Call<String> request(@Path("url") String url, @Body RequestBody body);

    @GET("2/users/show.json")
    Call<String> getSinaInfo(@Query("access_token") String access_token, @Query("uid") String uid);

}
