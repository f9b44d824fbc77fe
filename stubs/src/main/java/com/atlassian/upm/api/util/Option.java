/* Stand-in for the Confluence host: a value that may be missing. */
package com.atlassian.upm.api.util;

public final class Option<T> {
    private final T value;

    private Option(T value) {
        this.value = value;
    }

    public static <T> Option<T> none() {
        return new Option<>(null);
    }

    public boolean isDefined() {
        return value != null;
    }

    /**
     * On none this gives null, unlike the UPM Option, which throws.
     */
    public T get() {
        return value;
    }
}
