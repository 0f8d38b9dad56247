package app.rollout;

/**
 * One rollout assignment held in a RolloutsState set; compared by the set's equals.
 */
public abstract class RolloutAssignment {
}
