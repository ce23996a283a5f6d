/*
 * Declares an empty final subclass of ooQQQoO that adds no members.
 */
package kotlin.oQoOQOo;

import kotlin.Metadata;

@Metadata()
public final class oQoOQOo_2 extends ooQQQoO {
}
