package com.veldenia.smma.session;

/**
 * Exit reasons are written with writeSerializable, so renaming a constant breaks reading a Parcel
 * written with the old name.
 */
public enum ExitReason {

    /* normal exit reasons */
    None,           // default value
    Completed,      // successfully completed the task, which can be auth or enroll
    /* abnormal exit reasons */
    NoEnrollments,  // no enrollments when doing a auth session
    /* cancellations */
    TimedOut,       // timed out waiting for result
    /**
     * Set when the silence timeout provider fires. AuthSession passes no silence provider, so this
     * reason cannot come from that source.
     */
    SilenceTimedOut,
    ExternalAuth,   // session was cancelled by an external process
    Aborted,        // generic user abort
    /* other cancellations */
    Perms,          // don't have permission to perform the action
    MediaUnavailable, // media requested by the user is unavailable
    DiskSpace,      // not enough disk space to perform the session action
    /* errors */
    ChallengeFail,  // failed to successfully complete the challenge response
    Error;          // unknown failure
}
