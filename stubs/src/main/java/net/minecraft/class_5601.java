// Stand-in for Minecraft's EntityModelLayer (class_5601): names one model layer.
package net.minecraft;

public record class_5601(class_2960 comp_2791, String comp_2792) {
}
