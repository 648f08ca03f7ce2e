/* Server stand-in: the paths of one part of the app (see register()). */
package stubserver;

class CircleRoutes {
    private final StubServer s;

    CircleRoutes(StubServer s) {
        this.s = s;
    }

    void register() {
    }
}
