/*
 * Keeps a registry of technologies in static maps keyed by tech name, filled from tech.yml in the
 * plugin's data folder. It answers questions about a tech's item cost, prerequisites, description
 * and which tech unlocks a device. populateTechTree reads the Technologies section and hands each
 * enabled entry to addTechnologyNew, which writes that tech into every per-tech map at once. The
 * lookups and the reward methods read those shared maps, so they only give useful results after
 * population. grantTechPermissions and addPendingTechCommands turn a player's unlocked techs into
 * permission attachments and queued commands.
 */
package com.MT.xxxtrigger50xxx.Technology;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.PlayerData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TechTree {
    /**
     * The keys of this map also form the set of known techs: addTechnologyNew checks it for
     * duplicates and getAllTechs lists its keys.
     */
    private static HashMap<String, ArrayList<ItemStack>> techPrice = new HashMap();
    public static HashMap<String, ArrayList<String>> techRequirements = new HashMap();
    private static HashMap<String, String> techDescription = new HashMap();
    public static HashMap<String, String> techPermission = new HashMap();
    public static HashMap<String, String> techPermMissing = new HashMap();
    private static HashMap<String, ArrayList<String>> techPermRewards = new HashMap();
    private static HashMap<String, ArrayList<String>> techCommandRewards = new HashMap();
    /**
     * Maps a device or unlock-text entry back to the tech that unlocks it; if two techs list the
     * same entry, the one registered later replaces the earlier.
     */
    private static HashMap<String, String> deviceRequirement = new HashMap();

    public static void addTechnologyNew(String name, ArrayList<ItemStack> stacks, ArrayList<String> requirements, String desc, ArrayList<String> unlocks, String reqPerm, String missingPermText, ArrayList<String> permRewards, ArrayList<String> commandRewards) {
        // Duplicate tech names are ignored; the first definition wins
        if (techPrice.containsKey(name)) {
            return;
        }
        techPrice.put(name, stacks);
        techRequirements.put(name, requirements);
        techDescription.put(name, desc);
        techPermission.put(name, reqPerm);
        techPermMissing.put(name, missingPermText);
        techPermRewards.put(name, permRewards);
        techCommandRewards.put(name, commandRewards);
        // Each unlock entry points back to this tech, which lets getNeededTech and getTechDevices
        // search in reverse.
        for (String unlock : unlocks) {
            deviceRequirement.put(unlock, name);
        }
    }

    /**
     * For each unlocked tech, each reward permission the player lacks gets its own attachment
     * owned by the plugin; permissions already held are skipped so repeat calls do not stack
     * attachments, and an offline player (null) gets nothing.
     */
    public static void grantTechPermissions(PlayerData pd) {
        Player player = pd.getPlayer();
        if (player == null) return;
        for (String tech : pd.getUnlockedTechs()) {
            for (String perm : techPermRewards.getOrDefault(tech, new ArrayList<>())) {
                if (player.hasPermission(perm)) continue;
                player.addAttachment(MineMain.getPlugin(), perm, true);
            }
        }
    }

    /**
     * A tech with no command rewards, or an unknown name, queues nothing.
     */
    public static void addPendingTechCommands(String tech, PlayerData pd) {
        for (String command : techCommandRewards.getOrDefault(tech, new ArrayList<>())) {
            pd.addPendingCommand(command);
        }
    }

    private static void populateTechFromConfig() {
        //get the file
        File file = new File(MineMain.getPlugin().getDataFolder(), "tech.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        ConfigurationSection techs;
        techs = config.getConfigurationSection("Technologies");
        // Without a Technologies section no techs are registered at all.
        if (techs == null) return;
        for (String techName : techs.getKeys(false)) {
            ConfigurationSection entry = techs.getConfigurationSection(techName);
            if (entry == null) continue;
            // The entry named Example is skipped in the same way as entries with Disable set to
            // true.
            if (techName.equals("Example")) continue;

            String permName = entry.getString("Required Permission");
            String missingPermText = entry.getString("Perm Text");
            String desc = entry.getString("Description");
            boolean disabled = entry.getBoolean("Disable");
            if (disabled) continue;
            ArrayList<String> requiredTechs = new ArrayList<>(entry.getStringList("Required Tech"));
            ArrayList<String> permRewards = new ArrayList<>(entry.getStringList("Permission Rewards"));
            ArrayList<String> commandRewards = new ArrayList<>(entry.getStringList("Command Rewards"));
            // One Tech Cost applies to every item in the list, so Tech Cost 20 with two items
            // gives two stacks of 20; a missing value reads as 0.
            int cost = entry.getInt("Tech Cost");
            ArrayList<ItemStack> techStacks = new ArrayList<>();
            for (String techItem : entry.getStringList("Tech Items")) {
                // The text between the first and second colon is the item name, e.g. "MT:Copper
                // Plate" gives "Copper Plate"; lookup tries the item name, then the PDC key, then
                // falls back to bedrock so the cost entry is not lost.
                if (techItem.contains("MT:")) {
                    String mtItemName = techItem.split(":")[1];
                    ItemStack mtStack = MineItems.getIndustrialItem(mtItemName);
                    if (mtStack == null) {
                        mtStack = MineItems.getIndustrialItemByPDC(mtItemName);
                        if (mtStack == null) {
                            TUMaths.dm("MT item: " + mtItemName + " could not be found. Replaced with bedrock for now.",
                                    ChatColor.YELLOW);
                            mtStack = new ItemStack(Material.BEDROCK);
                        }
                    }
                    mtStack.setAmount(cost);
                    techStacks.add(mtStack);
                } else if (!techItem.contains("MT:")) {
                    //item prefix not found, parse to vanilla
                    Material material = Material.matchMaterial(techItem); //minecraft:iron_ore -> MATERIAL IRON ORE
                    if (material != null) {
                        ItemStack vanillaStack = new ItemStack(material);
                        vanillaStack.setAmount(cost);
                        techStacks.add(vanillaStack);
                    } else {
                        TUMaths.dm(ChatColor.YELLOW + "Tried to add " + techItem + " as a research item but " +
                                "the material is not a valid material.");
                    }
                }
            }
            //get unlocks
            ArrayList<String> unlockTexts = new ArrayList<>(entry.getStringList("Unlocked Devices"));
            // Both lists become unlock entries, so each is registered in deviceRequirement against
            // this tech.
            unlockTexts.addAll(entry.getStringList("Unlock Text"));

            addTechnologyNew(techName, techStacks, requiredTechs, desc,
                    unlockTexts, permName, missingPermText,
                    permRewards, commandRewards);
        }
    }

    private static boolean disableHardCodedTechs = true;

    public static void populateTechTree() {
        // With the hard-coded flag set, the config file is the only source of techs.
        populateTechFromConfig();
        if (disableHardCodedTechs) return;
    }

    public static ArrayList<String> getTechDevices(String tech) {
        ArrayList<String> devices = new ArrayList<>();
        // Scans every unlock entry and keeps those mapped to the given tech; the result follows
        // HashMap order.
        for (String devUnlock : new ArrayList<String>(deviceRequirement.keySet())) {
            if (deviceRequirement.get(devUnlock).equals(tech)) {
                devices.add(devUnlock);
            }
        }
        return devices;
    }

    /**
     * Each non-zero count adds one scaled pack stack, in the fixed order red, green, black, blue,
     * purple, yellow, white; a zero count adds nothing.
     */
    public static ArrayList<ItemStack> getScienceStacks(int red, int green, int black, int blue, int purple, int yellow, int white) {
        ArrayList<ItemStack> stacks = new ArrayList<>();
        if (red != 0) {
            stacks.add(getScienceStack("Automation Science Pack", red));
        }
        if (green != 0) {
            stacks.add(getScienceStack("Logistic Science Pack", green));
        }
        if (black != 0) {
            stacks.add(getScienceStack("Military Science Pack", black));
        }
        if (blue != 0) {
            stacks.add(getScienceStack("Chemical Science Pack", blue));
        }
        if (purple != 0) {
            stacks.add(getScienceStack("Production Science Pack", purple));
        }
        if (yellow != 0) {
            stacks.add(getScienceStack("Utility Science Pack", yellow));
        }
        if (white != 0) {
            stacks.add(getScienceStack("Space Science Pack", white));
        }
        return stacks;
    }

    /**
     * Null arguments are left out, so passing one requirement and two nulls gives a one-element
     * list.
     */
    public static ArrayList<String> createRequirementList(String req1, String req2, String req3) {
        ArrayList<String> reqs = new ArrayList<>();
        if (req1 != null) {
            reqs.add(req1);
        }
        if (req2 != null) {
            reqs.add(req2);
        }
        if (req3 != null) {
            reqs.add(req3);
        }
        return reqs;
    }

    private static ItemStack getScienceStack(String name, int amount) {
        // The cached item is cloned before its amount is changed.
        ItemStack stack = MineItems.getIndustrialItem(name).clone();
        // The amount is scaled and truncated toward zero, e.g. 10 × 0.25 gives 2. A result at or
        // below zero is raised to 1, e.g. 3 × 0.2 gives 0, which becomes 1.
        stack.setAmount((int) (amount * MineMain.techScale));
        if (stack.getAmount() <= 0) {
            stack.setAmount(1);
        }
        return stack;
    }

    public static ArrayList<ItemStack> getRequirementStacks(String tech) {
        // Returns a copy so callers can change the list without touching the stored cost; an
        // unknown tech gives an empty list.
        if (techPrice.containsKey(tech)) {
            return new ArrayList<>(techPrice.get(tech));
        } else {
            return new ArrayList<>();
        }
    }

    public static ArrayList<String> getAllTechs() {
        return new ArrayList<>(techPrice.keySet());
    }

    public static String getTechDesc(String tech) {
        return techDescription.get(tech);
    }

    public static ArrayList<String> getTechRequirements(String tech) {
        return new ArrayList<>(techRequirements.get(tech));
    }

    /**
     * An unregistered tech counts as met. Otherwise, a permission of null or "None" means none is
     * needed. Any other permission must be held, and every listed prerequisite must already be in
     * the player's data.
     */
    public static boolean hasRequirements(Player player, String tech) {
        if (techRequirements.containsKey(tech)) {
            PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
            String neededPerm = techPermission.getOrDefault(tech, "None");
            if (neededPerm != null) {
                if (!neededPerm.equals("None")) {
                    if (!player.hasPermission(neededPerm)) {
                        return false;
                    }
                }
            }
            for (String req : techRequirements.get(tech)) {
                if (!pd.hasTech(req)) {
                    return false;
                }
            }
        } else {
            return true;
        }
        return true;
    }

    /**
     * Gives null when no tech lists this device as an unlock.
     */
    public static String getNeededTech(String deviceName) {
        return deviceRequirement.getOrDefault(deviceName, null);
    }

    public static String getDevicesTech(String deviceName) {
        return null;
    }
}
