/*
 * Mutable holder pairing a text with a long time value starting at 0.
 */
package com.ixraren.ottplayer.ad;

public final class TimedEntry {
  public long timeMs = 0;
  public String text;
}
