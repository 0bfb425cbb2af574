package com.norbelor.appcm.functional;

/**
 * Result of a step that can fail: a Left holds the error, a Right holds the value. Exactly one
 * side is present, so getLeft on a Right (and getRight on a Left) throws.
 */
public abstract class Either<L, R> {

    Either() {}

    public abstract boolean isLeft();

    public abstract boolean isRight();

    public abstract L getLeft();

    public abstract R getRight();

    /**
     * Chains the next step on the value. A Left is passed on unchanged and f is not called.
     */
    public abstract <R2> Either<L, R2> bind(Mapper<R, Either<L, R2>> f);

    /**
     * Calls f with the error when this is a Left. Returns this, so ifRight can follow.
     */
    public abstract Either<L, R> ifLeft(Mapper<L, ?> f);

    /**
     * Calls f with the value when this is a Right. Returns this, so ifLeft can follow.
     */
    public abstract Either<L, R> ifRight(Mapper<R, ?> f);

}
