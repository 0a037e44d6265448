/*
 * Default connect, read and write timeouts in milliseconds (30 s, 60 s, 60 s), which
 * OkHttpUtil.init applies to the shared client.
 */
package com.peltaren.greatgame.okhttp;

/**
 * @ClassName: OkHttpConfig.java
 */
public class OkHttpConfig
{
    public static final int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;
    public static final int DEFAULT_READ_TIMEOUT = 60 * 1000;
    public static final int DEFAULT_WRITE_TIMEOUT = 60 * 1000;
}
