/* Server stand-in: the paths of one part of the app (see register()). */
package stubserver;

class UserRoutes {
    private final StubServer s;

    UserRoutes(StubServer s) {
        this.s = s;
    }

    void register() {
    }
}
