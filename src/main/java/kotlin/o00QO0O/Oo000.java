package kotlin.o00QO0O;

@kotlin.o00oQo0()
public final class Oo000 extends O00o0oQ {
}
