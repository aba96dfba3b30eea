/*
 * Checks ReinforcementUpkeepCosts.forStrength on both sides of each band edge: 0 or less costs 0,
 * 1 to 128 costs 4, then 8, 16, 32 and 48 past 128, 512, 1024 and 1536.
 */
package nrd.breached.landlock;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ReinforcementUpkeepCostsTest {

	@ParameterizedTest(name = "strength {0} costs {1}")
	@CsvSource({"-5, 0", "0, 0", "1, 4", "128, 4", "129, 8", "512, 8", "513, 16", "1024, 16",
		"1025, 32", "1536, 32", "1537, 48"})
	void upkeepStepsUpAtEachBandEdge(int strength, int cost) {
		assertEquals(cost, ReinforcementUpkeepCosts.forStrength(strength));
	}
}
