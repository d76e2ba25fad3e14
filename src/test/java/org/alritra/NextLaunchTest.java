/*
 * Starts a launch with the warning already hidden and ar saved as the language, then checks after
 * one frame that the title screen, the first button's label, the translations and the logo all
 * follow that choice.
 */
package org.alritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.locale.Language;
import org.junit.jupiter.api.Test;

/** A later launch reads back what the warning's and the language buttons saved. */
class NextLaunchTest {
    @Test
    void hiddenWarningIsSkippedAndTheSavedLanguageApplies() throws Exception {
        // The second argument ends in a newline here, unlike the plain "hide" the other tests
        // pass, and the warning must still be skipped.
        Host.launch(false, "hide\n", "ar");
        Host.frames(1);
        assertInstanceOf(TitleScreen.class, Host.mc.f_91080_);
        assertEquals("⚙ العربية", Host.labels().get(0));
        assertEquals("امشِ نحو البياض.", Language.getInstance().getOrDefault("a2.go.white"));
        assertEquals("alritra:textures/gui/title_ar.png", LanguageTest.logo("minecraft.png"));
    }
}
