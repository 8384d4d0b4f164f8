/*
 * Declares an empty public class with no members of its own.
 */
package com.dalmetra.com.util;

public class ReservedUtil {
}
