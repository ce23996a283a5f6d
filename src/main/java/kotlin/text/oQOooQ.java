/*
 * Declares an empty final subclass of QOoo0oO that adds no members.
 */
package kotlin.text;

@kotlin.Metadata()
public final class oQOooQ extends QOoo0oO {
}
