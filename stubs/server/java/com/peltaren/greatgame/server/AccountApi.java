/*
 * Stand-in server (see StubServer): accounts and settings.
 */
package com.peltaren.greatgame.server;

class AccountApi {

    static void register(final StubServer s) {
        s.route("/player/loginpic", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                return StubServer.ok(s.table("loginpics"));
            }
        });
    }
}
