/* Server stand-in: the paths of one part of the app (see register()). */
package stubserver;

class WeekendRoutes {
    private final StubServer s;

    WeekendRoutes(StubServer s) {
        this.s = s;
    }

    void register() {
    }
}
