package com.dalmetra.com.network.service;

import k.a.f;

import com.dalmetra.com.api.response.ApiConfig;
import com.dalmetra.com.api.response.ItemsResponse;
import com.dalmetra.com.api.response.ResponseConfig;

import o.p.e;
import o.p.l_2;
import o.p.q;

public interface SearchApi {
	@e("search")
	f<ItemsResponse> search(@q("q") String query);

	@o.p.d
	@l_2("rating")
	f<ResponseConfig> postRating(
			@q("hlang") String hlang,
			@o.p.b("type") int ratingType,
			@o.p.b("message") String ratingMessage);

	@o.p.d
	@l_2("main")
	f<ApiConfig> postMain(
			@q("hlang") String hlang,
			@q("time") long currentTime,
			@q("version") int version,
			@q("api_version") int apiVersion,
			@q("device_version") int deviceVersion,
			@o.p.b("CSTx56") String cstx);

	@e("rating")
	f<ResponseConfig> getRating(@q("hlang") String hlang);

	@e("list")
	f<ItemsResponse> getList(@q("q") String query);
}
