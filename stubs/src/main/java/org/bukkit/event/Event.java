// Stand-in of the Bukkit API (not the real one): an event that the server passes to listeners; every
// event of the stand-in can be cancelled.
package org.bukkit.event;

public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
