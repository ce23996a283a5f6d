package kotlin.text;

@kotlin.o00oQo0()
public final class oQoOQOo_2 extends O0oO00o {
}
