// Stand-in for Minecraft's AnvilScreenHandler (class_1706): combines, repairs and renames items for a level cost.
package net.minecraft;

public class class_1706 extends class_4861 {
	private final class_3915 field_7770 = class_3915.method_17403();
	private String field_7774;
	private int repairItemUsage;

	public class_1706(int syncId, class_1661 playerInventory) {
		this(syncId, playerInventory, class_3914.field_17304);
	}

	public class_1706(int syncId, class_1661 playerInventory, class_3914 context) {
		super(class_3917.field_17335, syncId, playerInventory, context);
		method_17362(field_7770);
	}

	public int method_17369() {
		return field_7770.method_17407();
	}

	public boolean method_7625(String newItemName) {
		this.field_7774 = newItemName;
		method_24928();
		return true;
	}

	@Override
	protected boolean method_24927(class_2680 state) {
		// Accepts any block whose registry path ends in "anvil", while Minecraft tests the block
		// state against its anvil block tag.
		class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
		return id != null && id.method_12832().endsWith("anvil");
	}

	// The result can be taken when it costs something and the player has the levels (creative players always do).
	@Override
	protected boolean method_24925(class_1657 player, boolean present) {
		int cost = field_7770.method_17407();
		return present && cost > 0 && (player.method_56992() || player.field_7520 >= cost);
	}

	// Charges the level cost (not in creative) and takes the inputs.
	@Override
	protected void method_24923(class_1657 player, class_1799 stack) {
		// Unlike Minecraft, taking the result here never damages or breaks the anvil and plays no
		// sound, and the levels are cut straight from the field rather than through the player's
		// level-adding method.
		if (!player.method_56992()) {
			player.field_7520 = Math.max(0, player.field_7520 - field_7770.method_17407());
		}
		field_22480.method_5447(0, class_1799.field_8037);
		if (repairItemUsage > 0) {
			class_1799 material = field_22480.method_5438(1);
			material.method_7934(repairItemUsage);
			field_22480.method_5447(1, material.method_7960() ? class_1799.field_8037 : material);
		} else {
			field_22480.method_5447(1, class_1799.field_8037);
		}
		field_7770.method_17404(0);
		repairItemUsage = 0;
	}

