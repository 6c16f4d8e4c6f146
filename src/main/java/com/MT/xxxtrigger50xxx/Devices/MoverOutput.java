/*
 * Represents one output side of a mover and puts items, one at a time, into whatever sits on that
 * side. The target can be a device or vanilla block inventory, a storage minecart, an advanced
 * chest, a belt or lift lane, or the ground in front of the mover. The output type set at
 * construction picks the branch in both hasSpace, which only inspects the target, and addStack,
 * which inserts a single item. getInventory resolves the target inventory and caches it,
 * getMaxStackSize caches limits per material, and the chunk captured at construction lets isLoaded
 * test the output chunk.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Producers.ElectricBlastFurnace;
import com.MT.xxxtrigger50xxx.Devices.Producers.ElectricFurnace;
import com.MT.xxxtrigger50xxx.Devices.Producers.ElectricSmoker;
import com.MT.xxxtrigger50xxx.Devices.Transport.TrainStation;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.minecart.StorageMinecart;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

import us.lynuxcraft.deadsilenceiv.advancedchests.AdvancedChestsAPI;
import us.lynuxcraft.deadsilenceiv.advancedchests.chest.AdvancedChest;
import us.lynuxcraft.deadsilenceiv.advancedchests.chest.gui.page.ChestPage;

public class MoverOutput {
    /**
     * Source of the output location, drop location, facing, motor settings and stack-limit
     * override used by every check and insert.
     */
    private Mover mover;
    /**
     * Selects which branch hasSpace, addStack and getInventory take; the constructor sets it.
     */
    private MoverIOCenter.DeviceIOType type;
    /**
     * Filled by getInventory on a successful lookup; failed lookups leave it null so the next call
     * searches again.
     */
    private Inventory cachedInv = null;
    /**
     * Only stored and handed back through setCachedDynamicSlot and getCachedDynamicSlots; this
     * class never fills it itself.
     */
    private ArrayList<Integer> cachedDynamicSlots = null;
    private boolean placeBothOverride = false; // Special override for belt/lift movers. Tell them to output to both lanes.
    // Chunk co-ords
    private int cX;
    private int cZ;
    /**
     * World of the mover at construction time, paired with cX and cZ by isLoaded.
     */
    private World world;
    /**
     * Direction passed to the mover for every output location and chunk lookup in this object.
     */
    private Mover.OutDirection out;

    /**
     * World, chunk and direction are fixed here, so swapping the mover later through setMover does
     * not move them.
     */
    public MoverOutput(Mover mover, MoverIOCenter.DeviceIOType outType, boolean placeBoth, Mover.OutDirection out) {
        this.mover = mover;
        this.setType(outType);
        this.setPlaceBothOverride(placeBoth);
        this.world = mover.getLocation().getWorld();
        this.cX = mover.getOutChunk(out).getX();
        this.cZ = mover.getOutChunk(out).getZ();
        this.out = out;
    }

    /**
     * Asks the world about the stored chunk coordinates only, so the answer follows the output
     * chunk rather than the mover's own chunk.
     */
    public boolean isLoaded() {
        return this.world.isChunkLoaded(this.cX, this.cZ);
    }

    public Mover getMover() {
        return this.mover;
    }

    /**
     * Replaces only the mover; world, chunk, direction and the cached inventory keep their earlier
     * values.
     */
    public void setMover(Mover mover) {
        this.mover = mover;
    }

    /**
     * Each device-backed type resolves the device at the output location and takes its inventory.
     * Storage carts are found among nearby entities, and other types fall back to the
     * furnace-style machines and then to vanilla block holders. Any result that is not null is
     * cached.
     */
    public Inventory getInventory() {
        // Once set, the inventory is returned without looking up the device again; nothing
        // resets a non-null cache.
        if (cachedInv != null) {
            return cachedInv;
        }
        if (this.type.equals(MoverIOCenter.DeviceIOType.CHAIN)) {
            return cachedInv = Device.getDevice(this.mover.getOutputLocation(out)).getInventory();
        } else if (this.type.equals(MoverIOCenter.DeviceIOType.STANDARD)
                || this.type.equals(MoverIOCenter.DeviceIOType.ROCKET_SILO)) {
            return cachedInv = Device.getDevice(this.mover.getOutputLocation(out)).getInventory();
        } else if (this.type.equals(MoverIOCenter.DeviceIOType.CRAFTER)) {
            return cachedInv = Device.getDevice(this.mover.getOutputLocation(out)).getInventory();
        } else if (this.type.equals(MoverIOCenter.DeviceIOType.AUTODEVICE)) {
            return cachedInv = Device.getDevice(this.mover.getOutputLocation(out)).getInventory();
        } else if (this.type.equals(MoverIOCenter.DeviceIOType.ASSEMBLER)) {
            return cachedInv = Device.getDevice(this.mover.getOutputLocation(out)).getInventory();
        } else if (this.type.equals(MoverIOCenter.DeviceIOType.TRAIN_STATION)) {
            TrainStation ts = (TrainStation) Device.getDevice(this.mover.getOutputLocation(out));
            return cachedInv = ts.getInventory();
        } else if (this.type.equals(MoverIOCenter.DeviceIOType.STORAGE_CART)) {
            // Scans entities within one block on each axis of the output location and takes the
            // first chest minecart. No cart means null is returned without caching, so a cart that
            // arrives later is found on the next call.
            for (Entity ent : this.mover.getOutputLocation(out).getWorld().getNearbyEntities(this.mover.getOutputLocation(out), 1, 1, 1)) {
                // Check entity is of correct type
                if (ent.getType().equals(MineMain.version.getMinecartChestEntityType())) {
                    StorageMinecart sm = (StorageMinecart) ent;
                    return cachedInv = sm.getInventory();
                }
            }
            return null;
        } else {
            // Check if its a machine. These are 2x2 block structures.
            Device device = Device.getDevice(this.mover.getOutputLocation(out));
            if (device instanceof final ElectricFurnace electricFurnace) {
                return cachedInv = electricFurnace.getInventory();
            } else if (device instanceof final ElectricBlastFurnace electricBlastFurnace) {
                return cachedInv = electricBlastFurnace.getInventory();
            } else if (device instanceof final ElectricSmoker electricSmoker) {
                return cachedInv = electricSmoker.getInventory();
            } else {
                // Check if they are a vanilla device
                if (MoverIOCenter.isBlockHolderIOType(this.type)) {
                    // Check for mover
                    if (this.type.equals(MoverIOCenter.DeviceIOType.DISPENSER)) {
                        // A dispenser-type output that is itself another mover yields null, which
                        // hasSpace turns into no space.
                        if (Mover.isMover(this.mover.getOutputLocation(out))) {
                            // Mover, so return null
                            return null;
                        }
                    }
                    return cachedInv = VanillaDevice.getVanillaDevice(this.mover.getOutputLocation(out)).getInventory();
                }
            }
            // Reached for types that are neither machines nor vanilla block holders; the cache
            // stays empty.
            cachedInv = null;
            return null;
        }
    }

    /**
     * Static, so one list is shared by every MoverOutput; hasSpace clears it and refills it with
     * the occupied slot stacks of the current check.
     */
    private static ArrayList<ItemStack> actualStacks = new ArrayList<>(100);

    /**
     * Returns true only when the lane that addStack would pick for this mover is empty; when both
     * lanes are full it falls through to false.
     */
    private boolean hasSpaceBelt() {
        Belt belt = Belt.getBelt(this.mover.getOutputLocation(out));
        if (belt != null) {
            ItemStack leftStack = belt.getLeftStack();
            ItemStack rightStack = belt.getRightStack();
            if (leftStack == null || rightStack == null) {
                // Check if its an inserter
                if (!isInserter(belt)) {
                    // According to the motor, check if the matching lane is available
                    boolean hasMotor = this.mover.hasBeltMotor();
                    Mover.MotorType motorType = this.mover.getMotorType();
                    // Alternate motor types will alternate when the last one was activated
                    if (hasMotor) {
                        // The mover's beltToggle picks the lane: true checks the right lane, false
                        // the left.
                        if (motorType == Mover.MotorType.ALTERNATE) {
                            return this.mover.beltToggle ? rightStack == null : leftStack == null;
                        } else if (motorType == Mover.MotorType.LEFT) {
                            return leftStack == null;
                        } else if (motorType == Mover.MotorType.RIGHT) {
                            return rightStack == null;
                        }
                    }
                    // Without a motor addStack places only in the right lane, so only that lane
                    // reports space.
                    return rightStack == null;
                } else {
                    // Need to check which lane they are in
                    Location center = TUMaths.centerLocation(this.mover.getLocation(), 0);
                    // The lane nearer the centre of the mover's block is the one an inserter
                    // feeds; equal distances count as the right lane. With placeBoth set, either
                    // empty lane is enough.
                    boolean isLeftCloser = center.distanceSquared(belt.getLeftLocation()) < center.distanceSquared(belt.getRightLocation());
                    return (isLeftCloser && leftStack == null) || (!isLeftCloser && rightStack == null) || (isPlaceBothOverride() && (leftStack == null || rightStack == null));
                }
            }
        }
        return false;
    }

    /**
     * Mirrors addStack's lift insert: the nearer lane is tried first. Either lane is accepted when
     * the lift runs the same way the mover faces, or when placeBoth is set. As an example, a
     * side-feeding mover nearer the left lane without placeBoth gets true only if the left lane is
     * empty.
     */
    private boolean hasSpaceLift() {
        Lift lift = Lift.getLift(this.mover.getOutputLocation(out));
        if (lift != null) {
            ItemStack leftStack = lift.getLeftStack();
            ItemStack rightStack = lift.getRightStack();
            if (leftStack == null || rightStack == null) {
                boolean override = !isInserter(lift) || isPlaceBothOverride();
                // Need to check which lane they are in
                Location center = TUMaths.centerLocation(this.mover.getLocation(), 0);
                if (center.distanceSquared(lift.getLeftLocation()) < center.distanceSquared(lift.getRightLocation())) {
                    if (leftStack == null) {
                        return true;
                    } else if (override && rightStack == null) {
                        return true;
                    }
                } else {
                    if (rightStack == null) {
                        return true;
                    } else if (override && leftStack == null) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }


    @SuppressWarnings("deprecation")
    public boolean hasSpace(ItemStack itemToAdd, int amount) {
        if (getType().equals(MoverIOCenter.DeviceIOType.ADVANCED_CHEST)) {
            // Advanced Chest
            final AdvancedChest<?, ?> chest = AdvancedChestsAPI.getChestManager().getAdvancedChest(this.mover.getOutputLocation(out));
            if (chest == null) return false;
            // Pages are visited by id from 0 to size-1, and the first page with room for the whole
            // amount gives true. A missing chest gives false.
            for (int i = 0; i <= chest.getPages().size() - 1; i++) {
                final ChestPage<?> page = chest.getPageById(i);
                final Inventory inventory = page.getBukkitInventory();
                if (TUMaths.hasSpace(inventory, itemToAdd, amount)) {
                    return true;
                }
            }
            return false;
        } else if (getType().equals(MoverIOCenter.DeviceIOType.AIR)) {
            // Throw and assume all will fit
            return true;
        } else if (getType().equals(MoverIOCenter.DeviceIOType.BELT)) {
            // Check if the belt has a free lane
            return hasSpaceBelt();
        } else if (getType().equals(MoverIOCenter.DeviceIOType.LIFT)) {
            // Check if the Lift has spaces
            return hasSpaceLift();
        }
        Inventory inv = getInventory();
        if (inv == null) {
            return false;
        }
        ArrayList<Integer> slots = MoverIOCenter.getDynamicSlots(itemToAdd, this, this.out);
        boolean toolChecking = false;

        ItemStack checkStack = itemToAdd;
        Material checkType = checkStack.getType();

        // For tools the damage is cleared on a clone of the item, so a worn tool still compares
        // similar to matching tools already in the slots.
        if (MineUtil.isTool(checkType)) {
            // Clear all damage for when checking tools
            toolChecking = true;
            ItemMeta itemMeta = checkStack.getItemMeta();
            if (itemMeta instanceof Damageable) {
                Damageable dmg = (Damageable) itemMeta;
                if (dmg.getDamage() > 0) {
                    dmg.setDamage(0);
                    checkStack = itemToAdd.clone();
                    checkStack.setItemMeta(dmg);
                }
            }
        }
        // Without the override, the per-material mover limit from MineUtil is used through the
        // instance cache. With it, the material's own maximum stack size is used.
        int stackSize = 0;
        if (!this.getMover().stackLimitOverride) {
            stackSize = getMaxStackSize(itemToAdd, getType());
        } else {
            stackSize = itemToAdd.getType().getMaxStackSize();
        }
        HashMap<Integer, ItemStack> invSlotStacks = new HashMap<Integer, ItemStack>();
        // For non-container targets the total of matching items across all dynamic slots must stay
        // below stackSize. For example, with a limit of 16 and slots holding 10 and 6 matching
        // items, 16 >= 16 returns false. This loop also snapshots each slot into invSlotStacks for
        // the counting below.
        if (!MoverIOCenter.isContainer(getType()) && !this.getMover().stackLimitOverride) {
            int amountStored = 0;
            // Movers aren't allowed to go in mixed stacks so check how much we may already have and exit early.
            for (Integer slot : slots) {
                ItemStack stack = inv.getItem(slot);
                invSlotStacks.put(slot, stack);
                if (toolChecking) {
                    if (stack != null) {
                        // Check if its tool. If it is then remove the damage for checking
                        if (MineUtil.isTool(checkType)) {
                            ItemMeta itemMeta = stack.getItemMeta();
                            if (itemMeta instanceof Damageable) {
                                Damageable dmg = (Damageable) itemMeta;
                                if (dmg.getDamage() > 0) {
                                    // Damage is cleared on a clone, so the inventory item itself
                                    // keeps its damage.
                                    stack = stack.clone();
                                    dmg.setDamage(0);
                                    stack.setItemMeta(dmg);
                                }
                            }
                        }
                    }
                }
                if (TUItems.isValid(stack)) {
                    // Check its a match. Don't compare damages
                    if (stack.getType().equals(checkType) && stack.isSimilar(checkStack)) {
                        amountStored += stack.getAmount();
                        if (amountStored >= stackSize) {
                            return false;
                        }
                    }
                }
            }
            if (amountStored >= stackSize) {
                return false;
            }
        } else {
            // Containers, or movers with the override, skip the total check and only snapshot the
            // slot contents.
            for (Integer slot : slots) {
                invSlotStacks.put(slot, inv.getItem(slot));
            }
        }
        // Each empty slot adds a full stackSize of room, and each similar occupied stack adds
        // stackSize minus its amount. The method returns true as soon as the room reaches amount.
        // For example, with a limit of 64, amount 5 and similar stacks of 64 and 60, the room is 0
        // + 4 = 4, so it returns false.
        int freeSpace = 0;
        int requiredSpace = amount;
        // Check to see we can fit the required amount
        actualStacks.clear();

        for (Integer slot : slots) {
            ItemStack i = invSlotStacks.get(slot);
            if (i == null) {
                freeSpace += stackSize;
                // Optimisation. Doesn't actually need to check all stacks. Just needs enough to
                // fill the stack up
                if (freeSpace >= requiredSpace) {
                    return true;
                }
            } else {
                actualStacks.add(i);
            }
        }

        // Only stacks similar to the checked item add room. Empty slots were already counted in
        // the loop above, so occupied slots are handled only here.
        for (ItemStack aStack : actualStacks) {
            if (aStack.getType().equals(checkType) && aStack.isSimilar(checkStack)) {
                freeSpace += stackSize - aStack.getAmount();
                // Optimisation. Doesn't actually need to check all stacks. Just needs enough to
                // fill the stack up
                if (freeSpace >= requiredSpace) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Per-instance cache keyed by material only; the type given on the first lookup of a material
     * decides the cached value.
     */
    private HashMap<Material, Integer> maxStackSizes = new HashMap<Material, Integer>();

    /**
     * Computes the limit once per material through MineUtil and reuses it on every later hasSpace
     * call.
     */
    private int getMaxStackSize(ItemStack itemToAdd, MoverIOCenter.DeviceIOType type) {
        Material matType = itemToAdd.getType();
        if (maxStackSizes.containsKey(matType)) {
            return maxStackSizes.get(matType);
        } else {
            int stackSize = MineUtil.getMoverMaxStackSize(matType, type);
            maxStackSizes.put(matType, stackSize);
            return stackSize;
        }
    }

    /**
     * A belt running in a different direction from the mover's facing is fed from the side, so
     * lanes are then chosen by distance instead of by motor mode.
     */
    private boolean isInserter(Belt belt) {
        boolean isInserter = false;
        if (!belt.getDirection().equals(getMover().getFacing())) {
            // This is an inserter
            isInserter = true;
        }
        return isInserter;
    }

    /**
     * For lifts the comparison uses the lift's own mover liftDirection against this mover's
     * facing.
     */
    private boolean isInserter(Lift lift) {
        boolean isInserter = false;
        if (!lift.getMover().liftDirection.equals(getMover().getFacing())) {
            // This is an inserter
            isInserter = true;
        }
        return isInserter;
    }

    @SuppressWarnings("deprecation")
    public void addStack(ItemStack stack, boolean toggle) {
        if (getType().equals(MoverIOCenter.DeviceIOType.ADVANCED_CHEST)) {
            // Advanced Chest
            final AdvancedChest<?, ?> chest = AdvancedChestsAPI.getChestManager().getAdvancedChest(this.mover.getOutputLocation(out));
            // Same page order as hasSpace, but it looks for room for a single item and adds one to
            // the first page that has it.
            for (int i = 0; i <= chest.getPages().size() - 1; i++) {
                final ChestPage<?> page = chest.getPageById(i);
                final Inventory inventory = page.getBukkitInventory();
                if (TUMaths.hasSpace(inventory, stack, 1)) {
                    final ItemStack addStack = stack.clone();
                    addStack.setAmount(1);
                    inventory.addItem(addStack);
                    return;
                }
            }
            return;
        } else if (getType().equals(MoverIOCenter.DeviceIOType.AIR)) {
            // This local shadows the direction field inside the AIR branch. The item is dropped
            // with zero velocity, and the dispense sound plays only when a player is within 16
            // blocks.
            Location out = getMover().getOutputDropLocation();
            ItemStack dropStack = stack.clone();
            dropStack.setAmount(1);
            Item item = out.getWorld().dropItem(out, dropStack);
            item.setVelocity(new Vector()); // Don't move
            if (MinetorioListener.isPlayerNearbyOPT(out, 16.0)) {
                out.getWorld().playSound(out, Sound.BLOCK_DISPENSER_DISPENSE, 1.0F, 1.0F);
            }
            return;
        } else if (getType().equals(MoverIOCenter.DeviceIOType.LIFT)) {
            Lift lift = Lift.getLift(this.mover.getOutputLocation(out));
            if (lift != null) {
                // Need to check which lane they are in
                Location center = TUMaths.centerLocation(this.mover.getLocation(), 0);
                ItemStack dropStack = stack.clone();
                dropStack.setAmount(1);
                // The override lets the lift use the far lane too, matching the override computed
                // in hasSpaceLift.
                boolean isOveride = (isPlaceBothOverride() || !isInserter(lift));
                lift.insertStack(center, dropStack, isOveride);
            }
            return;
        } else if (getType().equals(MoverIOCenter.DeviceIOType.BELT)) {
            Belt belt = null;
            if (Belt.isBelt(this.mover.getOutputLocation(out))) {
                belt = Belt.getBelt(this.mover.getOutputLocation(out));
            }
            ItemStack beltStack = stack.clone();
            beltStack.setAmount(1);
            // Check if its an inserter
            if (!isInserter(belt)) {
                // Check if its being motored in any mode
                if (mover.hasBeltMotor()) {
                    // Check its the correct side they are putting it on
                    if (mover.getMotorType().equals(Mover.MotorType.LEFT)) {
                        if (belt.getLeftStack() == null) {
                            belt.setLeftStack(beltStack);
                            belt.updateBelt();
                        }
                        return;
                    } else if (mover.getMotorType().equals(Mover.MotorType.RIGHT)) {
                        if (belt.getRightStack() == null) {
                            belt.setRightStack(beltStack);
                            belt.updateBelt();
                        }
                        return;
                    } else {
                        // Alternate mode
                        if (toggle) { // Right
                            if (belt.getRightStack() == null) {
                                belt.setRightStack(beltStack);
                                belt.updateBelt();
                            } else if (belt.getLeftStack() == null) {
                                belt.setLeftStack(beltStack);
                                belt.updateBelt();
                            }
                        } else { // Left
                            if (belt.getLeftStack() == null) {
                                belt.setLeftStack(beltStack);
                                belt.updateBelt();
                            } else if (belt.getRightStack() == null) {
                                belt.setRightStack(beltStack);
                                belt.updateBelt();
                            }
                        }
                    }
                } else {
                    // Not being motored but still a downstream belt (place in the right side)
                    if (belt.getRightStack() == null) {
                        belt.setRightStack(beltStack);
                        belt.updateBelt();
                    }
                }
            } else {
                // Need to check which lane they are in
                Location center = TUMaths.centerLocation(this.mover.getLocation(), 0);
                if (center.distanceSquared(belt.getLeftLocation()) < center.distanceSquared(belt.getRightLocation())) {
                    if (belt.getLeftStack() == null) {
                        belt.setLeftStack(beltStack);
                        belt.updateBelt();
                    } else if (isPlaceBothOverride()) {
                        // Check the right lane
                        if (belt.getRightStack() == null) {
                            belt.setRightStack(beltStack);
                            belt.updateBelt();
                        }
                    }
                } else {
                    if (belt.getRightStack() == null) {
                        belt.setRightStack(beltStack);
                        belt.updateBelt();
                    } else if (isPlaceBothOverride()) {
                        // Check the left lane
                        if (belt.getLeftStack() == null) {
                            belt.setLeftStack(beltStack);
                            belt.updateBelt();
                        }
                    }
                }
            }
            return;
        }
        // Check for dynamic slots
        int stackSize = stack.getType().getMaxStackSize();
        if (!this.getMover().stackLimitOverride) {
            if (getType().equals(MoverIOCenter.DeviceIOType.CRAFTER) || getType().equals(MoverIOCenter.DeviceIOType.AUTODEVICE)) {
                // Handle Crafter stack sizes
                stackSize = (int) Math.floor((double) stackSize / 8);
                if (stackSize < 0) {
                    stackSize = 1;
                } else {
                    stackSize++;
                }
            }
        }
        Inventory inv = getInventory();
        // The first empty dynamic slot receives a new single item. Otherwise the first similar
        // stack below the limit is raised by one, and later slots are not touched.
        for (int slot : MoverIOCenter.getDynamicSlots(stack, this, this.out)) {
            if (!TUItems.isValid(inv.getItem(slot))) {
                // Empty stack
                ItemStack newStack = stack.clone();
                newStack.setAmount(1);
                inv.setItem(slot, newStack);
                return;
            } else {
                ItemStack invStack = inv.getItem(slot);
                if (stack.isSimilar(invStack)) {
                    if (invStack.getAmount() < stackSize) {
                        // Not full yet
                        invStack.setAmount(invStack.getAmount() + 1);
                        inv.setItem(slot, invStack);
                        return;
                    }
                }
            }
        }
    }

    public MoverIOCenter.DeviceIOType getType() {
        return type;
    }

    /**
     * Changing the type switches branches but keeps the cached inventory and cached stack limits.
     */
    public void setType(MoverIOCenter.DeviceIOType type) {
        this.type = type;
    }

    /**
     * Stores the list given by the caller as it is, for later reads through getCachedDynamicSlots.
     */
    public void setCachedDynamicSlot(ArrayList<Integer> slots) {
        this.cachedDynamicSlots = slots;
    }

    public ArrayList<Integer> getCachedDynamicSlots() {
        if (this.cachedDynamicSlots == null) {
            return null;
        }
        return this.cachedDynamicSlots;
    }

    /**
     * Read by the belt and lift checks and inserts to allow the lane that is not the nearer one.
     */
    public boolean isPlaceBothOverride() {
        return this.placeBothOverride;
    }

    public void setPlaceBothOverride(boolean grabBothOverride) {
        this.placeBothOverride = grabBothOverride;
    }


}
