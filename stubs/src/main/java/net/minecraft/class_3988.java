// Stand-in for Minecraft's MerchantEntity (class_3988): only the members this mod calls.
package net.minecraft;

import nrd.breached.mixin.MerchantEntityAccessor;

public class class_3988 extends class_1308 implements class_1915, MerchantEntityAccessor {
	private static final class_3414 YES_SOUND = class_3414.method_47908(class_2960.method_60656("entity.villager.yes"));
	private static final class_3414 NO_SOUND = class_3414.method_47908(class_2960.method_60656("entity.villager.no"));

	private class_1657 field_17722;
	protected class_1916 field_17721;
	private int experience;

	public class_3988(class_1299<? extends class_3988> type, class_1937 world) {
		super(type, world);
	}

	// ---- Merchant ----

	@Override
	public void method_8259(class_1657 customer) {
		this.field_17722 = customer;
	}

	@Override
	public class_1657 method_8257() {
		return this.field_17722;
	}

	public boolean method_18009() {
		return this.field_17722 != null;
	}

	@Override
	public class_1916 method_8264() {
		// Offers are built here on either side, but the game builds them only on a server world
		// and throws on the client.
		if (this.field_17721 == null) {
			this.field_17721 = new class_1916();
			method_7237();
		}
		return this.field_17721;
	}

	@Override
	public void method_8261(class_1916 offers) {
		this.field_17721 = offers;
	}

	// Fills a fresh offer list; trades come from the villager's profession, which the stand-in has none of.
	protected void method_7237() {
	}

	@Override
	public void method_8262(class_1914 offer) {
		offer.method_8244();
		this.experience += offer.method_19279();
		method_18008(offer);
	}

	protected void method_18008(class_1914 offer) {
	}

	/**
	 * Plays no sound, but the game may play its yes or no trading sound here.
	 */
	@Override
	public void method_8258(class_1799 stack) {
	}

	@Override
	public int method_19269() {
		return this.experience;
	}

	@Override
	public void method_19271(int experience) {
		this.experience = experience;
	}

	@Override
	public boolean method_19270() {
		return true;
	}

	@Override
	public class_3414 method_18010() {
		return YES_SOUND;
	}

	public class_3414 standinNoSound() {
		return NO_SOUND;
	}

	@Override
	public boolean method_20708() {
		return false;
	}

	@Override
	public boolean method_38069() {
		return method_73183() != null && method_73183().method_8608();
	}

	@Override
	public boolean method_65125(class_1657 player) {
		return this.field_17722 == player && method_5805() && player.method_56094(this, 4.0);
	}

	// What Mixin's @Accessor does on the real class: writes the fields directly.
	@Override
	public void breached$setOffers(class_1916 offers) {
		this.field_17721 = offers;
	}

	@Override
	public void breached$setCustomerDirect(class_1657 customer) {
		this.field_17722 = customer;
	}

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		view.method_71465("Xp", this.experience);
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		this.experience = view.method_71424("Xp", 0);
	}
}
