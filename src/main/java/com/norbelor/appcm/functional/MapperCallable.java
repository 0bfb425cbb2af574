/*
 * Pairs a Mapper with a fixed input so it can be used where a Callable is expected, returning the
 * mapper's result from call().
 */
package com.norbelor.appcm.functional;

import java.util.concurrent.Callable;

final class MapperCallable implements Callable {

    final Mapper mapper;
    final Object input;

    MapperCallable(Mapper mapper, Object input) {
        this.mapper = mapper;
        this.input = input;
    }

    @Override
    public final Object call() {
        return mapper.apply(input);
    }

}
