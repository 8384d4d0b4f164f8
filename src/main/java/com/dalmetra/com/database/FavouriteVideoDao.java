package com.dalmetra.com.database;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface FavouriteVideoDao {
    Completable insert(FavouriteVideo video);

    Completable deleteById(String id);

    Flowable<List<FavouriteVideo>> getAll();

    Flowable<List<FavouriteVideo>> findById(String id);
}
