/*
 * Backend search reply: a success flag and result items, keyed by @c names.
 */
package com.dalmetra.com.api.response;

import com.dalmetra.com.util.QueryItem;

import java.util.ArrayList;

import j.a.d.v.c;

public class ItemsResponse {
    @c("success")
    public boolean success;
    @c("items")
    public ArrayList<QueryItem.SearchResult> items;
}
