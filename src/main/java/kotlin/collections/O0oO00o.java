/*
 * Maps each State constant's ordinal to a case number, so a switch can branch on Done and Ready.
 */
package kotlin.collections;

@kotlin.Metadata()
public final class O0oO00o {
    /**
     * Sized to the count of State constants; any constant not set below keeps 0, which matches no
     * case.
     */
    public static final int[] $SwitchMap$kotlin$collections$State = new int[State.values().length];

    static {
        $SwitchMap$kotlin$collections$State[State.Done.ordinal()] = 1;
        $SwitchMap$kotlin$collections$State[State.Ready.ordinal()] = 2;
    }
}
