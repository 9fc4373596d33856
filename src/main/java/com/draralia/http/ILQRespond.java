package com.draralia.http;

public interface ILQRespond {
    void OnRespond(String response);
}
