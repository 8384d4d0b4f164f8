/*
 * Marker interface with no methods, implemented by the empty source classes.
 */
package com.dalmetra.com.media;

public interface MediaSource {
}
