// Stand-in for Bukkit's PersistentDataType (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.persistence;

/** How a complex value C is stored as a primitive value P. */
public interface PersistentDataType<P, C> {

	PersistentDataType<Byte, Byte> BYTE = new PrimitivePersistentDataType<>(Byte.class);
	PersistentDataType<Short, Short> SHORT = new PrimitivePersistentDataType<>(Short.class);
	PersistentDataType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class);
	PersistentDataType<Long, Long> LONG = new PrimitivePersistentDataType<>(Long.class);
	PersistentDataType<Float, Float> FLOAT = new PrimitivePersistentDataType<>(Float.class);
	PersistentDataType<Double, Double> DOUBLE = new PrimitivePersistentDataType<>(Double.class);
	PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);
	PersistentDataType<Byte, Boolean> BOOLEAN = new BooleanPersistentDataType();

	Class<P> getPrimitiveType();

	Class<C> getComplexType();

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
		public Class<P> getComplexType() {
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

	/** A boolean stored as a byte (1 or 0). */
	class BooleanPersistentDataType implements PersistentDataType<Byte, Boolean> {

		@Override
		public Class<Byte> getPrimitiveType() {
			return Byte.class;
		}

		@Override
		public Class<Boolean> getComplexType() {
			return Boolean.class;
		}

		@Override
		public Byte toPrimitive(Boolean complex, PersistentDataAdapterContext context) {
			return (byte) (complex ? 1 : 0);
		}

		@Override
		public Boolean fromPrimitive(Byte primitive, PersistentDataAdapterContext context) {
			return primitive != 0;
		}
	}
}
