package com.dalmetra.com.database;

import java.util.List;

import k.a.f;

public interface FavouriteVideoDao {
    k.a.b insert(FavouriteVideo FavouriteVideo);

    k.a.b deleteById(String id);

    f<List<FavouriteVideo>> getAll();

    f<List<FavouriteVideo>> getById(String id);
}
