package com.dalmetra.com.util;

@SuppressWarnings("unused")
public final class ThrowableUtils {

    /**
     * Method which checks throwable against given possible parents exceptions
     *
     * @param throwable        {@link Throwable} to check
     * @param possibleParents  Possible parents to check against, order is not important
     * @return true - if {@link Throwable} was caused by any of possible parent
     */
    public static boolean isCausedBy(final Throwable throwable, final Class<?>... possibleParents) {
        // Matches the throwable itself and then each cause. Subclasses count, so a
        // SocketTimeoutException matches IOException. A null throwable throws
        // NullPointerException.
        if(isInstanceOf(throwable.getClass(), possibleParents))
            return true;
        Throwable cause = throwable;
        while ((cause = cause.getCause()) != null) {
            // A cause chain that loops back to the original throwable ends the search with false.
            if (throwable == cause)
                return false;
            else if(isInstanceOf(cause.getClass(), possibleParents))
                return true;
        }
        return false;
    }

    private static boolean isInstanceOf(final Class<?> clazz, final Class<?>... possibleParents) {
        // An empty list of possible parents never matches.
        for (Class<?> possibleParent : possibleParents) {
            if (possibleParent.isAssignableFrom(clazz))
                return true;
        }
        return false;
    }

}
