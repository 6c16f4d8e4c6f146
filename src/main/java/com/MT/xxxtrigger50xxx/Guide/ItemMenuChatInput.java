/*
 * Handles a player's typed reply for an item-menu search button. When inputAction receives the
 * text, it sets the player's last item entry to "CAT:ANY" and reopens the item menu with that
 * text.
 */
package com.MT.xxxtrigger50xxx.Guide;

import com.MT.triggersUtility.ChatInput;

import org.bukkit.entity.Player;

class ItemMenuChatInput extends ChatInput {
    final ItemMenu.SearchButton searchButton;
    private final Player player;

    public ItemMenuChatInput(ItemMenu.SearchButton searchButton, String startMessage, boolean numbersOnly, Player player) {
        super(startMessage, numbersOnly);
        this.searchButton = searchButton;
        this.player = player;
    }

    @Override
    public void inputAction(String message) {
        ItemMenu.lastItem.put(this.player.getUniqueId(), "CAT:ANY");
        ItemMenu.openItemMenu(this.player, message);
    }
}
