/*
 * Runs a crafting-table device that turns the selected recipe's ingredients, taken from a 3x3
 * input block, into one result placed in the right-hand output column. Each action first adapts
 * its speed and power use to the grid. produceCraft then totals what the recipe needs and what is
 * stored, splitting Minetorio items into counts keyed by their mt_ data keys, and consumes
 * ingredients only when every count is met. The totals from the latest check are kept in transient
 * fields, so updateUI can render progress lore in slot 4 and visualUpdate can show the last
 * result. Clicking slot 22 picks a recipe; clicking slot 4 builds a list of what is missing.
 */
package com.MT.xxxtrigger50xxx.Devices.Manufactoring;

import com.MT.triggersUtility.TUInterface.TUInventory;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.LocaleUtil;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.PlayerData;
import com.MT.xxxtrigger50xxx.Recipes.MTRecipe;
import com.MT.xxxtrigger50xxx.Recipes.RecipeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CrudeAssembler extends Device {
    /**
     * Serves both as the registered device name and as the key for crude-only behaviour.
     * noGridTick, action and produceCraft compare deviceName against it, so a device with another
     * name skips those branches.
     */
    private static String classSpacedNamed = "Crude Assembler";
    private static final long serialVersionUID = 7571974070728037992L;

    public CrudeAssembler(Location location) {
        super(location);
        setMaterial("CRAFTING_TABLE");
        deviceName = classSpacedNamed;
        // Five ticks between actions; action later switches this between 5 and 15 depending on
        // grid power.
        setActionTimer(5);
        setGridRange(0);
        this.setUseUI(true);
        this.setRefreshInv(false);
        // Starts with zero idle and action cost, so the first action passes the power gate even
        // without a grid.
        setIdlePower(0);
        setActionPower(0);
        ArrayList<Integer> inputSlots = new ArrayList<Integer>();

        // Each pass adds one column of the left 3x3 block of a 9-wide, 3-row inventory: i=0 gives
        // slots 0, 9 and 18, then 1, 10, 19 and 2, 11, 20.
        for (int i = 0; i<=2;i++) {
            inputSlots.add(i);
            inputSlots.add(i+9);
            inputSlots.add(i+18);
        }
        setInputSlots(inputSlots);
        this.setNeedsPower(false);
        ArrayList<Integer> outputSlots = new ArrayList<Integer>();
        // Output is the right end of the middle row, slots 15 to 17, framed by the yellow panes
        // set in updateUI.
        outputSlots.add(15); outputSlots.add(16);outputSlots.add(17);
        this.setOutputSlots(outputSlots);
        ArrayList<Integer> allSlots = new ArrayList<Integer>();
        allSlots.addAll(inputSlots);
        allSlots.addAll(outputSlots);
        // Only input and output slots are listed here; the pane, info and recipe slots are not.
        this.setClickableSlots(allSlots);
        this.setPollutionGen(10);
        this.updateDeviceHeadItem();
        displayRotationOffset = 180;
        aseemblerType = MTRecipe.RecipeType.CRUDE;
    }

    public int getGridScore() {
        return 3;
    }
    public ArrayList<String> stackDescription() {
        ArrayList<String> stuff = new ArrayList<String>();
        return stuff;
    }

    public MTRecipe.RecipeType aseemblerType;

    /**
     * These four maps hold the last recipe totals and stored totals. produceCraft and
     * updateLastIngredients refresh them, and updateUI reads them for the info lore. Being
     * transient keeps them out of serialized state.
     */
    private transient HashMap<ItemStack, Integer> lastIngredients = new HashMap<>();
    private transient HashMap<ItemStack, Integer> lastStored = new HashMap<>();
    private transient HashMap<NamespacedKey, Integer> lastKeyedIngredients = new HashMap<>();
    private transient HashMap<NamespacedKey, Integer> lastKeyedStored = new HashMap<>();
    /**
     * Result of the selected recipe, rebuilt in postCreate and passed to the assembler display
     * icon.
     */
    public transient ItemStack lastResult = null;
    @Override
    public void updateUI() {
        Inventory inv = null;
        if (this.inv == null) {
            // The inventory is created once as 3 rows titled Crafter. Later calls reuse it and
            // rewrite only the pane, info and recipe slots, leaving input and output items in
            // place.
            this.inv = TUInventory.createInventory(ChatColor.GOLD + "" + ChatColor.BOLD + "Crafter", 3, "Crafter");
        }
        inv = this.inv;

        ItemStack pane = MainMenu.createWhitePane();
        // White panes separate the input block from info slot 4 and recipe slot 22.
        inv.setItem(3,pane);
        inv.setItem(5,pane);
        inv.setItem(12,pane);
        inv.setItem(13,pane);
        inv.setItem(14,pane);
        inv.setItem(21,pane);
        inv.setItem(23,pane);
        pane = MainMenu.createYellowPane();
        inv.setItem(6,pane);
        inv.setItem(7,pane);
        inv.setItem(8,pane);
        inv.setItem(24,pane);
        inv.setItem(25,pane);
        inv.setItem(26,pane);

        // A barrier is shown when no recipe is chosen or the stored ID no longer resolves; only
        // the null-ID case gets model data 9522.
        ItemStack targetCraft = TUItems.createItem(Material.BARRIER, ChatColor.RED + "" + ChatColor.BOLD + "No Recipe Selected",TUItems.basicLore(MineUtil.colon(" Click","Change Recipe")));
        // Recipe Stack Render
        MTRecipe recipe = null;
        if (getSelectedRecipeID() != null) {
            recipe = RecipeUtils.getRecipe(getSelectedRecipeID());
            if (recipe != null) {
                targetCraft = recipe.getResult();
                TUItems.addLore(targetCraft, ChatColor.GOLD + " Click: " + ChatColor.WHITE + "Change Recipe");
            }

        } else {
            TUItems.setModelData(targetCraft,9522);
        }
        inv.setItem(22, targetCraft);





        // Crafter Information Stack
        ItemStack infoStack = TUItems.createItem(Material.CRAFTING_TABLE, MineItems.whiteBold()+ "Device Information", new ArrayList<>());
        infoStack = TUItems.setModelData(infoStack,9525);
        if (recipe != null) {
            // Lore comes from the snapshot of the last check, so it reflects the inputs as of the
            // last action or slot-4 click, not the live inventory.
            TUItems.addLore(infoStack,crafterLore(this,recipe.getResult(),lastIngredients,lastStored,recipe,lastKeyedIngredients,lastKeyedStored));
        } else {
            TUItems.addLore(infoStack, ChatColor.RED + " No Recipe Selected");
        }


        inv.setItem(4, infoStack);
    }



    public void noGridTick() {
        // Without a grid, only a device still named Crude Assembler keeps ticking here.
        if (deviceName.equals(classSpacedNamed)) {
            this.tickDeviceAction();
        }
    }

    @Override
    public void postCreate(boolean firstTime) {
        this.lastResult = null;
        // Rebuilds the transient lastResult after placement or load, since it is not kept with the
        // device.
        MTRecipe recipe = RecipeUtils.getRecipe(selectedRecipeID);
        if (recipe != null) {
            this.lastResult = recipe.getResult();
        }

    }

    @Override
    public void visualUpdate(boolean isPlayerNeay) {
        visualIconUpdateAssembler(isPlayerNeay, lastResult);
    }

    public void action() {
        // The gate only applies once a previous call set a nonzero idle cost. The values checked
        // are those chosen on the prior call, before the branch below updates them.
        if (getIdlePower() != 0 && (getGrid() == null || (getGrid() != null && getGrid().hasPower(getActionPower()) == false))) {
            setFailReason("Need Power");
            return;
        }
        if (deviceName.equals(classSpacedNamed)) {
            // When the grid can supply 3, the crude assembler runs every 5 ticks and draws power.
            // Otherwise it falls back to a 15-tick cycle with no cost, so it still works off-grid.
            if (getGrid() != null && getGrid().hasPower(3)) {
                setActionTimer(5);
                setIdlePower(1);
                setActionPower(3);
            } else {
                setActionTimer(15);
                setIdlePower(0);
                setActionPower(0);
            }
        }


        // -1 means no output slot can take the result.
        if (getOutputSlot() == -1) {
            setFailReason("Output Full");
            return;
        }

        produceCraft();

    }

    public void produceCraft() {
        if (this.getSelectedRecipeID() == null) {
            this.setFailReason("No Recipe Selected");
            return;
        }
        MTRecipe recipe = RecipeUtils.getRecipe(this.selectedRecipeID);
        if (recipe == null) {
            this.setFailReason("Invalid Recipe Selected");
            return;
        }
        ArrayList<ItemStack> ings = recipe.getIngredientsRemoveLiquids();
        if (recipe.getRecipeLiquid() != null) {
            // Missing liquid returns without setting a fail reason.
            if (this.hasLiquid(recipe.getRecipeLiquid(),recipe.getLiquidAmount()) == false) {
                return;
            }
        }
        this.updateCraftingMaterialChoices(ings);
        HashMap<ItemStack, Integer> recipeItems = getTotaledStacks(ings);
        // extractMTPDCItems removes Minetorio items from recipeItems, so each need lands in
        // exactly one of the two maps; stored items are split the same way.
        HashMap<NamespacedKey, Integer> recipeKeyedItems = extractMTPDCItems(recipeItems);
        HashMap<ItemStack, Integer> storedItems = getTotaledStacks(this.getInputItemsAsClones());
        HashMap<NamespacedKey, Integer> storedKeyedItems =extractMTPDCItems(storedItems);

        // The snapshot is taken before the sufficiency checks, so the info lore shows progress
        // even when the craft stops below.
        this.lastIngredients = recipeItems;
        this.lastKeyedIngredients = recipeKeyedItems;
        this.lastStored = storedItems;
        this.lastKeyedStored = storedKeyedItems;
        this.lastResult = recipe.getResult();
        // Any shortfall in a plain or keyed ingredient returns silently and consumes nothing. For
        // example, a recipe needing 4 of a stack with 3 stored fails 3 < 4 and returns.
        for (ItemStack neededStack : new ArrayList<ItemStack>(recipeItems.keySet())) {

            if (storedItems.getOrDefault(neededStack, 0) < recipeItems.get(neededStack)) {
                return;
            }
        }
        for (NamespacedKey neededKey: new ArrayList<NamespacedKey>(recipeKeyedItems.keySet())) {
            if (storedKeyedItems.getOrDefault(neededKey,0) < recipeKeyedItems.get(neededKey)) {
                return;
            }

        }
        if (recipe.getBucketIngredientCount() > 0) {
            // Bucket recipes need at least two free slots: one for the result and one for the
            // emptied buckets.
            if (this.openSlotCount() <= 1) {
                this.setFailReason("No ouput space for buckets");
                return;
            }
        }
        //We have the materials
        for (ItemStack ingredientStack : new ArrayList<ItemStack>(recipeItems.keySet())) {
            int amount = recipeItems.get(ingredientStack);
            TUMaths.removeStackAmount(this.getInventory(), ingredientStack, amount);
            if (getGrid() != null) {
                getGrid().logItem(ingredientStack, - amount);
            }
        }
        for (NamespacedKey ingredientKey: new ArrayList<NamespacedKey>(recipeKeyedItems.keySet())) {
            int amount = recipeKeyedItems.get(ingredientKey);
            removePDCItem(ingredientKey,amount);
        }
        if (recipe.getRecipeLiquid() != null) {
            this.removeLiquid(recipe.getRecipeLiquid(),recipe.getLiquidAmount());
            this.getGrid().logLiquid(recipe.getRecipeLiquid(),-recipe.getLiquidAmount());
        }
        // The result goes into the slot getOutputSlot reports. The bucket step below asks for a
        // slot again after this item is placed.
        this.getInventory().setItem(getOutputSlot(),recipe.getResult());
        if (getGrid() != null) {
            getGrid().logItem(recipe.getResult(), 1);
        }
        // The sound plays only when a player is within 16 blocks.
        if (MinetorioListener.isPlayerNearby1DOPT(getLocationREADONLY(),16)) {
            getLocationREADONLY().getWorld().playSound(getLocationREADONLY(), Sound.ENTITY_SHEEP_SHEAR, 0.2f, 1);
        }
        if (recipe.getBucketIngredientCount() > 0) {
            this.getInventory().setItem(getOutputSlot(),new ItemStack(Material.BUCKET,recipe.getBucketIngredientCount()));
            if (getGrid() != null) {
                getGrid().logItem(new ItemStack(Material.BUCKET), recipe.getBucketIngredientCount());
            }
        }



        // The crude assembler draws power only when action chose a nonzero cost and a grid exists;
        // devices with other names always draw.
        if (deviceName.equals(classSpacedNamed))  {
            if (this.getActionPower() != 0 && getGrid() != null) {
                this.setConsumingPower(true);
                getGrid().consumePower(this, this.getActionPower());
            }
        } else {
            this.setConsumingPower(true);
            getGrid().consumePower(this, this.getActionPower());
        }


    }

    /**
     * Moves Minetorio items that carry an mt_ key out of the given map, in place, into counts
     * keyed by each persistent data key whose name contains mt_, skipping the two marker keys.
     * Iterating a copy of the key set lets entries be removed during the loop. For example, two
     * differently-metad stacks sharing key mt_x with counts 2 and 3 yield mt_x=5, and an item with
     * two mt_ keys adds its count to both.
     */
    public static HashMap<NamespacedKey, Integer> extractMTPDCItems(HashMap<ItemStack, Integer> items) {
        HashMap<NamespacedKey,Integer> extracted = new HashMap<>();
        for (ItemStack item : new ArrayList<ItemStack>(items.keySet())) {
            if (MineItems.isMinetorioItem(item) == false) {continue;}
            int count = items.get(item);
            for (NamespacedKey key : item.getItemMeta().getPersistentDataContainer().getKeys()) {
                if (MineItems.isMinetorioItemKey.equals(key) || Device.isDeviceItemKey.equals(key)) {continue;}
                String stringKey = key.getKey();
                if (stringKey.contains("mt_")) {
                    extracted.put(key,extracted.getOrDefault(key,0) + count);
                    items.remove(item);
                }
            }
        }
        return extracted;
    }

    /**
     * Takes amount units from the live input stacks carrying key, in iteration order, draining
     * each stack before moving on. For example, taking 5 from stacks of 3 and 4 sets the first to
     * 0 and the second to 2. The grid is logged once, with a clone of the first matched stack and
     * the full requested amount.
     */
    private void removePDCItem(NamespacedKey key, int amount) {
        int remaining = amount;
        ItemStack removedStack = null;
        for (ItemStack stack : this.getInputItems()) {
            if (stack.hasItemMeta() == false) {continue;}
            if (stack.getItemMeta().getPersistentDataContainer().has(key)) {
                int removeAmount = 0;
                if (stack.getAmount() < remaining) {
                    removeAmount = stack.getAmount();
                } else {
                    removeAmount = remaining;
                }
                remaining -= removeAmount;
                if (removedStack == null) {
                    removedStack = stack.clone();
                }
                stack.setAmount(stack.getAmount() - removeAmount);
                if (remaining <= 0) {
                    // Amount fullfilled
                    break;
                }
            }

        }
        if (removedStack != null && getGrid() != null) {
            getGrid().logItem(removedStack,-amount);
        }
    }

    /**
     * Sums the amounts of stacks in inv whose persistent data holds key; empty slots and items
     * without meta add nothing.
     */
    public static int getPDCItemCount(Inventory inv, NamespacedKey key) {
        int stored = 0;
        for (ItemStack stack : inv) {
            if (stack == null) {continue;}
            if (stack.hasItemMeta() == false) {continue;}
            if (stack.getItemMeta().getPersistentDataContainer().has(key)) {
                stored += stack.getAmount();
            }
        }
        return stored;
    }


    @Override
    public void onUIClick(InventoryClickEvent event) {
        if (event.getSlot() == 22) {
            Player player = (Player) event.getWhoClicked();
            player.playSound(player, Sound.UI_BUTTON_CLICK, 1.0f,1.0f);
            // Opens the selector filtered to this assembler's recipe type.
            RecipeUtils.openRecipeSelector(player, this, aseemblerType);
        }



        Player player = (Player) event.getWhoClicked();
        // Slot 4 recomputes the same totals as produceCraft without consuming anything and hands
        // the shortfall to the player's grocery list.
        if (event.getSlot() == 4) {
            if (this.getSelectedRecipeID() == null) {return;}
            MTRecipe recipe = RecipeUtils.getRecipe(this.selectedRecipeID);
            if (recipe == null) {return;}
            ArrayList<ItemStack> ings = recipe.getIngredientsRemoveLiquids();
            this.updateCraftingMaterialChoices(ings);
            // Refreshes the snapshot so the next UI render matches the list built here.
            this.updateLastIngredients();
            PlayerData pd = PlayerData.getPlayerData(event.getWhoClicked().getUniqueId().toString());
            HashMap<ItemStack, Integer> recipeItems = getTotaledStacks(ings);
            HashMap<NamespacedKey, Integer> recipeKeyedItems = extractMTPDCItems(recipeItems);
            HashMap<ItemStack, Integer> storedItems = getTotaledStacks(this.getInputItemsAsClones());
            HashMap<NamespacedKey, Integer> storedKeyedItems =extractMTPDCItems(storedItems);
            ArrayList<ItemStack> newIngs = new ArrayList<ItemStack>();
            // Needed is the recipe amount minus the stored amount, kept only when positive. For
            // example, 4 required and 1 stored gives a clone with amount 3; surpluses are left
            // out.
            for (ItemStack stack : new ArrayList<ItemStack>(recipeItems.keySet())) {
                ItemStack addStack = stack.clone();
                int amount = recipeItems.get(stack);
                int stored = storedItems.getOrDefault(stack,0);
                int needed = amount - stored;
                if (needed > 0) {
                    addStack.setAmount(needed);
                    newIngs.add(addStack);
                }
            }
            HashMap<NamespacedKey, Integer> neededPDCS = new HashMap<>();
            for (NamespacedKey key : new ArrayList<NamespacedKey>(recipeKeyedItems.keySet())) {
                int amount = recipeKeyedItems.get(key);
                int stored = storedKeyedItems.getOrDefault(key, 0);
                int needed = amount - stored;
                if (needed > 0) {
                    neededPDCS.put(key, needed);
                }
            }




          // The list is set even when empty, together with the result and device name.
          pd.setGroceryList(  newIngs ,neededPDCS, recipe.getResult(), deviceName);
          // Sent when nothing is missing.
          if (newIngs.size() == 0 && neededPDCS.size() == 0) {
              MineUtil.sendMessage(player, LocaleUtil.messageText("Assembler_Has_Ingredients"));
          }

          player.playSound(player, Sound.ITEM_BOOK_PAGE_TURN,0.5f,1);

        }

    }

    /**
     * Registers the class under its display name and adds a menu stack built from a throwaway
     * instance with a null location.
     */
    public static void addDevice() {
        MinetorioListener.deviceClasses.put(classSpacedNamed, CrudeAssembler.class);
        ItemMenu.registerDeviceStack(classSpacedNamed,
                ItemMenu.Category.MANUFACTORING, (new CrudeAssembler(null).getDeviceStack()),false);


    }

    /**
     * Resolved through RecipeUtils each time it is used. Null means no recipe is chosen; an ID
     * that no longer resolves makes produceCraft report Invalid Recipe Selected.
     */
    private String selectedRecipeID;

    public String getSelectedRecipeID() {
        return selectedRecipeID;
    }

    public void setSelectedRecipeID(String selectedRecipeID) {
        this.selectedRecipeID = selectedRecipeID;
    }

    /**
     * Builds the same snapshot as produceCraft, returning early on a missing or unresolved recipe,
     * but without crafting; the slot-4 click calls it so the info lore matches the shortfall list.
     */
    public void updateLastIngredients() {
        if (this.getSelectedRecipeID() == null) {return;}
        MTRecipe recipe = RecipeUtils.getRecipe(this.selectedRecipeID);
        if (recipe == null) {return;}
        ArrayList<ItemStack> ings = recipe.getIngredientsRemoveLiquids();
        this.updateCraftingMaterialChoices(ings);
        HashMap<ItemStack, Integer> recipeItems = getTotaledStacks(ings);
        HashMap<NamespacedKey, Integer> recipeKeyedItems = extractMTPDCItems(recipeItems);
        HashMap<ItemStack, Integer> storedItems = getTotaledStacks(this.getInputItemsAsClones());
        HashMap<NamespacedKey, Integer> storedKeyedItems =extractMTPDCItems(storedItems);
        this.lastIngredients = recipeItems;
        this.lastKeyedIngredients = recipeKeyedItems;
        this.lastStored = storedItems;
        this.lastKeyedStored = storedKeyedItems;
        this.lastResult = recipe.getResult();

    }

}
