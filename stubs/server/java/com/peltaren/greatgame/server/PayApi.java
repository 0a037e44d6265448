/*
 * Stand-in server (see StubServer): sign-in, tickets, recharge, VIP and shop.
 */
package com.peltaren.greatgame.server;

class PayApi {

    static void register(final StubServer s) {
    }
}
