package com.dalmetra.com.network.service;

import o.p.l_2;

public interface SaveApi {
	@o.p.d
	@l_2("save.php")
	k.a.b saveSong(
			@o.p.b("app") String app,
			@o.p.b("type") String type,
			@o.p.b("yid") String yid,
			@o.p.b("title") String title,
			@o.p.b("artist") String artist,
			@o.p.b("thumbnail") String thumbnail,
			@o.p.b("url") String url,
			@o.p.b("duration") long duration
	);
}
