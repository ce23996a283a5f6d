/*
 * Declares an empty final subclass of O0oO00o that adds no members.
 */
package kotlin.text;

@kotlin.Metadata()
public final class oQoOQOo_2 extends O0oO00o {
}
