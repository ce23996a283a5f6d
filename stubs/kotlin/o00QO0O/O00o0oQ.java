package kotlin.o00QO0O;

/** Stand-in for an obfuscated supertype of the bundled Kotlin runtime: nothing calls a member of it. */
public abstract class O00o0oQ {
}
