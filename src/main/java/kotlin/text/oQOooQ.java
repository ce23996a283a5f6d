package kotlin.text;

@kotlin.o00oQo0()
public final class oQOooQ extends QOoo0oO {
}
