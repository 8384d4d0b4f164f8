package com.dalmetra.com.network.service;

import retrofit2.http.POST;

public interface SaveApi {
	@retrofit2.http.FormUrlEncoded
	@POST("save.php")
	io.reactivex.Completable saveSong(
			@retrofit2.http.Field("app") String app,
			@retrofit2.http.Field("type") String type,
			@retrofit2.http.Field("yid") String yid,
			@retrofit2.http.Field("title") String title,
			@retrofit2.http.Field("artist") String artist,
			@retrofit2.http.Field("thumbnail") String thumbnail,
			@retrofit2.http.Field("url") String url,
			@retrofit2.http.Field("duration") long duration
	);
}
