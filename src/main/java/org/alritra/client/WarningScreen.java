/*
 * Shows a bilingual warning in front of the first title screen of a launch, then passes that title
 * screen on once either button is pressed. opening sets a static flag before checking the marker
 * file, so the check runs at most once per launch, even when the file says to hide the warning.
 * The second button writes "hide" to a file in the config directory. hidden reads that file back
 * and treats a read failure, or any other content, as not hidden. The layout method sizes the
 * labels from the current width and places the buttons along the bottom edge.
 */
package org.alritra.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineLabel;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The photosensitivity / content warning — shown once, the first time the title screen
 * appears in a launch, with a "never show again" option stored in a marker file.
 */
public final class WarningScreen extends Screen {

    private static final Component TITLE = Component.m_237113_("تحذير  —  WARNING")
            .m_130944_(net.minecraft.ChatFormatting.RED, net.minecraft.ChatFormatting.BOLD);
    private static final Component ARABIC = Component.m_237113_(
            "هذه الإضافة من نوع الرعب النفسي، وقد تكون مزعجة لبعض الأشخاص.\n"
                    + "تحتوي على مشاهد مفاجئة وأصوات مرتفعة، ووميض وتشويش شديد في الشاشة.\n"
                    + "لا يُنصح بها لمن يعانون من الصرع الحساس للضوء، أو من يتأثرون بهذا النوع من المحتوى.");
    private static final Component ENGLISH = Component.m_237113_(
            "This mod is psychological horror and may be disturbing for some people.\n"
                    + "It contains jumpscares, loud sounds, and strong screen flashing and distortion.\n"
                    + "Not recommended for people with photosensitive epilepsy or anyone sensitive to this kind of content.")
            .m_130940_(net.minecraft.ChatFormatting.GRAY);
    private static final Component CONTINUE = Component.m_237113_("متابعة  /  Continue");
    private static final Component NEVER = Component.m_237113_("لا تظهر مجددًا  /  Don't show again");

    /**
     * Static, so it persists across screen instances and is only false again in a new launch.
     */
    private static boolean shownThisLaunch;

    /**
     * The title screen that was about to open; both buttons switch to it.
     */
    private final Screen next;
    private MultiLineLabel arabic = MultiLineLabel.f_94331_;
    private MultiLineLabel english = MultiLineLabel.f_94331_;

    private WarningScreen(Screen next) {
        super(TITLE);
        this.next = next;
    }

    private static java.nio.file.Path file() {
        return net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get().resolve("alritra-warning.txt");
    }

    private static boolean hidden() {
        try {
            // The exists check avoids reading a missing file; trim lets the "hide\n" written by
            // the button match.
            return java.nio.file.Files.exists(file())
                    && java.nio.file.Files.readString(file(), java.nio.charset.StandardCharsets.UTF_8).trim().equals("hide");
        } catch (Exception e) {
            // Any read failure falls back to showing the warning.
            return false;
        }
    }

    @SubscribeEvent
    public static void opening(ScreenEvent.Opening event) {
        // Only a title screen qualifies, and the flag is checked first so later title screens pass
        // straight through.
        if (shownThisLaunch || !(event.getNewScreen() instanceof net.minecraft.client.gui.screens.TitleScreen)) return;
        // Set before the file check, so a hidden warning also counts as handled and the file is
        // read once per launch.
        shownThisLaunch = true;
        if (!hidden()) event.setNewScreen(new WarningScreen(event.getNewScreen()));
    }

    @Override
    protected void m_7856_() {
        // Wrap width is the screen width minus 40, capped at 380: a 320-wide screen wraps at 280,
        // an 854-wide one at 380.
        int wrap = Math.min(this.f_96543_ - 40, 380);
        this.arabic = MultiLineLabel.m_94341_(this.f_96547_, ARABIC, wrap);
        this.english = MultiLineLabel.m_94341_(this.f_96547_, ENGLISH, wrap);

        int y = this.f_96544_ - 40;
        // The two 160-wide buttons sit 40 above the bottom, one from x = width/2 - 165 and the
        // other from width/2 + 5, leaving a 10-pixel gap centred on the screen.
        this.m_142416_(Button.m_253074_(CONTINUE, b -> this.f_96541_.m_91152_(this.next))
                .m_252987_(this.f_96543_ / 2 - 165, y, 160, 20).m_253136_());
        this.m_142416_(Button.m_253074_(NEVER, b -> {
            try {
                // Creates or overwrites the marker. A write failure is ignored and the screen
                // still moves on, but the warning will show again next launch.
                java.nio.file.Files.writeString(file(), "hide\n", java.nio.charset.StandardCharsets.UTF_8);
            } catch (Exception ignored) {}
            this.f_96541_.m_91152_(this.next);
        }).m_252987_(this.f_96543_ / 2 + 5, y, 160, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // An opaque black fill hides whatever is behind the screen.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);
        int lines = this.arabic.m_5770_() + this.english.m_5770_();
        // Centres the text block by reserving 60 for the title area, 11 per line and 40 for the
        // buttons. At height 480 with 6 lines, top is (480 - 60 - 66 - 40) / 2 = 157, and it never
        // goes above 18.
        int top = Math.max(18, (this.f_96544_ - 60 - lines * 11 - 40) / 2);
        g.m_280653_(this.f_96547_, TITLE, this.f_96543_ / 2, top, 0xFFFFFF);
        // The y returned after drawing the Arabic lines is where the English block starts, 12
        // further down.
        int y = this.arabic.m_6514_(g, this.f_96543_ / 2, top + 24, 11, 0xFFFFFF);
        this.english.m_6514_(g, this.f_96543_ / 2, y + 12, 11, 0xAAAAAA);
        // Called last so the buttons are drawn over the black fill and the text.
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7043_() {
        return true;
    }
}
