/*
 * Builds tab-completion suggestions for the plugin's command from a fixed set of space-separated
 * templates. onTabComplete decides whether the sender counts as an admin, passes each template to
 * handleTabComplete, and returns the one list that every call appends to. handleTabComplete takes
 * the template word at the position being typed and turns it into candidates. A few placeholder
 * words expand into live lists, and a candidate is kept only when its lowercase form starts with
 * what has been typed.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandTabCompleter implements TabCompleter{

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
	    ArrayList<String> strings = new ArrayList<>();
	    
	    // Operators and holders of mh.admin both count as admins, and only they get the templates
	    // in the block below. The templates after the block are offered to every sender.
	    boolean isOP = sender.isOp();;
	    if(sender.hasPermission("mh.admin")) {
	    	isOP = true;
	    }
	    
	   
	    
	    if(isOP) {
	    	handleTabComplete(strings,"create craftl liquid amount",args, true);
	    	handleTabComplete(strings,"create rz type amount radius",args, true);
	    	
	    	handleTabComplete(strings,"remove rz",args, true);
	    	
	    	handleTabComplete(strings,"set disssapation #",args, true);
	    	handleTabComplete(strings,"config",args, true);
	    	handleTabComplete(strings,"bedrock #",args, true);
	    	handleTabComplete(strings,"removepoll",args, true);
	    	
	    	handleTabComplete(strings,"killnests",args, true);
	    	handleTabComplete(strings,"nest",args, true);
	    	
	    	
	    	handleTabComplete(strings,"tables",args, true);
	    	handleTabComplete(strings,"device count",args, true);
	    	handleTabComplete(strings,"reload config",args, true);
	    	
	    	handleTabComplete(strings,"default recipes",args, true);
	    	handleTabComplete(strings,"default tables",args, true);
	    	
	    	handleTabComplete(strings,"wipe recipes",args, true);
	    	handleTabComplete(strings,"reset recipes",args, true);
	    	
	    	handleTabComplete(strings,"give playerName item amount",args, true);
	    	handleTabComplete(strings,"give playerName techcard technology",args, true);
	    }
	    
	    
	    handleTabComplete(strings,"recipes",args, true);
	    handleTabComplete(strings,"items",args, true);
	    handleTabComplete(strings,"guide",args, true);
	    handleTabComplete(strings,"commands",args, true);
	    handleTabComplete(strings,"menu",args, true);
	    handleTabComplete(strings,"map",args, true);
	    handleTabComplete(strings,"sharing",args, true);
	    
	    handleTabComplete(strings,"copy recipe hand copyDevice",args, true);
	    handleTabComplete(strings,"needs",args, true);
		handleTabComplete(strings,"craft",args, true);
	    
	    return strings;
	}
	
	/**
	 * Adds to strings the candidates one template offers for the word at index args.length - 1.
	 * For example, with args [give, Ste] the index is 1, give playerName item amount has four
	 * words and its first word matches, so online names starting with ste are added.
	 */
	private static void handleTabComplete(ArrayList<String> strings, String fullCommand, String[] args, boolean requireOp) {
		String[] desiredArgs = fullCommand.split(" ");
	    int targetArgNumber = args.length - 1;
	    // A template with no word at the typed position offers nothing; for example, recipes gives
	    // no suggestion once a second word is being typed. With no args the index is -1, both
	    // tests below fail, and no element is read.
	    if(desiredArgs.length > targetArgNumber) {
	    	 // While the first word is typed, every template applies. After that, only templates
	    	 // whose first word equals args[0], ignoring case, apply, and the later typed words
	    	 // are not compared with the template.
	    	 if(args.length == 1 || args.length > 0 && args[0].equalsIgnoreCase(desiredArgs[0])) {
	    		 boolean placeHolder = false;
	    		 // The prefix test ignores case, but suggestions are added in their own case, so
	    		 // typing ura still yields URANIUM.
	    		 String currentInput = args[targetArgNumber].toLowerCase();
	    		 Consumer<String> addIfMatches = suggestion -> {
	    	            if (suggestion.toLowerCase().startsWith(currentInput)) {
	    	                strings.add(suggestion);
	    	            }
	    	        };
	    		// Placeholder words are checked in turn, and a match sets placeHolder so the
	    		// literal placeholder word is not offered as well.
	    		if(desiredArgs[targetArgNumber].equals("playerName")) {
	    			for (Player player : Bukkit.getOnlinePlayers()) {
	    				addIfMatches.accept(player.getName());
	    			}
	    			placeHolder = true;
	    		}
	    		if(!placeHolder) {
	    			if(desiredArgs[targetArgNumber].equals("liquid")) {
	    				for(Device.LiquidType type: Device.LiquidType.values()) {
	    					addIfMatches.accept(type.toString());
	    				}
	    				placeHolder = true;
	    			}
	    		}
	    		if(!placeHolder) {
	    			if(desiredArgs[targetArgNumber].equals("item")) {
	    				addIfMatches.accept("techcard");
	    				// Item suggestions are the items' display names with color codes stripped,
	    				// offered alongside the literal techcard.
	    				for(ItemStack possible:ItemMenu.getAllItems()) {
	    					addIfMatches.accept(ChatColor.stripColor(possible.getItemMeta().getDisplayName()));
	    				}
	    				placeHolder = true;
	    			}
	    		}
	    		if(!placeHolder) {
	    			if(desiredArgs[targetArgNumber].equals("technology")) {
	    				for(String tech:TechTree.getAllTechs()) {
    						addIfMatches.accept(tech);
	    				}
	    				placeHolder = true;
	    			}
	    		}
	    		if(!placeHolder) {
	    			if(desiredArgs[targetArgNumber].equals("type")) {
	    				addIfMatches.accept("hand");
	    				addIfMatches.accept("URANIUM");
	    				addIfMatches.accept("OIL");
	    				addIfMatches.accept("RAW_IRON");
	    				addIfMatches.accept("RAW_GOLD");
	    				addIfMatches.accept("RAW_COPPER");
	    				addIfMatches.accept("COAL");
	    				addIfMatches.accept("REDSTONE");
	    				placeHolder = true;
	    			}
	    		}
	    		if(!placeHolder) {
	    			if(desiredArgs[targetArgNumber].equals("copyDevice")) {
	    				addIfMatches.accept("Crafting-Table");
	    				addIfMatches.accept("Basic-Assembler");
	    				addIfMatches.accept("Advanced-Assembler");
	    				placeHolder = true;
	    			} 
	    		}
	    		// Any other template word is offered as written, such as rz or amount.
	    		if(!placeHolder) {
	    			addIfMatches.accept(desiredArgs[targetArgNumber]);
	    		}
	    	 }
	    }
	}

}
