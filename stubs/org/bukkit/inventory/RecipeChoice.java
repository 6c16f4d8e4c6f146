// Stand-in for Bukkit's RecipeChoice (API stand-in for running the plugin without a Minecraft server).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.Material;

/** What an ingredient slot of a recipe accepts. */
public interface RecipeChoice extends Predicate<ItemStack>, Cloneable {

	RecipeChoice clone();

	@Override
	boolean test(ItemStack stack);

	/** Accepts any of the given materials. */
	class MaterialChoice implements RecipeChoice {

		private final List<Material> choices;

		public MaterialChoice(Material... choices) {
			this(Arrays.asList(choices));
		}

		/**
		 * An empty list is accepted here, unlike Bukkit, which throws IllegalArgumentException
		 * when there is no choice.
		 */
		public MaterialChoice(List<Material> choices) {
			this.choices = new ArrayList<>(choices);
		}

		public List<Material> getChoices() {
			return new ArrayList<>(choices);
		}

		@Override
		public MaterialChoice clone() {
			return new MaterialChoice(choices);
		}

		@Override
		public boolean test(ItemStack stack) {
			return stack != null && choices.contains(stack.getType());
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof MaterialChoice other && choices.equals(other.choices);
		}

		@Override
		public int hashCode() {
			return choices.hashCode();
		}
	}

	/** Accepts stacks similar to one of the given stacks. */
	class ExactChoice implements RecipeChoice {

		private final List<ItemStack> choices;

		/**
		 * An empty list is accepted here, unlike Bukkit, which throws IllegalArgumentException
		 * when there is no choice.
		 */
		public ExactChoice(List<ItemStack> stacks) {
			choices = new ArrayList<>();
			for (ItemStack stack : stacks) {
				choices.add(stack.clone());
			}
		}

		public List<ItemStack> getChoices() {
			return new ArrayList<>(choices);
		}

		@Override
		public ExactChoice clone() {
			return new ExactChoice(choices);
		}

		@Override
		public boolean test(ItemStack stack) {
			for (ItemStack choice : choices) {
				if (choice.isSimilar(stack)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof ExactChoice other && choices.equals(other.choices);
		}

		@Override
		public int hashCode() {
			return choices.hashCode();
		}
	}
}
