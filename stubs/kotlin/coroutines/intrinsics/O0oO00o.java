package kotlin.coroutines.intrinsics;

/** Stand-in for an obfuscated supertype of the bundled Kotlin runtime: nothing calls a member of it. */
public abstract class O0oO00o {
}
