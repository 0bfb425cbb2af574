/*
 * Pairs a Mapper with a fixed input so it runs as a Runnable; the mapper's result is discarded.
 */
package com.norbelor.appcm.functional;

final class MapperRunnable implements Runnable {

    final Mapper mapper;
    final Object input;

    MapperRunnable(Mapper mapper, Object input) {
        this.mapper = mapper;
        this.input = input;
    }

    @Override
    public final void run() {
        mapper.apply(input);
    }

}
