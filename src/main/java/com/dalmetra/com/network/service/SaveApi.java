/*
 * Retrofit interface with one form-encoded POST to save.php that sends a song's ids, metadata and
 * duration; the Completable only signals success or failure.
 */
package com.dalmetra.com.network.service;

import io.reactivex.Completable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SaveApi {
	@FormUrlEncoded
	@POST("save.php")
	Completable saveSong(
			@Field("app") String app,
			@Field("type") String type,
			@Field("yid") String yid,
			@Field("title") String title,
			@Field("artist") String artist,
			@Field("thumbnail") String thumbnail,
			@Field("url") String url,
			@Field("duration") long duration
	);
}
