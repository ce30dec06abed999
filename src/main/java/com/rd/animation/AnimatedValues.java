/*
 * Stores a float per string key while enabled, creating an AnimatedValue holder the first time a
 * key is seen, and passes each value set under "__container" to every listener in the set. Until
 * setEnabled(true) is called, setValue does nothing.
 */
package com.rd.animation;

import android.util.Pair;

import com.rd.animation.utils.AnimatedValue;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AnimatedValues {
	public interface ValueListener {
		void onValueChanged(float value);
	}

	private boolean enabled = false;

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private final Set<ValueListener> listeners = new HashSet<>();
	private final Map<String, AnimatedValue> values = new HashMap<>();

	public void setValue(String key, float value) {
		if (!enabled) {
			return;
		}
		AnimatedValue animatedValue = values.get(key);
		if (animatedValue == null) {
			animatedValue = new AnimatedValue();
			values.put(key, animatedValue);
		}
		animatedValue.setValue(value);
		if (key.equals("__container")) {
			for (ValueListener listener : listeners) {
				listener.onValueChanged(value);
			}
		}
	}

	private final Comparator<Pair<String, Float>> comparator = new Comparator<Pair<String, Float>>() {
		public int compare(Pair<String, Float> o1, Pair<String, Float> o2) {
			float x = o1.second;
			float y = o2.second;
			// Sorts by the pair's float in descending order: (a, 3f) against (b, 1f) gives -1, so
			// the larger value comes first, and equal values give 0.
			return (y > x) ? 1 : ((x > y) ? -1 : 0);
		}
	};

}
