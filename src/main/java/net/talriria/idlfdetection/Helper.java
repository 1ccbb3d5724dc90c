package net.talriria.idlfdetection;

import java.util.EnumSet;
import java.util.Set;

/**
 * Loads the native library and helps the classes of this package.
 */
final class Helper
{
	private Helper() {}

	/** Loaded once, when this class is first used; fails where the library is not installed. */
	static final Object NATIVE_LIBRARY = load();

	private static Object load() {
		System.loadLibrary("idlfdetection");
		return "idlfdetection";
	}

	/** The validations with the given positions in {@link Validation}. */
	static Set<Validation> createValidationSet(int[] codes) {
		Set<Validation> set = EnumSet.noneOf(Validation.class);
		for (int code : codes) {
			set.add(Validation.values()[code]);
		}
		return set;
	}

	static ToStringGenerator toStringGenerator(Object object) {
		return new ToStringGenerator(object.getClass().getSimpleName());
	}

	/** Builds "Name{a=1, b=2}". */
	static final class ToStringGenerator
	{
		private final StringBuilder text;
		private boolean first = true;

		ToStringGenerator(String name) {
			text = new StringBuilder(name).append('{');
		}

		ToStringGenerator field(String name, Object value) {
			text.append(first ? "" : ", ").append(name).append('=').append(value);
			first = false;
			return this;
		}

		String generate() {
			return text.append('}').toString();
		}
	}
}
