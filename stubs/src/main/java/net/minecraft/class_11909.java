// Stand-in for Minecraft's Click (class_11909): a mouse click at a GUI position with its button.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, int standinButton) implements class_11907 {
	public int method_74245() {
		return standinButton;
	}
}
