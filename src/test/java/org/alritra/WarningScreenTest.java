/*
 * Launches with no saved choice and checks that the warning screen shows two bilingual buttons.
 * Pressing Don't show again opens the title screen and saves hide. Within the same launch, the
 * title screen still opens after the file is deleted.
 */
package org.alritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.TitleScreen;
import org.alritra.client.WarningScreen;
import org.junit.jupiter.api.Test;

/** First launch: the warning comes before the first title screen, once. */
class WarningScreenTest {
    @Test
    void warningFirstThenDontShowAgainIsSavedAndTheTitleFollows() throws Exception {
        Host.launch(false, null, null);
        Host.frames(2);
        assertInstanceOf(WarningScreen.class, Host.mc.f_91080_);
        assertEquals(List.of("متابعة  /  Continue", "لا تظهر مجددًا  /  Don't show again"), Host.labels());
        Host.press("Don't show again");
        assertInstanceOf(TitleScreen.class, Host.mc.f_91080_);
        assertEquals("hide", Files.readString(Path.of("config", "alritra-warning.txt")).trim());
        // With the file gone, a new title screen still opens directly, so the warning is shown at
        // most once per launch.
        Files.delete(Path.of("config", "alritra-warning.txt"));
        Host.mc.m_91152_(new TitleScreen());
        assertInstanceOf(TitleScreen.class, Host.mc.f_91080_, "once a launch, whatever the file says");
    }
}
