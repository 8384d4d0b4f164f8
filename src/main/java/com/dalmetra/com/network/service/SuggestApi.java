/*
 * Retrofit call for search completions that returns the raw response body, leaving parsing of the
 * completion format to the caller.
 */
package com.dalmetra.com.network.service;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SuggestApi {
	@GET("complete/search")
	Flowable<ResponseBody> getCompletions(
			@Query("client") String client,
			@Query("hl") String hl,
			@Query("ds") String ds,
			@Query("q") String q);
}
