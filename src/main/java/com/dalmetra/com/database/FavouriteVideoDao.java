package com.dalmetra.com.database;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface FavouriteVideoDao {
    Completable insert(FavouriteVideo FavouriteVideo);

    Completable deleteById(String id);

    Flowable<List<FavouriteVideo>> getAll();

    Flowable<List<FavouriteVideo>> findById(String id);
}
