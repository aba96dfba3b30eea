// Stand-in for Minecraft's EntityView (class_1924): only the members this mod calls.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

public interface class_1924 {
	List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate);

	<T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate);

	<T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate);

	List<? extends class_1657> method_18456();
}
