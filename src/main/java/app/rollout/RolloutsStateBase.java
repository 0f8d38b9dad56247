/*
 * Declares the assignment-set accessor that RolloutsState implements and compares by.
 */
package app.rollout;

import java.util.Set;

public abstract class RolloutsStateBase {
    public abstract Set<RolloutAssignment> getAssignments();
}
