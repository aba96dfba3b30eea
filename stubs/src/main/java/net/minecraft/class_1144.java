// Stand-in for Minecraft's SoundManager (class_1144): plays sounds. There is no audio device: each sound
// played is recorded in standinPlayed.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1144 {
	public final List<String> standinPlayed = Collections.synchronizedList(new ArrayList<>());

	public void method_4873(class_1113 sound) {
		standinPlayed.add(sound.toString());
	}
}
