/*
 * The three tests run in `@Order` sequence against the launch made by the first, so each later
 * test starts from the screen and saved language the previous one left. `logo` reports which
 * resource the texture manager holds for a vanilla title-texture slot. `saved` reads the language
 * file from the config directory that `Host.launch` writes to.
 */
package org.alritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import org.alritra.client.WarningScreen;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The warning's Continue, the language button and the title logo, in one launch. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LanguageTest {
    static String logo(String slot) {
        // The slot must hold a `SimpleTexture`, or the cast fails.
        return ((SimpleTexture) Host.mc.f_90987_.getTexture(new ResourceLocation("minecraft", "textures/gui/title/" + slot))).getLocation().toString();
    }

    static String saved() throws Exception {
        return Files.readString(Path.of("config", "alritra-language.txt"));
    }

    @Test
    @Order(1)
    void continueGoesToTheTitleScreenWithTheGearButton() throws Exception {
        // With no warning file, the warning screen must be the first thing shown.
        Host.launch(false, null, null);
        Host.frames(1);
        assertInstanceOf(WarningScreen.class, Host.mc.f_91080_);
        Host.press("Continue");
        assertInstanceOf(TitleScreen.class, Host.mc.f_91080_);
        assertEquals("⚙ Auto", Host.labels().get(0));
        Host.frames(1);
        assertEquals("minecraft:textures/gui/title/minecraft.png", logo("minecraft.png"));
    }

    @Test
    @Order(2)
    void eachPressCyclesSavesAndLaysTheTableOver() throws Exception {
        // The game's own value is captured before any press, so the return to Auto can be checked
        // against it.
        String game = Language.getInstance().getOrDefault("a2.go.white");
        Host.press("Auto");
        assertEquals("⚙ English", Host.labels().get(0));
        // Each press also rewrites the saved file: "en", then "ar", then "auto".
        assertEquals("en", saved());
        assertEquals("Walk into the white.", Language.getInstance().getOrDefault("a2.go.white"));
        Host.press("English");
        assertEquals("⚙ العربية", Host.labels().get(0));
        assertEquals("ar", saved());
        assertEquals("امشِ نحو البياض.", Language.getInstance().getOrDefault("a2.go.white"));
        Host.frames(1);
        assertEquals("alritra:textures/gui/title_ar.png", logo("minecraft.png"));
        // In Arabic both title slots, "minecraft.png" and "minceraft.png", map to the mod's
        // `title_ar` texture, and the edition slot maps to `edition_ar`.
        assertEquals("alritra:textures/gui/title_ar.png", logo("minceraft.png"));
        assertEquals("alritra:textures/gui/edition_ar.png", logo("edition.png"));
        Host.press("العربية");
        assertEquals("⚙ Auto", Host.labels().get(0));
        assertEquals("auto", saved());
        assertEquals(game, Language.getInstance().getOrDefault("a2.go.white"), "Auto puts the original table back");
        Host.frames(1);
        // Back on Auto, the edition slot returns to its vanilla texture.
        assertEquals("minecraft:textures/gui/title/edition.png", logo("edition.png"));
    }

    @Test
    @Order(3)
    void autoFollowsAnArabicGameLanguageAndThePauseScreenHasTheButton() {
        // With the choice still Auto, switching the game language to "ar_sa" alone brings the
        // Arabic logo back after one frame.
        Host.mc.setLanguage("ar_sa");
        Host.frames(1);
        assertEquals("alritra:textures/gui/title_ar.png", logo("minecraft.png"));
        Host.enterWorld("minecraft:overworld");
        Host.mc.m_91152_(new PauseScreen());
        // The pause screen must show the button with the current choice, Auto.
        assertTrue(Host.labels().contains("⚙ Auto"));
    }
}
