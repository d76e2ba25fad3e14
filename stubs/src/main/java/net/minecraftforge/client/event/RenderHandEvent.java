// Stand-in for Forge 47: cancelling it hides the first-person hand.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RenderHandEvent extends Event {
}
