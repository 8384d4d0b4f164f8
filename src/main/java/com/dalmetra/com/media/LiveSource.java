/*
 * Another empty MediaSource implementation, holding no fields.
 */
package com.dalmetra.com.media;

public class LiveSource implements MediaSource {
}
