/*
 * Stand-in server (see StubServer): team management (the captain's screens).
 */
package com.peltaren.greatgame.server;

class ManageApi {

    static void register(final StubServer s) {
    }
}
