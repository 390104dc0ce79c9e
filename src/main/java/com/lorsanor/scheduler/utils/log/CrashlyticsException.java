package com.lorsanor.scheduler.utils.log;

import java.util.Arrays;

/**
 * Exception class to be used by application
 */

public class CrashlyticsException extends Exception {

    @Override
    public StackTraceElement[] getStackTrace() {

        // Leaves out the top five frames of the trace
        final StackTraceElement[] stackTrace = super.getStackTrace();
        if (stackTrace.length > 5) {
            // Drops the first five frames; a trace of exactly five keeps all of them, so the
            // result is never empty unless the original was.
            return Arrays.copyOfRange(stackTrace, 5, stackTrace.length);
        } else {
            return  stackTrace ;
        }
    }

    /**
     * The tag becomes the exception message.
     */
    public CrashlyticsException(String logTag){
        super(logTag);

    }

}
