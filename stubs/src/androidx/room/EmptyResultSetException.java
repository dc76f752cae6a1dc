package androidx.room;

/**
 * Stand-in for EmptyResultSetException of androidx.room:room-rxjava2 2.2.5 (not served): thrown by
 * Room-generated Single queries whose result is null.
 */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
