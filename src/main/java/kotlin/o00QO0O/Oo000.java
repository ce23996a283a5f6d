/*
 * Declares an empty final subclass of O00o0oQ that adds no members.
 */
package kotlin.o00QO0O;

@kotlin.Metadata()
public final class Oo000 extends O00o0oQ {
}
