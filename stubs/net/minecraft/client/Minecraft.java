// Stand-in for Minecraft's client (stubs/: plain host stand-in): the acting player, its open screen, font and baked models.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    /** The fixed GUI size screens are laid out in (a 1280x720 window at GUI scale 2). */
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen screen;
    public Player player;
    public final Font font = new Font();
    public final Map<ModelResourceLocation, BakedModel> models = new LinkedHashMap<>();

    public static Minecraft getInstance() { return INSTANCE; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }
}
