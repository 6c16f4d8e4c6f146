// Stand-in for Bukkit's Transformation (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.util;

import java.util.Objects;

import org.joml.AxisAngle4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A display entity's translation, rotations and scale. The getters return the live JOML objects. */
public class Transformation {

	private final Vector3f translation;
	private final Quaternionf leftRotation;
	private final Vector3f scale;
	private final Quaternionf rightRotation;

	public Transformation(Vector3f translation, AxisAngle4f leftRotation, Vector3f scale, AxisAngle4f rightRotation) {
		this(translation, new Quaternionf(leftRotation), scale, new Quaternionf(rightRotation));
	}

	public Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
		this.translation = translation;
		this.leftRotation = leftRotation;
		this.scale = scale;
		this.rightRotation = rightRotation;
	}

	public Vector3f getTranslation() {
		return translation;
	}

	public Quaternionf getLeftRotation() {
		return leftRotation;
	}

	public Vector3f getScale() {
		return scale;
	}

	public Quaternionf getRightRotation() {
		return rightRotation;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Transformation t && translation.equals(t.translation) && leftRotation.equals(t.leftRotation)
				&& scale.equals(t.scale) && rightRotation.equals(t.rightRotation);
	}

	@Override
	public int hashCode() {
		return Objects.hash(translation, leftRotation, scale, rightRotation);
	}

	@Override
	public String toString() {
		return "Transformation{translation=" + translation + ", leftRotation=" + leftRotation + ", scale=" + scale
				+ ", rightRotation=" + rightRotation + "}";
	}
}
