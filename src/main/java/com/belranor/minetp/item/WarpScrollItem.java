/*
 * Makes the warp scroll open the travel list when used, with the server alone deciding whether
 * that use succeeds.
 */
package com.belranor.minetp.item;

import com.belranor.minetp.event.WaystoneEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Opens the travel list with free travel; the scroll is used up by the teleport, not here. */
public class WarpScrollItem extends Item {

    public WarpScrollItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the server, a false answer from openFromScroll turns the use into a failure. On the
        // client, the player is not a ServerPlayer, so the use always reports success there.
        if (player instanceof ServerPlayer serverPlayer && !WaystoneEvents.openFromScroll(serverPlayer, hand)) {
            return InteractionResultHolder.fail(stack);
        }
        // sidedSuccess reports SUCCESS on the client and CONSUME on the server, and the stack
        // itself is left untouched.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
