package com.dalmetra.com.network.service;

import k.a.f;

import l.d0;

import o.p.e;
import o.p.q;

public interface SuggestApi {
	@e("complete/search")
	f<d0> getCompletions(
			@q("client") String client,
			@q("hl") String hl,
			@q("ds") String ds,
			@q("q") String q);
}
