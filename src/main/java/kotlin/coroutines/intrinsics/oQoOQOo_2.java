/*
 * Declares an empty final subclass of O0oO00o that adds no members.
 */
package kotlin.coroutines.intrinsics;

import kotlin.Metadata;

@Metadata()
public final class oQoOQOo_2 extends O0oO00o {
}
