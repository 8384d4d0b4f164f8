package com.dalmetra.com.api.response;

import com.dalmetra.com.util.QueryItem;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ItemsResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("items")
    public ArrayList<QueryItem.SearchResult> items;
}
