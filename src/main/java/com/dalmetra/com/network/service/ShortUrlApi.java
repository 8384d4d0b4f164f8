/*
 * Requests an absolute URL, which overrides the Retrofit base URL, and parses the reply as a
 * StatusItem.
 */
package com.dalmetra.com.network.service;

import io.reactivex.Flowable;

import com.dalmetra.com.api.response.StatusItem;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ShortUrlApi {
	// Requests the given full URL
	@GET
	Flowable<StatusItem> fetch(@Url String shortUrl);
}
