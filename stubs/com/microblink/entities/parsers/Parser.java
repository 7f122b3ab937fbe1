package com.microblink.entities.parsers;

import com.microblink.entities.Entity;

/**
 * Stand-in for the recognition SDK's parser base class (an entity that reads fields out of
 * recognized text); no parser of the SDK is in the build.
 */
public abstract class Parser<R extends Parser.Result> extends Entity<R> {
    protected Parser(long nativeContext, R result) {
        super(nativeContext, result);
    }

    public abstract static class Result extends Entity.Result {
        protected Result(long nativeContext) {
            super(nativeContext);
        }
    }
}
