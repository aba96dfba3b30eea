/*
 * Lets an object report the crafting tier it provides.
 */
package nrd.breached.crafting;

public interface CraftingTierProvider {
	CraftingTier breached$getCraftingTier();
}
