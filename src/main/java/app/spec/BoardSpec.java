/*
 * Holds a fixed table of board specs, each with outer and inner width and height and a StepGroup
 * of one or two Steps sharing a level. The constructor derives score from the group once. Every
 * instance comes from TABLE because all constructors are private.
 */
package app.spec;

public final class BoardSpec {
	/**
	 * Ids run 1 to 30 in order, so TABLE[i].id is i + 1. Entries 1 to 24 are square (width equals
	 * height), while entries 25 to 30 have a width smaller than their height.
	 */
	public static final BoardSpec[] TABLE = {
			new BoardSpec(1, 10, 10, 8, 8, new StepGroup(5, new Step(1, 3))),
			new BoardSpec(2, 12, 12, 10, 10, new StepGroup(7, new Step(1, 5))),
			new BoardSpec(3, 14, 14, 12, 12, new StepGroup(10, new Step(1, 8))),
			new BoardSpec(4, 16, 16, 14, 14, new StepGroup(12, new Step(1, 12))),
			new BoardSpec(5, 18, 18, 16, 16, new StepGroup(14, new Step(1, 18))),
			new BoardSpec(6, 20, 20, 18, 18, new StepGroup(18, new Step(1, 22))),
			new BoardSpec(7, 22, 22, 20, 20, new StepGroup(20, new Step(1, 30))),
			new BoardSpec(8, 24, 24, 22, 22, new StepGroup(24, new Step(1, 36))),
			new BoardSpec(9, 26, 26, 24, 24, new StepGroup(28, new Step(1, 44))),

			new BoardSpec(10, 32, 32, 14, 14, new StepGroup(36, new Step(1, 62))),
			new BoardSpec(11, 36, 36, 16, 16, new StepGroup(42, new Step(1, 86))),
			new BoardSpec(12, 40, 40, 18, 18, new StepGroup(48, new Step(1, 114))),
			new BoardSpec(13, 44, 44, 20, 20, new StepGroup(56, new Step(1, 144))),
			new BoardSpec(14, 48, 48, 22, 22, new StepGroup(68, new Step(1, 174))),

			new BoardSpec(15, 52, 52, 24, 24, new StepGroup(42, new Step(2, 102))),
			new BoardSpec(16, 64, 64, 14, 14, new StepGroup(56, new Step(2, 140))),

			new BoardSpec(17, 72, 72, 16, 16, new StepGroup(36, new Step(4, 92))),
			new BoardSpec(18, 80, 80, 18, 18, new StepGroup(48, new Step(4, 114))),
			new BoardSpec(19, 88, 88, 20, 20, new StepGroup(56, new Step(4, 144))),
			new BoardSpec(20, 96, 96, 22, 22, new StepGroup(68, new Step(4, 174))),

			new BoardSpec(21, 104, 104, 24, 24, new StepGroup(56, new Step(6, 136))),

			new BoardSpec(22, 120, 120, 18, 18, new StepGroup(68, new Step(6, 175))),

			new BoardSpec(23, 132, 132, 20, 20, new StepGroup(62, new Step(8, 163))),
			new BoardSpec(24, 144, 144, 22, 22, new StepGroup(62, new Step(8, 156), new Step(2, 155))),

			new BoardSpec(25, 8, 18, 6, 16, new StepGroup(7, new Step(1, 5))),
			new BoardSpec(26, 8, 32, 6, 14, new StepGroup(11, new Step(1, 10))),
			new BoardSpec(27, 12, 26, 10, 24, new StepGroup(14, new Step(1, 16))),
			new BoardSpec(28, 12, 36, 10, 16, new StepGroup(18, new Step(1, 22))),
			new BoardSpec(29, 16, 36, 14, 16, new StepGroup(24, new Step(1, 32))),
			new BoardSpec(30, 16, 48, 14, 22, new StepGroup(28, new Step(1, 49))),
	};

	/**
	 * score is not passed in but computed in the constructor from group.
	 */
	public final int id, width, height, innerWidth, innerHeight, score;
	public final StepGroup group;

	private BoardSpec(int id, int w, int h, int iw, int ih, StepGroup g) {
		this.id = id;
		width = w;
		height = h;
		innerWidth = iw;
		innerHeight = ih;
		group = g;
		// Each step contributes (value + level) once per count.
		int num = 0, level = g.level;
		// Example: id 24 has level 62 and steps (8, 156) and (2, 155), giving 8 * 218 + 2 * 217 =
		// 1744 + 434 = 2178; id 1 gives 1 * (3 + 5) = 8.
		for (Step step : g.steps) {
			num += step.count * (step.value + level);
		}
		score = num;
	}

	/**
	 * Prints only the id, so id 24 shows as "24".
	 */
	@Override
	public final String toString() {
		return String.valueOf(id);
	}

	/**
	 * Only the two constructors below exist, so a group holds one or two steps; id 24 is the only
	 * entry with two.
	 */
	public static final class StepGroup {
		public final int level;
		public final Step[] steps;

		private StepGroup(int l, Step s) {
			level = l;
			steps = new Step[]{s};
		}

		private StepGroup(int l, Step s1, Step s2) {
			level = l;
			steps = new Step[]{s1, s2};
		}
	}

	/**
	 * count multiplies the contribution of value plus the group level in score.
	 */
	public static final class Step {
		public final int count, value;

		private Step(int c, int v) {
			count = c;
			value = v;
		}
	}
}
