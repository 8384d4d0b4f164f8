/*
 * Retrofit interface returning Flowables for a search service: query searches and list lookups,
 * rating config and submission, and a main config post. Paths are relative to the Retrofit base
 * URL.
 */
package com.dalmetra.com.network.service;

import io.reactivex.Flowable;

import com.dalmetra.com.api.response.ApiConfig;
import com.dalmetra.com.api.response.ItemsResponse;
import com.dalmetra.com.api.response.ResponseConfig;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchApi {
	@GET("search")
	Flowable<ItemsResponse> search(@Query("q") String query);

	@FormUrlEncoded
	@POST("rating")
	Flowable<ResponseConfig> sendComment(
			@Query("hlang") String hlang,
			@Field("type") int ratingType,
			@Field("message") String ratingMessage);

	/**
	 * Version numbers and time go in the URL query, while the single form field forms the request
	 * body.
	 */
	@FormUrlEncoded
	@POST("main")
	Flowable<ApiConfig> postMain(
			@Query("hlang") String hlang,
			@Query("time") long currentTime,
			@Query("version") int version,
			@Query("api_version") int apiVersion,
			@Query("device_version") int deviceVersion,
			@Field("CSTx56") String cstx);

	@GET("rating")
	Flowable<ResponseConfig> getRatingConfig(@Query("hlang") String hlang);

	@GET("list")
	Flowable<ItemsResponse> getChannelItems(@Query("q") String query);
}
