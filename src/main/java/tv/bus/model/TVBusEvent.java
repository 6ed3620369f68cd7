package tv.bus.model;

/**
 * A TVBus engine event (EventBus): the event's name and its JSON.
 */
public class TVBusEvent {
    public String event;
    public String result;

    public TVBusEvent(String event, String result) {
        this.event = event;
        this.result = result;
    }
}
