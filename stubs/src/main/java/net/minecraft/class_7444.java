// Stand-in for Minecraft's Instrument (class_7444): a goat horn's sound settings.
package net.minecraft;

public record class_7444(String soundId, float useDuration, float range) {
}
