package com.dalmetra.com.network.service;

import k.a.f;

import com.dalmetra.com.api.response.StatusItem;

import o.p.e;
import o.p.t;

public interface ShortUrlApi {
	// Requests the given full URL
	@e
	f<StatusItem> fetch(@t String shortUrl);
}
