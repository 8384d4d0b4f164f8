/*
 * Empty MediaSource implementation with no fields or methods.
 */
package com.dalmetra.com.media;

public class StreamSource implements MediaSource {
}
