package com.draralia.http;

public interface ILQRespond {
    /** response is null when the request failed. */
    void OnRespond(String response);
}
