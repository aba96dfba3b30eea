// Stand-in for Minecraft's ErrorReporter (class_8942): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_8942 {
	// Reporter that drops everything.
	class_8942 field_60348 = new class_8942() {
	};

	default void standinReport(String problem) {
	}

	// Reporter that keeps every problem it is told about.
	class Standin implements class_8942 {
		public final List<String> problems = new ArrayList<>();

		@Override
		public void standinReport(String problem) {
			this.problems.add(problem);
		}
	}
}
