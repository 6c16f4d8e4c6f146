/*
 * Builds a six-row chest interface that maps pollution around the player as a 9 by 5 grid of
 * super-chunk icons, with a bottom row for controls. Each icon's item is built by createStack from
 * the super chunk's current pollution, dissipation, nests, evolution, eco damage and biomes. The
 * "Show Diss" tag on the interface is the one state the icons share. The toggle button flips that
 * tag and then calls onUpdate on every component, and each icon rebuilds its stack so its amount
 * reflects the tag.
 */
package com.MT.xxxtrigger50xxx.Pollution;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterface;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Guide.GuideMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PollutionMap {
   public static void openPollutionMap(Player player) {
      TUInterface face = new TUInterface(MineItems.goldBold() + "Pollution Map", 6);

      int slot;
      // Slots 45 to 53 are the bottom row; the toggle, return and info components later use slots
      // 48, 50 and 53 of that same row.
      for(slot = 45; slot <= 53; ++slot) {
         face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, slot));
      }

      SuperChunk sc = SuperChunk.getSuperChunk(player.getLocation());
      String worldName = player.getLocation().getWorld().getName();
      // slot goes back to 0 so the grid fills slots 0 to 44 row by row. With the player in super
      // chunk (10, -3), slot 0 shows (6, -5) and the player's own chunk lands in slot 22, which is
      // row 2, column 4.
      slot = 0;

      // 9 x 5 grid of super chunks centered on the player, north at the top
      for(int z = sc.z - 2; z <= sc.z + 2; ++z) {
         for(int x = sc.x - 4; x <= sc.x + 4; ++x) {
            TUIComponent comp = createPollutionIcon(face, x, z, worldName, slot, player);
            // Only the centre icon is tagged "Glow", which is how its onUpdate knows to put the
            // glow back after rebuilding the stack.
            if (x == sc.x && z == sc.z) {
               ItemStack stack = comp.getLinkedStack();
               comp.setLinkedStack(TUMaths.addGlow(stack));
               comp.createItemStack();
               comp.setTag("Glow");
            }

            face.addComponent(comp);
            ++slot;
         }
      }

      face.addComponent(createDissButton());
      face.addComponent(createReturnArrow());
      face.addComponent(MineUtil.createInfoComponent(53, "The center icon is your current location! The top of chest UI is north, and the bottom of the UI is south! Each icon is a 3 chunks by 3 chunks, this is called a super chunk!"));
      face.openInterface(player);
   }

   private static TUIComponent createReturnArrow() {
      ItemStack itemStack = MainMenu.createReturnArrow();
      return new TUIComponent(50, itemStack) {
         @Override
         public void onLeftClick(Player player) {
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0F, 1.0F);
            MainMenu.openGuideMenu(player, null);
         }
      };
   }

   private static TUIComponent createDissButton() {
      ItemStack itemStack = TUItems.createItem(Material.BIRCH_LOG, MineItems.goldBold() + "Toggle Dissapation", MineUtil.wrapText("When toggled item amounts represent dissapation of the super chunk. The higher the number the better the enviroment can remove pollution.", 45, ChatColor.WHITE, 1));
      itemStack = TUItems.setModelData(itemStack, 9522);
      return new TUIComponent(48, itemStack) {
         @Override
         public void onLeftClick(Player player) {
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0F, 1.0F);
            // Flipping the interface tag alone changes nothing on screen; the onUpdate loop below
            // is what rebuilds every icon against the new state.
            if (this.getTuface().hasTag("Show Diss")) {
               this.getTuface().removeTag("Show Diss");
            } else {
               this.getTuface().addTag("Show Diss");
            }

            for (TUIComponent comp : this.getTuface().getComponents()) {
               comp.onUpdate();
            }

         }
      };
   }


   /**
    * The icon keeps the face, coordinates and world so onUpdate can rebuild from fresh super-chunk
    * data; slot is only used when the component is created.
    */
   private static TUIComponent createPollutionIcon(final TUInterface face, final int scX, final int scZ, final String worldName, int slot, final Player player) {
      return new TUIComponent(slot, createStack(face, scX, scZ, worldName)) {
         @Override
         public void onUpdate() {
            ItemStack stack = PollutionMap.createStack(face, scX, scZ, worldName);
            if (this.getTag() != null && this.getTag().equals("Glow")) {
               stack = TUMaths.addGlow(stack);
            }

            this.setLinkedStack(stack);
            this.createItemStack();
         }
      };
   }

   /**
    * The tier checks run in ascending order and the last one that matches wins. A pollution of 600
    * passes the checks for above 0, 100 and 500, so the icon ends up orange, "High Pollution",
    * with model 9556.
    */
   private static ItemStack createStack(TUInterface face, int scX, int scZ, String worldName) {
      Material mat = Material.GREEN_CONCRETE;
      int modelID = 9553;
      int pollution = 0;
      int dissapation = 0;
      int nests = 0;
      int evoPCT = 0;
      int ecoDMG = 0;
      String pollLevel;
      pollLevel = ChatColor.DARK_GREEN + "" + ChatColor.BOLD + "No Pollution";
      ArrayList<String> biomes = new ArrayList<>();
      SuperChunk sc = null;
      // If no super chunk exists at these coordinates, the icon keeps its defaults: green
      // concrete, "No Pollution", all values zero and no biome list.
      if (SuperChunk.superChunkExists(scX, scZ)) {
         sc = SuperChunk.getSuperChunk(scX, scZ, worldName);
         pollution = sc.getPollution();
         dissapation = sc.getDissapation();
         biomes = sc.getBiomes();
         nests = sc.getNestCount();
         evoPCT = sc.getEvolutionPercent();
         ecoDMG = sc.getEcoDamagePCT();
         if (pollution > 0) {
            mat = Material.LIME_CONCRETE;
            pollLevel = ChatColor.GREEN + "" + ChatColor.BOLD + "Low Pollution";
            modelID = 9554;
         }

         if (pollution >= 100) {
            mat = Material.YELLOW_CONCRETE;
            pollLevel = ChatColor.YELLOW + "" + ChatColor.BOLD + "Moderate Pollution";
            modelID = 9555;
         }

         if (pollution >= 500) {
            mat = Material.ORANGE_CONCRETE;
            pollLevel = ChatColor.GOLD + "" + ChatColor.BOLD + "High Pollution";
            modelID = 9556;
         }

         if (pollution >= 1000) {
            mat = Material.RED_CONCRETE;
            pollLevel = ChatColor.RED + "" + ChatColor.BOLD + "Very High Pollution";
            modelID = 9557;
         }
      }

      ArrayList<String> lore = new ArrayList<>();
      lore.add(MineUtil.colon(" Pollution", pollution + ""));
      String dispStr = "Unknown";
      // A dissipation of zero or less is shown as "Unknown" rather than as a number.
      if (dissapation > 0) {
         dispStr = "" + dissapation;
      }

      lore.add(MineUtil.colon(" Dissapation", dispStr));
      // Evolution is capped at 100 only for display; the super chunk's own value is not changed.
      if (evoPCT > 100) {
         evoPCT = 100;
      }

      String ecologicalState = "Healthy";
      if (sc != null) {
         // Damage tiers also let the last match win. With 60% eco damage, the checks for 15 and 50
         // pass, giving "Major Damage".
         if (sc.getEcoDamagePCT() >= 15) {
            ecologicalState = "Minor Damage";
         }

         if (sc.getEcoDamagePCT() >= 50) {
            ecologicalState = "Major Damage";
         }

         if (sc.getEcoDamagePCT() >= 75) {
            ecologicalState = "Devastated";
         }
      }

      lore.add(MineUtil.colon(" Ecological Damage", ecoDMG + "% (" + ecologicalState + ")"));
      if (MineMain.useBiters) {
         lore.add(MineUtil.colon(" Biter Evolution", evoPCT + "%"));
      }

      if (nests > 0) {
         lore.add(" ");
         lore.add(ChatColor.RED + " " + nests + " nests detected!");
      }

      if (sc != null) {
         String ecoWarning = null;
         // Pollution up to 50 gives "Healing" only when some damage exists, 51 to 200 gives
         // "Stasis", and above 200 gives "Taking Damage". At pollution 50 with zero damage, no
         // warning line is added.
         if (sc.getPollution() <= 50 && sc.getEcoDamagePCT() > 0) {
            ecoWarning = ChatColor.GREEN + " Ecosystem Is Healing";
         }

         if (sc.getPollution() > 50 && sc.getPollution() <= 200) {
            ecoWarning = ChatColor.YELLOW + " Ecosystem In Stasis";
         }

         if (sc.getPollution() > 200) {
            ecoWarning = ChatColor.RED + " Ecosystem Taking Damage";
         }

         if (ecoWarning != null) {
            lore.add(" ");
            lore.add(ecoWarning);
         }
      }

      // Repeated biome names are tallied, so a list of Plains, Plains, Forest shows "Plains x2"
      // and "Forest x1". The lines follow HashMap iteration order, not list order.
      if (biomes.size() > 0) {
         HashMap<String, Integer> count = new HashMap<>();

         for (String biome : biomes) {
            if (!count.containsKey(biome)) {
               count.put(biome, 1);
            } else {
               count.put(biome, count.get(biome) + 1);
            }
         }

         lore.add(" ");
         lore.add(MineItems.whiteBold() + " Notable Biomes");

         for (String biome : count.keySet()) {
            lore.add(ChatColor.WHITE + " - " + biome + " x" + count.get(biome));
         }
      }

      // Nests replace only the material; the pollution-tier name and model ID chosen above are
      // kept.
      if (nests > 0) {
         mat = Material.NETHER_WART_BLOCK;
      }

      ItemStack itemStack = TUItems.createItem(mat, pollLevel, lore);
      // Nests are checked second, so their count overrides the dissipation amount. With
      // dissipation 5, 3 nests and the toggle on, the stack amount is 3.
      if (dissapation > 1 && face.hasTag("Show Diss")) {
         itemStack.setAmount(dissapation);
      }

      if (nests > 1) {
         itemStack.setAmount(nests);
      }

      itemStack = TUItems.setModelData(itemStack, modelID);
      return itemStack;
   }
}
