/*
 * Holds this library's one plural-resource ID, whose type byte is 0x11.
 */
package me.jingbin.library;

public final class R$plurals {
  public static int mtrl_badge_content_description = 0x7f110002;

  private R$plurals() {}
}
