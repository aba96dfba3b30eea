/*
 * Exposes setters for field_17721 and field_17722 of class_3988, so other code can assign the
 * offers and customer directly without the class's own methods.
 */
package nrd.breached.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1916;
import net.minecraft.class_3988;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_3988.class)
public interface MerchantEntityAccessor {
	@Accessor("field_17721")
	void breached$setOffers(class_1916 offers);

	@Accessor("field_17722")
	void breached$setCustomerDirect(class_1657 customer);
}
