/* Server stand-in: the paths of one part of the app (see register()). */
package stubserver;

class TicketRoutes {
    private final StubServer s;

    TicketRoutes(StubServer s) {
        this.s = s;
    }

    void register() {
    }
}
