/*
 * Creates every registered block entity renderer and entity renderer and runs each one through
 * state extraction and submission in a live server world. The test first places an elevator with a
 * camouflage state and an iron chest. There must be exactly two block renderer factories, and each
 * must submit at least one item to a recording queue. Each of the seven entity factories gets a
 * new entity that has been added to the world. Its extracted state must hold the entity's
 * method_23321 value.
 */
package nrd.breached.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_10017;
import net.minecraft.class_10442;
import net.minecraft.class_11659;
import net.minecraft.class_11701;
import net.minecraft.class_11954;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_4587;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_5617;
import net.minecraft.class_827;
import net.minecraft.class_897;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nrd.breached.Breached;
import nrd.breached.block.ElevatorBlockEntity;
import nrd.breached.client.ClientTestSession;

class RendererExtractionTest {
	@Test
	@SuppressWarnings({"rawtypes", "unchecked"})
	void everyRegisteredRendererExtractsAndSubmitsALiveEntityOrBlockEntity(@TempDir Path dir) {
		try (ClientTestSession session = ClientTestSession.start(dir)) {
			class_3218 world = session.server.method_30002();
			world.method_8501(new class_2338(0, 80, 0), Breached.ELEVATOR_BLOCK.method_9564());
			world.method_8501(new class_2338(2, 80, 0), Breached.IRON_BREACHED_CHEST.method_9564());
			((ElevatorBlockEntity) world.method_8321(new class_2338(0, 80, 0))).setCamouflageState(class_2246.field_10340.method_9564());

			Map<class_2591<?>, class_5614<?, ?>> blockFactories = class_5616.standinAll();
			// The count is fixed at two. Adding a block entity renderer means placing one more
			// block entity for the loop below and raising this number.
			assertEquals(2, blockFactories.size());
			class_5614.class_5615 blockContext = new class_5614.class_5615(new class_11701(), session.client.field_1772);
			for (class_2338 pos : new class_2338[] {new class_2338(0, 80, 0), new class_2338(2, 80, 0)}) {
				class_2586 blockEntity = world.method_8321(pos);
				// The factory is looked up by the block entity's type. A type with no registered
				// factory gives null, and the create call then throws.
				class_827 renderer = ((class_5614) blockFactories.get(blockEntity.method_11017())).create(blockContext);
				class_11954 state = renderer.method_74335();
				renderer.method_74331(blockEntity, state, 0.5F, class_243.field_1353, null);
				// Extraction must copy the block entity's position into the state. The queue check
				// below then shows that the submit call produced output.
				assertEquals(pos, state.field_62673);
				class_11659.Recording queue = new class_11659.Recording();
				renderer.method_3569(state, new class_4587(), queue, new class_12075());
				assertFalse(queue.standinSubmissions.isEmpty(), blockEntity.toString());
			}

			Map<class_1299<?>, class_5617<?>> entityFactories = EntityRendererRegistry.standinAll();
			// A new entity renderer raises this count, and the loop below covers it with no other
			// change.
			assertEquals(7, entityFactories.size());
			class_5617.class_5618 entityContext = new class_5617.class_5618(session.client.field_1772, new class_10442());
			for (Map.Entry<class_1299<?>, class_5617<?>> entry : entityFactories.entrySet()) {
				// Each entity is new, is given 4, 81, 6 through method_5814 and is added to the
				// world before its renderer runs. All seven share that spot.
				class_1297 entity = entry.getKey().method_5883(world, class_3730.field_16461);
				entity.method_5814(4.0, 81.0, 6.0);
				world.method_8649(entity);
				class_897 renderer = ((class_5617) entry.getValue()).create(entityContext);
				class_10017 state = renderer.standinGetAndUpdateRenderState(entity, 0.5F);
								assertEquals(entity.method_23321(), state.field_53327);
				// Only the block entity loop inspects its queue. Here the test checks just that
				// submission completes without throwing.
				renderer.method_3936(state, new class_4587(), new class_11659.Recording(), new class_12075());
			}
		}
	}
}
