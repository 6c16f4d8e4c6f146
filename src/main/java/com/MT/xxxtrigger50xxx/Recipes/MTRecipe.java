/*
 * Stores a recipe as serialized strings for its result and ingredients, and registers each recipe
 * by ID in a static map. The constructor sets the fields, saves, then registers, and onCreate
 * registers again when saved data is loaded later. Transient caches are rebuilt lazily from the
 * strings: parsed result, parsed ingredients, ingredients without liquid markers, and the
 * filled-bucket count. A liquid requirement comes from a specially named water bucket among the
 * ingredients.
 */
package com.MT.xxxtrigger50xxx.Recipes;

import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class MTRecipe extends Saveable {
   private static final long serialVersionUID = 7854376160787400151L;
   /**
    * Registry keyed by recipe ID. The constructor, onCreate and setRecipeID add to it, and
    * removeRecipeData and disableRecipe take entries out.
    */
   public static HashMap<String, MTRecipe> allRecipes = new HashMap<>();
   private boolean premiumRecipe = false;
   private boolean defaultRecipe = false;
   private String resultSTR;
   private ArrayList<String> ingsSTR = new ArrayList<>();
   private MTRecipe.RecipeType type;
   private Device.LiquidType recipeLiquid;
   private int liquidAmount;
   private String recipeID;
   /**
    * Transient caches are not serialized, so after loading they are null and get rebuilt on first
    * use.
    */
   private transient ItemStack cachedResult;
   private transient ArrayList<ItemStack> cacheIngs;

   /**
    * recipeID is still null when setRecipeID runs here, so it only assigns the field; the registry
    * entry is added after save.
    */
   public MTRecipe(ItemStack craft, ArrayList<ItemStack> ingredients, RecipeType type, boolean premiumRecipe, String recipeID) {
      super("Device Recipe Data", recipeID);
      this.setCraft(craft);
      this.setIngredients(ingredients);
      this.setType(type);
      this.premiumRecipe = premiumRecipe;
      this.setRecipeID(recipeID);
      this.save();
      allRecipes.put(this.getRecipeID(), this);
   }

   public void setCraft(ItemStack craft) {
      this.resultSTR = TUItems.createStackString(craft);
      // Clearing the cache makes the next getResult parse the new string.
      this.cachedResult = null;
   }

   public void setIngredients(ArrayList<ItemStack> ingredients) {
      this.ingsSTR.clear();

      for (ItemStack stack : ingredients) {
         this.ingsSTR.add(TUItems.createStackString(stack));
      }

      // The caches are cleared before being warmed again. cacheIngsLiquids must be null before
      // getBucketIngredientCount reads it, and that rescan sets recipeLiquid and liquidAmount
      // again from a liquid marker, so without one the recipe needs no liquid.
      this.cacheIngs = null;
      this.cacheIngsLiquids = null;
      this.recipeLiquid = null;
      this.liquidAmount = 0;
      this.getIngredients();
      this.checkedBuckets = false;
      this.getBucketIngredientCount();
      this.save();
   }

   @Override
   public void onCreate(boolean isFirstTime) {
      if (!isFirstTime) {
         allRecipes.put(this.getRecipeID(), this);
      }

   }

   public boolean isPremiumRecipe() {
      return this.premiumRecipe;
   }

   public String getRecipeID() {
      return this.recipeID;
   }

   public ItemStack getResult() {
      if (this.cachedResult == null) {
         this.cachedResult = TUItems.createStackFromString(this.resultSTR);
      }

      // Returns a clone, so a caller that edits the stack cannot change the cached result.
      return this.cachedResult.clone();
   }

   public ArrayList<ItemStack> getIngredients() {
      if (this.cacheIngs == null) {
         this.cacheIngs = new ArrayList<>();

         for (String ingSTR : this.ingsSTR) {
            this.cacheIngs.add(TUItems.createStackFromString(ingSTR));
         }
      }

      // Returns a new list each time, so removing from it, as getIngredientsRemoveLiquids does,
      // leaves cacheIngs intact. The ItemStack elements themselves are shared.
      return new ArrayList<>(this.cacheIngs);
   }

   public MTRecipe.RecipeType getType() {
      return this.type;
   }

   public void setType(MTRecipe.RecipeType type) {
      this.type = type;
      this.save();
   }

   /**
    * bucketCount and checkedBuckets remember the result of getBucketIngredientCount;
    * setIngredients clears checkedBuckets so it is counted again.
    */
   private transient int bucketCount = 0;
   private transient boolean checkedBuckets = false;
   private transient ArrayList<ItemStack> cacheIngsLiquids;
   private transient String cachedTech;

   /**
    * Counts only ingredients left after liquid markers are removed, so the marker water bucket
    * never counts. Lava bucket, milk bucket, empty bucket and iron give 2.
    */
   public int getBucketIngredientCount() {
      if (this.checkedBuckets) {
         return this.bucketCount;
      } else {
         this.bucketCount = 0;

         // filled buckets count, the empty bucket does not
         for (ItemStack ing : this.getIngredientsRemoveLiquids()) {
            if (ing.getType().toString().contains("BUCKET") && !ing.getType().equals(Material.BUCKET)) {
               ++this.bucketCount;
            }
         }

         this.checkedBuckets = true;
         return this.bucketCount;
      }
   }

   public ArrayList<ItemStack> getIngredientsRemoveLiquids() {
      if (this.cacheIngsLiquids == null) {
         // stacks and the loop list are two separate copies, so removing from stacks while
         // iterating does not disturb the loop.
         ArrayList<ItemStack> stacks = this.getIngredients();

         // water buckets named "LIQUID:<type>:<amount>" stand for a liquid input
         for (ItemStack stack : this.getIngredients()) {
            // A name of the form "LIQUID:<type>:<amount>" splits into parts[1] as the enum name
            // and parts[2] as the amount. An unknown type name makes valueOf throw, and a
            // non-numeric amount makes Integer.valueOf throw.
            if (stack.getType().equals(Material.WATER_BUCKET) && stack.getItemMeta().hasDisplayName() && stack.getItemMeta().getDisplayName().contains("LIQUID:")) {
               String[] parts = stack.getItemMeta().getDisplayName().split(":");
               this.setRecipeLiquid(Device.LiquidType.valueOf(parts[1]));
               this.setLiquidAmount(Integer.valueOf(parts[2]));
               stacks.remove(stack);
            }
         }

         // The filtered list is cached and returned as is, so every caller shares this one list.
         this.cacheIngsLiquids = stacks;
      }

      return this.cacheIngsLiquids;
   }

   public Device.LiquidType getRecipeLiquid() {
      return this.recipeLiquid;
   }

   public void setRecipeLiquid(Device.LiquidType recipeLiquid) {
      this.recipeLiquid = recipeLiquid;
   }

   public int getLiquidAmount() {
      return this.liquidAmount;
   }

   public void setLiquidAmount(int liquidAmount) {
      this.liquidAmount = liquidAmount;
   }

   public void setRecipeID(String recipeID) {
      // Once an ID has been set, changing it moves the registry entry to the new key; the first
      // assignment registers nothing.
      if (this.getRecipeID() != null) {
         allRecipes.remove(this.getRecipeID());
         allRecipes.put(recipeID, this);
      }

      this.recipeID = recipeID;
   }

   /**
    * Drops the registry entry, then saves with the delete flag set, removes the object and deletes
    * its file, in that order.
    */
   public void removeRecipeData() {
      allRecipes.remove(this.getRecipeID());
      this.setDelete(true);
      this.save();
      this.remove();
      this.getFile().delete();
   }

   /**
    * Only drops the registry entry; the saved data and file are kept.
    */
   public void disableRecipe() {
      allRecipes.remove(this.getRecipeID());
   }

   public boolean isDefaultRecipe() {
      return this.defaultRecipe;
   }

   public void setDefaultRecipe(boolean defaultRecipe) {
      this.defaultRecipe = defaultRecipe;
   }

   public String getRequiredTech() {
      // The tech name is looked up by the result's internal name, with fixed fallbacks for three
      // recipe IDs. A null result is not cached, so the lookup runs again on the next call.
      if (this.cachedTech == null) {
         this.cachedTech = TechTree.getNeededTech(this.getResultsInternalName());
         if (this.cachedTech == null) {
            if (this.getRecipeID().equals("default_GUNPOWDER_ADVANCED")) {
               this.cachedTech = "Flint Powder";
            }

            if (this.getRecipeID().equals("default_SF-1") || this.getRecipeID().equals("default_SF-2") || this.getRecipeID().equals("default_SF-3")) {
               this.cachedTech = "Oil Technology";
            }
         }
      }

      return this.cachedTech;
   }

   public String getResultsInternalName() {
      String str = this.getRecipeID();
      // "default_IRON_PLATE_ADVANCED" becomes "IRON PLATE": the prefix and tier suffix are
      // removed, then the remaining underscores become spaces.
      str = str.replace("default_", "").replace("_BASIC", "").replace("_CRUDE", "").replace("_ADVANCED", "").replace("_", " ");
      return str;
   }

   public void updateCraftingIngredients() {
      for (ItemStack stack : this.getIngredients()) {
         // Each ingredient copy is passed to MineItems.isIndustrialItem; its return value is not
         // kept.
         MineItems.isIndustrialItem(stack);
      }

   }

   public static enum RecipeType {
      NONE,
      CRAFTING,
      CRUDE,
      BASIC,
      ADVANCED;
   }
}
