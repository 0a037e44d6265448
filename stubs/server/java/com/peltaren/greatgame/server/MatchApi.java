/*
 * Stand-in server (see StubServer): leagues and matches.
 */
package com.peltaren.greatgame.server;

class MatchApi {

    static void register(final StubServer s) {
    }
}
