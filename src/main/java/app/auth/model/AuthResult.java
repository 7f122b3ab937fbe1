/*
 * Holds the result of an auth operation as one of two permitted subclasses. Success wraps one
 * value, and Error carries an optional code, message and throwable. Both compare, hash and print
 * by their fields, using null-safe equality.
 */
package app.auth.model;

import kotlin.jvm.internal.Intrinsics;

public abstract sealed class AuthResult<T> permits AuthResult.Success, AuthResult.Error {
    public AuthResult() {
    }

    public static final class Success<T> extends AuthResult<T> {
        public final T value;

        public Success(T value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object object) {
            // Identity short-circuits to true. Otherwise the other object must also be a Success
            // whose value is null-safely equal, so Success(null) equals Success(null).
            if (this != object) {
                if (object instanceof Success) {
                    Success success = (Success) object;
                    if (Intrinsics.areEqual(value, success.value)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            Object value = this.value;
            // Hashes exactly as the wrapped value does, or as 0 for null, which keeps it
            // consistent with equals.
            int result = value != null ? value.hashCode() : 0;
            return result;
        }

        @Override
        public String toString() {
            // String.valueOf turns a null value into "null", giving "Success(value=null)".
            String component1 = String.valueOf(value);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Success(value=");
            stringBuilder.append(component1);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }
    }

    /**
     * Error extends the raw AuthResult, so a single instance can be returned where any
     * AuthResult<T> is expected.
     */
    public static final class Error extends AuthResult {
        public final Integer code;
        public final String message;
        public final Throwable throwable;

        public Error(Integer code, String message, Throwable throwable) {
            this.code = code;
            this.message = message;
            this.throwable = throwable;
        }

        // Each set bit of i replaces the matching argument with null
        public Error(Integer responseCode, String message, Throwable throwable, int i) {
            // Bit 1 clears the code, bit 2 the message and bit 4 the throwable. For example, i = 5
            // clears the code and throwable but keeps the message.
            responseCode = (i & 1) != 0 ? null : responseCode;
            message = (i & 2) != 0 ? null : message;
            throwable = (i & 4) != 0 ? null : throwable;
            this.code = responseCode;
            this.message = message;
            this.throwable = throwable;
        }

        public Error() {
            // The mask 7 sets all three bits, so every field ends up null whatever is passed.
            this(null, null, null, 7);
        }

        @Override
        public boolean equals(Object object) {
            if (this != object) {
                if (object instanceof Error) {
                    Error error = (Error) object;
                    // All three fields must match. Throwable does not override equals, so two
                    // different exception objects make the errors unequal even if their messages
                    // agree.
                    if (Intrinsics.areEqual(code, error.code) && Intrinsics.areEqual(message, error.message) && Intrinsics.areEqual(throwable, error.throwable)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            int code = this.code != null ? this.code.hashCode() : 0;
            // This computes (h(code)·31 + h(message))·31 + h(throwable), with 0 for any null. For
            // example, code 401 with nothing else gives (401·31 + 0)·31 + 0 = 385361.
            code = ((code * 31)
                    + (message != null ? message.hashCode() : 0)) * 31;
            Throwable throwable = this.throwable;
            code += throwable != null ? throwable.hashCode() : 0;
            return code;
        }

        @Override
        public String toString() {
            String component1 = String.valueOf(code);
            String message = this.message;
            Throwable throwable = this.throwable;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Error(code=");
            stringBuilder.append(component1);
            stringBuilder.append(", message=");
            // StringBuilder appends a null message or throwable as the text "null".
            stringBuilder.append(message);
            stringBuilder.append(", throwable=");
            stringBuilder.append(throwable);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }
    }
}
