/*
 * Holds one set of rollout assignments behind the RolloutsStateBase accessor. A null set is
 * rejected when the object is built. Equality, hash and text all come from that set, so this state
 * equals any RolloutsStateBase whose set is equal.
 */
package app.rollout;

import java.util.Set;

public final class RolloutsState extends RolloutsStateBase {

    public final Set<RolloutAssignment> assignments;

    public RolloutsState(Set<RolloutAssignment> assignments) {
        if (assignments == null) {
            throw new NullPointerException("Null rolloutAssignments");
        } else {
            // The set is stored as given, not copied, so later changes to it alter equality and
            // hash.
            this.assignments = assignments;
        }
    }

    @Override
    public final Set<RolloutAssignment> getAssignments() {
        return this.assignments;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof RolloutsStateBase)) {
            return false;
        } else {
            RolloutsStateBase other = (RolloutsStateBase)obj;
            return this.assignments.equals(other.getAssignments());
        }
    }

    @Override
    public final int hashCode() {
        // The XOR mixes in a constant; equal sets still give equal hashes, matching equals.
        return this.assignments.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "RolloutsState{rolloutAssignments=" + this.assignments + "}";
    }
}
