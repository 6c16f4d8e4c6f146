// Stand-in for Bukkit's PersistentDataType (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.persistence;

/** How a complex value C is stored as a primitive value P. */
public interface PersistentDataType<P, C> {

	PersistentDataType<Byte, Byte> BYTE = new PrimitivePersistentDataType<>(Byte.class);
	PersistentDataType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class);
	PersistentDataType<Long, Long> LONG = new PrimitivePersistentDataType<>(Long.class);
	PersistentDataType<Float, Float> FLOAT = new PrimitivePersistentDataType<>(Float.class);
	PersistentDataType<Double, Double> DOUBLE = new PrimitivePersistentDataType<>(Double.class);
	PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);

	Class<P> getPrimitiveType();

	P toPrimitive(C complex, PersistentDataAdapterContext context);

	C fromPrimitive(P primitive, PersistentDataAdapterContext context);

	/** A type stored as itself. */
	class PrimitivePersistentDataType<P> implements PersistentDataType<P, P> {

		private final Class<P> primitiveType;

		PrimitivePersistentDataType(Class<P> primitiveType) {
			this.primitiveType = primitiveType;
		}

		@Override
		public Class<P> getPrimitiveType() {
			return primitiveType;
		}

		@Override
		public P toPrimitive(P complex, PersistentDataAdapterContext context) {
			return complex;
		}

		@Override
		public P fromPrimitive(P primitive, PersistentDataAdapterContext context) {
			return primitive;
		}
	}
}
