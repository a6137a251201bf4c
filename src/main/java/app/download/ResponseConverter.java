package app.download;

import xd.d0_2;

public interface ResponseConverter<T> {
    T convertResponse(d0_2 response) throws Throwable;
}
