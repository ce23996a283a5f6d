package kotlin;

/** Stand-in for an obfuscated Kotlin metadata annotation of the bundled runtime: it only marks the fragments. */
public @interface o00oQo0 {
}
