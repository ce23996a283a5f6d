package kotlin.oQoOQOo;

import kotlin.o00oQo0;

@o00oQo0()
public final class oQoOQOo_2 extends ooQQQoO {
}
