/*
 * Holds the value of a successful step: getRight returns it, getLeft throws, bind hands it to the
 * next step, and ifLeft does nothing.
 */
package com.norbelor.appcm.functional;

import java.util.NoSuchElementException;

/**
 * The value side of an Either. The value may be null.
 */
public final class Right<L, R> extends Either<L, R> {

    private final R value;

    public Right(R value) {
        this.value = value;
    }

    @Override
    public boolean isLeft() {
        return false;
    }

    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public L getLeft() {
        throw new NoSuchElementException("getLeft on a Right");
    }

    @Override
    public R getRight() {
        return value;
    }

    @Override
    public <R2> Either<L, R2> bind(Mapper<R, Either<L, R2>> f) {
        // The next step's own Either is returned as it is, so a Left it returns ends the chain
        // from there.
        return f.apply(value);
    }

    @Override
    public Either<L, R> ifLeft(Mapper<L, ?> f) {
        return this;
    }

    @Override
    public Either<L, R> ifRight(Mapper<R, ?> f) {
        f.apply(value);
        return this;
    }

}