	@Override
	public void method_24928() {
		class_1799 first = field_22480.method_5438(0);
		repairItemUsage = 0;
		if (first.method_7960()) {
			field_22479.method_5447(0, class_1799.field_8037);
			field_7770.method_17404(0);
			method_7623();
			return;
		}
		class_1799 result = first.method_7972();
		class_1799 second = field_22480.method_5438(1);
		int cost = 0;
		int baseCost = first.method_58695(class_9334.field_49639, 0) + second.method_58695(class_9334.field_49639, 0);
		if (!second.method_7960()) {
			boolean book = second.method_31574(class_1802.field_8598);
			if (result.method_7963() && isRepairMaterial(result, second)) {
				int repairPerItem = Math.min(result.method_7919(), result.method_7936() / 4);
				if (repairPerItem <= 0) {
					failResult();
					return;
				}
				int used = 0;
				for (; repairPerItem > 0 && used < second.method_7947(); used++) {
					result.method_7974(result.method_7919() - repairPerItem);
					cost++;
					repairPerItem = Math.min(result.method_7919(), result.method_7936() / 4);
				}
				repairItemUsage = used;
			} else if (book || second.method_31574(result.method_7909())) {
				if (!book && result.method_7963()) {
					int left = first.method_7936() - first.method_7919();
					int right = second.method_7936() - second.method_7919();
					int merged = left + right + result.method_7936() * 12 / 100;
					int damage = Math.max(0, result.method_7936() - merged);
					if (damage < result.method_7919()) {
						result.method_7974(damage);
						cost += 2;
					}
				}
				class_9304 incoming = book ? second.method_58695(class_9334.field_49643, class_9304.field_49385) : class_1890.method_57532(second);
				class_9304.class_9305 builder = new class_9304.class_9305(result.method_31574(class_1802.field_8598)
						? result.method_58695(class_9334.field_49643, class_9304.field_49385) : class_1890.method_57532(result));
				boolean anyAccepted = false;
				boolean anyRejected = false;
				for (class_6880<class_1887> enchantment : incoming.method_57534()) {
					int current = builder.method_57546(enchantment);
					int offered = incoming.method_57536(enchantment);
					int level = current == offered ? offered + 1 : Math.max(current, offered);
					boolean acceptable = enchantment.comp_349().method_8192(first);
					for (class_6880<class_1887> other : builder.method_57545()) {
						if (other.comp_349() != enchantment.comp_349() && !class_1887.method_60033(enchantment, other)) {
							acceptable = false;
							cost++;
						}
					}
					if (!acceptable) {
						anyRejected = true;
						continue;
					}
					anyAccepted = true;
					level = Math.min(level, enchantment.comp_349().method_8183());
					builder.method_57550(enchantment, level);
					int anvilCost = Math.max(1, 10 / Math.max(1, enchantment.comp_349().method_58445()));
					cost += (book ? Math.max(1, anvilCost / 2) : anvilCost) * level;
				}
				if (anyRejected && !anyAccepted) {
					failResult();
					return;
				}
				class_1890.method_57530(result, builder.method_57549());
			} else {
				failResult();
				return;
			}
		}
		int renameCost = 0;
		if (field_7774 != null && !field_7774.isBlank()) {
			class_2561 current = result.method_58694(class_9334.field_49631);
			if (current == null || !field_7774.equals(current.getString())) {
				renameCost = 1;
				result.method_57379(class_9334.field_49631, class_2561.method_43470(field_7774));
			}
		} else if (field_7774 != null && first.method_57826(class_9334.field_49631)) {
			renameCost = 1;
			result.method_57381(class_9334.field_49631);
		}
		int total = baseCost + cost + renameCost;
		field_7770.method_17404(total);
		// Minecraft caps a rename-only cost at 39 so a rename stays possible; this stub has no
		// such cap, so a rename that brings the total to 40 or more fails whenever the 40 check
		// applies.
		if (cost + renameCost <= 0 || total >= 40 && !field_22482.method_68878()) {
			failResult();
			return;
		}
		int repairCost = Math.max(first.method_58695(class_9334.field_49639, 0), second.method_58695(class_9334.field_49639, 0));
		if (renameCost == 0 || cost > 0) {
			repairCost = repairCost * 2 + 1;
		}
		result.method_57379(class_9334.field_49639, repairCost);
		field_22479.method_5447(0, result);
		method_7623();
	}

	private void failResult() {
		field_22479.method_5447(0, class_1799.field_8037);
		field_7770.method_17404(0);
		method_7623();
	}

	// Repair materials by the item's material (diamond tools take diamonds, iron ones iron ingots ...).
	private static boolean isRepairMaterial(class_1799 tool, class_1799 material) {
		// Matches only by name prefix, so the elytra, shield or turtle helmet find no material
		// here, though Minecraft repairs them with phantom membranes, planks and turtle scutes.
		String id = tool.method_7909().standinId().method_12832();
		String materialId = material.method_7909().standinId().method_12832();
		if (id.startsWith("diamond_")) return materialId.equals("diamond");
		if (id.startsWith("iron_") || id.startsWith("chainmail_")) return materialId.equals("iron_ingot");
		if (id.startsWith("golden_")) return materialId.equals("gold_ingot");
		if (id.startsWith("netherite_")) return materialId.equals("netherite_ingot");
		if (id.startsWith("copper_")) return materialId.equals("copper_ingot");
		if (id.startsWith("leather_")) return materialId.equals("leather");
		if (id.startsWith("stone_")) return materialId.equals("cobblestone") || materialId.equals("cobbled_deepslate") || materialId.equals("blackstone");
		if (id.startsWith("wooden_")) return materialId.endsWith("_planks");
		if (id.equals("mace")) return materialId.equals("breeze_rod");
		return false;
	}
}
