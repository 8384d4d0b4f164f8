/*
 * Marker implementation of MediaSource with no state or methods.
 */
package com.dalmetra.com.media;

public class FileSource implements MediaSource {
}
