/*
 * Stand-in server (see StubServer): teams (find, follow, join, create, the team page and its panels).
 */
package com.peltaren.greatgame.server;

class TeamApi {

    static void register(final StubServer s) {
    }
}
