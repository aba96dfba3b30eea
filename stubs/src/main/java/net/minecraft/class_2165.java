// Stand-in for Minecraft's CommandOutput (class_2165): where a command source's messages go.
package net.minecraft;

@FunctionalInterface
public interface class_2165 {
	// sendMessage
	void method_43496(class_2561 message);
}
