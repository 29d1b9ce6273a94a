package app.call2;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function0;

// Tracks the set of active session states and accumulates the time spent in CONNECTION.
public final class ActiveStateTracker {

    public final LinkedHashSet<CallSessionState> activeStates = new LinkedHashSet<>();

    public long connectionStartTime;
    public long connectionTotalTime;

    // Supplies the current time as a Number.
    public final Function0 timeProvider;

    public ActiveStateTracker(Function0 timeProvider) {
        this.timeProvider = timeProvider;
    }

    // Returns true when the state was added to a previously empty set.
    public final boolean add(CallSessionState state) {
        // Checked before adding, so a true result means a change from no states to some.
        boolean firstActive = activeStates.isEmpty();
        // A duplicate add returns false and leaves the CONNECTION start time unchanged.
        if (!activeStates.add(state)) {
            return false;
        }
        if (state == CallSessionState.CONNECTION) {
            connectionStartTime = ((Number) timeProvider.invoke()).longValue();
        }
        return firstActive;
    }

    // Returns true when removing the state left the set empty.
    public final boolean remove(CallSessionState state) {
        if (!activeStates.remove(state)) {
            return false;
        }
        if (state == CallSessionState.CONNECTION) {
            // Accumulates elapsed time. For example, a start at 1000 and a removal at 1600 add
            // 600. Removing an absent state adds nothing.
            connectionTotalTime += ((Number) timeProvider.invoke()).longValue() - connectionStartTime;
        }
        return activeStates.isEmpty();
    }
}
