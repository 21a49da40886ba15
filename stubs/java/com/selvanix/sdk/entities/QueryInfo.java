package com.selvanix.sdk.entities;

/**
 * Stand-in for the online-music SDK: the total hit count of a search.
 */
public class QueryInfo {

    int resultCount;

    public QueryInfo(int resultCount) {
        this.resultCount = resultCount;
    }

    public int getResultCount() {
        return resultCount;
    }
}
