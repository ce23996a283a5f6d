/*
 * Gives the INVARIANT, IN and OUT variance constants case numbers 1, 2 and 3 by ordinal, so a
 * switch over a variance can index an int table.
 */
package kotlin.jvm.internal;

import kotlin.reflect.KVariance;

@kotlin.Metadata()
public final class O0oQo0o {
    /**
     * Sized to the count of KVariance constants; any constant not set below keeps 0.
     */
    public static final int[] $SwitchMap$kotlin$reflect$KVariance = new int[KVariance.values().length];

    static {
        $SwitchMap$kotlin$reflect$KVariance[KVariance.INVARIANT.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$KVariance[KVariance.IN.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$KVariance[KVariance.OUT.ordinal()] = 3;
    }
}
