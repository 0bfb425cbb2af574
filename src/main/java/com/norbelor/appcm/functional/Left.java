/*
 * Holds the error of a failed step: it reports itself as a Left, returns the error from getLeft,
 * and throws from getRight. bind and ifRight never call their function.
 */
package com.norbelor.appcm.functional;

import java.util.NoSuchElementException;

/**
 * The error side of an Either.
 */
public final class Left<L, R> extends Either<L, R> {

    private final L value;

    public Left(L value) {
        this.value = value;
    }

    @Override
    public boolean isLeft() {
        return true;
    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public L getLeft() {
        return value;
    }

    @Override
    public R getRight() {
        throw new NoSuchElementException("getRight on a Left");
    }

    @Override
    public <R2> Either<L, R2> bind(Mapper<R, Either<L, R2>> f) {
        // A new Left is built because the value type changes to R2, while the same error is
        // carried on.
        return new Left<L, R2>(value);
    }

    @Override
    public Either<L, R> ifLeft(Mapper<L, ?> f) {
        f.apply(value);
        return this;
    }

    @Override
    public Either<L, R> ifRight(Mapper<R, ?> f) {
        return this;
    }

}
